/*
 * Shows one chat conversation and keeps it current. onCreateView reads the peer id and the sender
 * label from the arguments, builds the list over a shared messages list, registers the chat
 * listener and loads once; onDestroyView unregisters the listener. Sending and every listener
 * event both end in refreshMessages, which rebuilds the list from the conversation store instead
 * of appending, so the store is the only source of rows. Listener callbacks may come on another
 * thread, so they are posted back through refreshOnUiThread before any view is touched.
 */
package com.soltebex.njglyyBoneSurgery_patient.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.adapter.CommonAdapter;
import com.soltebex.njglyyBoneSurgery_patient.common.model.ViewHolder;
import com.soltebex.njglyyBoneSurgery_patient.common.util.KeyboardUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The conversation with the user in argument "userId": lists its messages (marking them read),
 * sends the typed text, and refreshes when the chat reports a message.
 */
public class ChatFragment extends Fragment {

    /**
     * Peer id from the "userId" argument. It keys both the conversation lookup and the recipient
     * of sent text.
     */
    private String toChatUsername;
    private ListView listView;
    private EditText inputText;
    private MessageAdapter adapter;
    /**
     * Owned by this fragment and shared with the adapter by reference. refreshMessages clears and
     * refills it in place, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private final List<EMMessage> messages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        Bundle args = getArguments();
        // getArguments must be non-null here; a fragment created without arguments fails on this
        // line.
        toChatUsername = args.getString("userId");
        listView = (ListView) view.findViewById(R.id.lv_chat_messages);
        inputText = (EditText) view.findViewById(R.id.et_chat_input);
        // userName labels the user's own messages. When it is absent or empty, the adapter falls
        // back to the chat_me string.
        adapter = new MessageAdapter(getActivity(), messages, args.getString("userName"));
        listView.setAdapter(adapter);
        view.findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        // Registered before the first load, and paired with the removal in onDestroyView.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refreshMessages();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here means the listener, which captures this fragment, stops triggering
        // refreshes once the views are gone.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroyView();
    }

    /**
     * Not an override. It hides the keyboard tied to inputText, then finishes the hosting
     * activity.
     */
    public void onBackPressed() {
        KeyboardUtil.hideKeyboard(getActivity(), inputText);
        getActivity().finish();
    }

    private void sendText() {
        String text = inputText.getText().toString();
        // Whitespace-only input is ignored, but non-empty text is sent untrimmed; for example "
        // hi " goes out with its spaces.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // Delivery progress comes back through the listener's ack and change callbacks, and each
        // of them reloads the list.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername));
        inputText.setText("");
        // Refresh right away so the outgoing message appears without waiting for a callback.
        refreshMessages();
    }

    /** Reloads the conversation and marks it read; an absent conversation shows an empty list. */
    private void refreshMessages() {
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            // Marking read on every refresh means any incoming message counts as read as soon as
            // this screen reloads.
            conversation.markAllMessagesAsRead();
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        if (messages.size() > 0) {
            // Jump to the last row so the newest message is visible; with 12 messages the
            // selection is index 11. This is skipped when the list is empty, where size - 1 would
            // be -1.
            listView.setSelection(messages.size() - 1);
        }
    }

    /**
     * Bridges listener callbacks to the UI thread.
     */
    private void refreshOnUiThread() {
        FragmentActivity activity = getActivity();
        // Null once the fragment is detached from its activity, and the event is then dropped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because the fragment can be removed between
                // posting and running.
                if (isAdded()) {
                    refreshMessages();
                }
            }
        });
    }

    /**
     * Every event type except command messages triggers a full reload; no event payload is read.
     */
    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            refreshOnUiThread();
        }

        // Command messages are not shown, so they cause no refresh.
        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> list) {
            refreshOnUiThread();
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> list) {
            refreshOnUiThread();
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            refreshOnUiThread();
        }
    };

    /** Each row: sender and time, then the text; own messages are right-aligned. */
    private static class MessageAdapter extends CommonAdapter<EMMessage> {
        private final String myName;
        /**
         * Two-digit month and day, then 24-hour time, with no year. One instance per adapter, used
         * only from bindView.
         */
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        MessageAdapter(Context context, List<EMMessage> items, String myName) {
            super(context, items);
            this.myName = myName;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_lv_chat;
        }

        @Override
        protected void bindView(ViewHolder holder, int position) {
            EMMessage message = items.get(position);
            // SEND direction marks messages this device sent; every other message is treated as
            // the peer's.
            boolean mine = message.direct() == EMMessage.Direct.SEND;
            String name;
            if (mine) {
                name = TextUtils.isEmpty(myName) ? getContext().getString(R.string.chat_me) : myName;
            } else {
                // The peer's name prefers the nickname from EaseUserUtils and falls back to the
                // raw sender id when no user or nickname is found.
                EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
                name = user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : message.getFrom();
            }
            // The same gravity is applied to both text views so the header and the body line up on
            // one side.
            int gravity = mine ? Gravity.RIGHT : Gravity.LEFT;
            holder.mTextView_1.setGravity(gravity);
            // The header is the name, two spaces, then the formatted send time.
            holder.mTextView_1.setText(name + "  " + timeFormat.format(new Date(message.getMsgTime())));
            holder.mTextView_2.setGravity(gravity);
            holder.mTextView_2.setText(message.getBody().getMessage());
        }
    }
}

/*
 * Binds each MyDoctor row with name, title, rounded avatar and a preview of the chat with that
 * doctor. The conversation is found through ChatRecordManager under "txby_" plus the doctor id.
 * MyDoctorActivity stores contacts under that same id and sends it to ChatActivity. Every
 * notifyDataSetChanged rebinds rows, so previews and counts are read fresh each time.
 */
package com.soltebex.njglyyBoneSurgery_patient.user.adapter;

import android.content.Context;
import android.view.View;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.adapter.CommonAdapter;
import com.soltebex.njglyyBoneSurgery_patient.common.model.ViewHolder;
import com.soltebex.njglyyBoneSurgery_patient.common.util.ImageLoader;
import com.soltebex.njglyyBoneSurgery_patient.user.model.MyDoctor;
import com.soltebex.njglyyBoneSurgery_patient.user.util.ChatRecordManager;

import java.util.List;

public class DoctorListAdapter extends CommonAdapter<MyDoctor> {

    private ChatRecordManager conversationManager;

    public DoctorListAdapter(Context context, List<MyDoctor> items) {
        super(context, items);
        conversationManager = new ChatRecordManager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_lv_mydoctor;
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        MyDoctor doctor = items.get(position);
        // Null entries are skipped without binding anything.
        if (doctor == null) {
            return;
        }
        holder.mTextView_1.setText(doctor.getName());
        holder.mTextView_2.setText(doctor.getTitle());
        String avatar = doctor.getAvatar();
        // The avatar is loaded only for a non-null, non-empty value.
        if (avatar != null && !"".equals(avatar)) {
            ImageLoader.getInstance().loadRoundedCorners(getContext(), holder.mImageView_1, avatar);
        }
        EMConversation conversation = null;
        // A lookup error is printed and treated like a missing conversation, so the row shows the
        // placeholder text.
        try {
            conversation = conversationManager.findConversation("txby_" + doctor.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conversation != null) {
            holder.mTextView_3.setText(EaseSmileUtils.getSmiledText(getContext(), EaseCommonUtils.getMessageDigest(conversation.getLastMessage(), getContext())));
            holder.mTextView_4.setVisibility(View.VISIBLE);
            // The badge caps at 99: 150 unread shows "99" and 7 shows "7". Zero unread hides the
            // badge just below.
            holder.mTextView_4.setText(conversation.getUnreadMsgCount() > 99 ? 99 + "" : conversation.getUnreadMsgCount() + "");
            if (conversation.getUnreadMsgCount() == 0) {
                holder.mTextView_4.setVisibility(View.GONE);
            }
        } else {
            // With no conversation, the row shows placeholder text and no badge.
            holder.mTextView_3.setText("未查到聊天记录");
            holder.mTextView_4.setVisibility(View.GONE);
        }
    }
}

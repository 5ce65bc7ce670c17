/*
 * Hosts a ChatFragment for one conversation, named by the "userId" extra, and hands the launching
 * intent's whole extras bundle to it as arguments. The title shows the EaseUserUtils nickname for
 * that id when one is known, and back presses go to the fragment. A static instance field points
 * at the live activity until it is destroyed. A new intent for a different user replaces the
 * activity instead of reusing it.
 */
package com.soltebex.njglyyBoneSurgery_patient.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.hyphenate.easeui.utils.EaseUserUtils;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.util.KeyboardUtil;
import com.soltebex.njglyyBoneSurgery_patient.user.fragment.ChatFragment;

public class ChatActivity extends BaseActivity {

    private LinearLayout rootLayout;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while a chat screen exists.
     */
    public static ChatActivity instance;

    private ChatFragment chatFragment;
    private String chatUserId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;

    }

    @Override
    public void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        KeyboardUtil.bindKeyboardPadding(rootLayout, rootLayout);

    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void initData() {

    }

    protected void initTitleBar() {
        // Only when EaseUserUtils has info for this id; otherwise the title stays as it is,
        // because initTitle sets nothing.
        if (chatUserId != null && EaseUserUtils.getUserInfo(chatUserId) != null) {
            titleText.setText(EaseUserUtils.getUserInfo(chatUserId).getNick());
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the fragment instead of super, so whether and how the screen closes is
        // up to ChatFragment.
        chatFragment.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        hideKeyboardOnBack = true;
        // Read before the fragment is created; the same extras bundle then becomes the fragment's
        // arguments.
        chatUserId = getIntent().getExtras().getString("userId");
        chatFragment = new ChatFragment();
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only one chat activity at a time: restart when a different user is opened
        String userId = intent.getStringExtra("userId");
        if (chatUserId.equals(userId))
            super.onNewIntent(intent);
        else {
            finish();
            // Started after finish, so the new user's chat opens in a fresh activity with its own
            // fragment and title.
            startActivity(intent);
        }
    }

}

/*
 * Builds each fragment's view in a fixed order. It inflates the subclass layout, binds the shared
 * title bar widgets into public fields, lets the subclass wire its own views, pads the title bar
 * below the status bar and finally loads data. Any layout a subclass returns must contain the
 * title bar ids, because binding and padding look them up without checks. A helper also sends
 * users who are not logged in to the login screen.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltebex.njglyyBoneSurgery_patient.CustomApplication;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.LoginActivity;

public abstract class BaseFragment extends Fragment {
    public FragmentActivity activity;
    public LinearLayout     titleBar;
    public TextView         titleText;
    public TextView         leftText;
    public TextView         rightText;
    public ImageView        leftImage;
    public ImageView        rightImage;


    /**
     * 设置标题栏
     */
    private void initTitleBar(View contentView) {
        //标题栏
        titleBar = (LinearLayout) contentView.findViewById(R.id.rl_title);
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        leftText = (TextView) contentView.findViewById(R.id.tv_left);
        rightText = (TextView) contentView.findViewById(R.id.tv_right);
        leftImage = (ImageView) contentView.findViewById(R.id.iv_left);
        rightImage = (ImageView) contentView.findViewById(R.id.iv_right);
        // Runs after all the lookups. If the layout lacks rl_title, titleBar is null and this call
        // throws.
        titleBar.setBackgroundResource(R.color.skyBlue);
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView(View contentView);

    protected abstract void initData();

    /**
     * Only on KitKat and later. It sets the top padding to BaseActivity.statusBarHeight and resets
     * the other three sides to zero, through post so the change runs later on the UI message queue
     * rather than during view creation.
     */
    protected void applyStatusBarPadding(final View contentView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final ViewGroup titleBarView = (ViewGroup) contentView.findViewById(R.id.rl_title);
            final int statusBarPadding = BaseActivity.statusBarHeight;
            titleBarView.post(new Runnable() {
                @Override
                public void run() {
                    titleBarView.setPadding(0, statusBarPadding, 0, 0);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        activity = getActivity();
        View contentView = createContentView(inflater, container);
        initTitleBar(contentView);
        // initView runs after initTitleBar, so subclasses may already use titleText and the other
        // bar fields. initData runs last, once every view exists.
        initView(contentView);
        applyStatusBarPadding(contentView);
        initData();
        return contentView;
    }

    /**
     * When not logged in, the given intent is dropped and the login screen opens instead. The
     * caller is not told which one happened.
     */
    public void startActivityWithLoginCheck(Intent intent) {
        if (!CustomApplication.isLoggedIn()) {
            super.startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            super.startActivity(intent);
        }
    }

}

/*
 * Home screen with a radio-group tab bar. Each tab maps to an index into TAGS, and showTab turns
 * that index into one fragment transaction. It checks the app version at startup and passes
 * permission and activity results on to PermissionUtil, or to AppUpdater for its own request.
 */
package com.soltebex.njglyyBoneSurgery_patient.main.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Constant;
import com.soltebex.njglyyBoneSurgery_patient.common.util.AppUpdater;
import com.soltebex.njglyyBoneSurgery_patient.common.util.PermissionUtil;
import com.soltebex.njglyyBoneSurgery_patient.main.fragment.FirstPageFragment;
import com.soltebex.njglyyBoneSurgery_patient.main.fragment.PersonalFragment;
import com.soltebex.njglyyBoneSurgery_patient.main.fragment.ToolsFragment;

/**
 * Three tabs (home, tools, personal). Each fragment is added the first time its tab is chosen and
 * is then only hidden and shown. The fragments carry their own title bars, so this one is hidden.
 */
public class MainActivity extends BaseActivity {

    /**
     * Index i is tab i in showTab and newTab. Looking fragments up by tag finds ones the fragment
     * manager restored after the activity was recreated, so they are shown rather than added
     * again.
     */
    private static final String[] TAGS = {"first", "tools", "personal"};

    private RadioGroup tabGroup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_main_tabs);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_main_first:
                        showTab(0);
                        break;
                    case R.id.rb_main_tools:
                        showTab(1);
                        break;
                    case R.id.rb_main_personal:
                        showTab(2);
                        break;
                }
            }
        });
        // Called directly because setting the listener does not fire for the tab that is already
        // checked, so without this call the screen would start empty.
        showTab(0);
    }

    @Override
    public void initData() {
        AppUpdater.checkVersion(this, 0, Constant.APP_TYPE_VALUE, Constant.HOSPITAL_VALUE);
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return ToolsFragment.newInstance();
            case 2:
                return PersonalFragment.newInstance();
            default:
                // Any index other than 1 or 2 gives the home page.
                return FirstPageFragment.newInstance();
        }
    }

    /**
     * The chosen tab is added or shown and every other existing fragment is hidden, all in one
     * commit. The first showTab(1) hides "first", adds "tools" and skips "personal", which does
     * not exist yet.
     */
    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.fl_main_content, newTab(i), TAGS[i]);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * PermissionUtil requests from the tools tab and the settings screen report back here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on after super so that PermissionUtil's own requests, such as one that returns
        // from the settings screen, get their results.
        PermissionUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request 15 is AppUpdater's storage permission: once granted, the pending version downloads.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 15) {
            // grantResults can be empty when the request was interrupted, and latestVersion is
            // null unless a version check stored one, so either case leaves the download alone.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && AppUpdater.latestVersion != null) {
                AppUpdater.downloadApk(this, AppUpdater.latestVersion.getVersion(), AppUpdater.latestVersion.getUrl());
            }
        } else {
            // Every other request code belongs to PermissionUtil.
            PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

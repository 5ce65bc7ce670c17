/*
 * Process-wide application object that hands itself out through a static accessor, sets up push
 * notification styling and the chat SDK when asked, and ends a session. onCreate stores the
 * instance and registers itself as the chat helper's logout listener, so the helper's
 * isLoginInOther callback ends up in logout. logout fires the token-revoke request without waiting
 * for it, then clears stored user data, closes the main screen, opens the login screen and
 * unregisters chat and push.
 */
package com.soltebex.njglyyBoneSurgery_patient;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.ResponseCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.base.BaseApplication;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.ChatUserInfo;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushManager;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.LoginActivity;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.MainActivity;
import com.soltebex.njglyyBoneSurgery_patient.notify.push.PushHelper;
import com.soltebex.njglyyBoneSurgery_patient.user.activity.MyDoctorActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.util.RxBus;
import com.soltebex.njglyyBoneSurgery_patient.user.util.UserPrefs;

public class CustomApplication extends BaseApplication implements DemoHelper.Logout {
    /**
     * Set only in onCreate, so getInstance returns null until that has run.
     */
    private static CustomApplication application;
    public static CustomApplication getInstance() {
        return application;
    }
    /**
     * Builds the chat profile from the cached avatar and nickname for this id, then derives the
     * initial letter from them. The profile provider set in initChat calls it for every user
     * lookup.
     */
    private EaseUser buildEaseUser(String userId) {
        EaseUser easeUser = new EaseUser(userId);
        easeUser.setAvatar(ChatUserInfo.getInstance(getApplicationContext()).getAvatar(userId));
        easeUser.setNick(ChatUserInfo.getInstance(getApplicationContext()).getNick(userId));
        EaseCommonUtils.setUserInitialLetter(easeUser);
        return easeUser;
    }

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * The chat helper calls this through the listener registered in onCreate; passing true makes
     * the login screen receive type "101".
     */
    @Override
    public void isLoginInOther() {
        logout(getApplicationContext(),true);
    }

    @Override public void onCreate() {
        MultiDex.install(this);
        super.onCreate();
        application = this;
        DemoHelper.getInstance().setLogoutListener(this);
    }

    public void initPush(Context context) {
        // The custom builder with small and large icons is installed only on API 21 and up.
        // Exceptions are printed and swallowed, so a push setup failure doesn't propagate to the
        // caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
                build.setSmallIcon(R.mipmap.ic_notify); // 设置状态栏的通知小图标
                build.setNotificationLargeIcon(R.mipmap.ic_launcher);
                XGPushManager.setDefaultNotificationBuilder(context, build);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initChat(){
        LogUtil.logInfo("初始化环信");
        // The helper is initialised before the profile provider and icon are set on it.
        DemoHelper.getInstance().init(this, MyDoctorActivity.class);
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return buildEaseUser(username);
            }
        });
        DemoHelper.getInstance().setIcon(R.mipmap.ic_notify);
        Log.d("***","初始化完成");
    }

    public static boolean isLoggedIn() {
        return UserPrefs.hasUser(application);
    }

    public void logout(Context context,boolean isLoginInOther) {
        Param p=new Param("http://api.service.example:18088/v2/token/revoke");
        p.setIsShowLoading(false);
        // Both callbacks are empty and the request is asynchronous, so the local sign-out below
        // runs whether or not the revoke succeeds.
        HttpClient.request(this,p, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseParser parser) {

            }

            @Override
            public void onError(ResponseParser parser) {

            }
        });
        UserPrefs.removeUser(this);
        UserPrefs.clearUserInfo(this);
        UserPrefs.clearToken(this);
        closeActivity(MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may be the application context, as
        // it is from isLoginInOther. The "type" extra is "101" for a login elsewhere and empty
        // otherwise.
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("type",isLoginInOther?"101":""));
        RxBus.getInstance().post(102);
        DemoHelper.getInstance().logout(false, null);
        PushHelper.unregisterPush(this);
    }
}

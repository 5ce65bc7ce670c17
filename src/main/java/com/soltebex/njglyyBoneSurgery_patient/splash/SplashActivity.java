/*
 * Runs at launch: asks for storage, phone-state, location, audio and camera permissions, and
 * finishes if they are refused. Once they are granted, it starts chat and registers push under the
 * logged-in user's uid or "-1". After a delay it opens MainActivity and, if a push notification
 * was tapped, the screen that notification's type names. onResume records that type in pushType,
 * which the delayed navigateByType reads, so the value set before the delay ends is the one used.
 */
package com.soltebex.njglyyBoneSurgery_patient.splash;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zalveno.fast.gofast.util.GsonUtil;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.soltebex.njglyyBoneSurgery_patient.CustomApplication;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.util.PermissionUtil;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.MainActivity;
import com.soltebex.njglyyBoneSurgery_patient.news.activity.HealthGuideActivity;
import com.soltebex.njglyyBoneSurgery_patient.notify.model.MyNotify;
import com.soltebex.njglyyBoneSurgery_patient.notify.push.PushHelper;
import com.soltebex.njglyyBoneSurgery_patient.questionnaire.activity.QuestionnaireActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.util.UserPrefs;
import com.soltebex.njglyyBoneSurgery_patient.visit.activity.VisitActivity;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay before navigation, 1000 ms by default. initPushAndStart sets it to 0 when MainActivity
     * already exists, and navigateByType then skips opening a second MainActivity.
     */
    private int delayMillis = 1000;
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    /**
     * "-1" matches no case in navigateByType, so without a recognised push only MainActivity
     * opens.
     */
    private String pushType = "-1";

    private void navigateByType(String type) {
        // finish is called before the target is started, so the splash leaves the back stack. For
        // pushType "3" with a 1000 ms delay, MainActivity then QuestionnaireActivity are started,
        // and each target gets the extra type "1".
        if (delayMillis != 0) startActivity(new Intent(this, MainActivity.class));
        finish();
        switch (type) {
            case "2":
                startActivity(new Intent(this, VisitActivity.class).putExtra("type", "1"));
                break;
            case "3":
                startActivity(new Intent(this, QuestionnaireActivity.class).putExtra("type", "1"));
                break;
            case "23":
                startActivity(new Intent(this, HealthGuideActivity.class).putExtra("type", "1"));
                break;
        }
    }

    private void initPushAndStart() {
        if (CustomApplication.isLoggedIn())
            PushHelper.registerPush(SplashActivity.this, UserPrefs.getUser(SplashActivity.this).getUid());
        else PushHelper.registerPush(SplashActivity.this, "-1");
        CustomApplication.getInstance().initPush(this);
        // main存在，不用延时
        if (CustomApplication.activityStack != null && CustomApplication.hasActivity(MainActivity.class))
            delayMillis = 0;
        // The Handler binds to the looper of the calling thread, and navigateByType runs there
        // once delayMillis has passed.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateByType(pushType);
            }
        }, delayMillis);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to PermissionUtil; onRequestPermissionsResult below does
        // the same for permission answers.
        PermissionUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        PermissionUtil.getInstance().request(this, true, permissions, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionsResult(boolean granted, String[] permissions) {
                // Chat is initialised before push and navigation. On refusal the splash finishes
                // without navigating anywhere, and the toast is the only feedback.
                if (granted) {
                    ((CustomApplication) getApplication()).initChat();
                    initPushAndStart();
                } else {
                    // 如果用户拒绝了相关必备权限，则直接退出App
                    finish();
                    ToastUtil.show(SplashActivity.this, getString(R.string.permissions_enter_error));
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses return false without calling super.onKeyDown, so the default back handling
        // is skipped while the splash shows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest launch intent when the activity is reused.
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The click result is read on every resume. A type other than 2, 3 or 23, or a null or
        // empty type, leaves pushType as it was.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) { // 判断是否来自信鸽的打开方式
            // 透传信息
            MyNotify notify = GsonUtil.fromJson(click.getCustomContent(), new TypeToken<MyNotify>() {
            });
            if (notify != null && !TextUtils.isEmpty(notify.getType())) {
                switch (notify.getType()) {
                    case "2":
                        pushType = "2";
                        break;
                    case "3": // 问卷提醒
                        pushType = "3";
                        break;
                    case "23": // 健康指导
                        pushType = "23";
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onActivityStarted in onResume.
        XGPushManager.onActivityStoped(this);
    }
}

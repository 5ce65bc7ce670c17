/*
 * Login screen. The button runs login(), which checks phone and password, sends the request and,
 * on success, stores the session and finishes the screen. The register link opens RegisterActivity
 * for a result and pre-fills the phone number it returns. Chat login runs in the background, and
 * its result is only logged.
 */
package com.soltebex.njglyyBoneSurgery_patient.main.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.ResponseCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.viewutils.CleanableEditText;
import com.soltebex.njglyyBoneSurgery_patient.CustomApplication;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Constant;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.common.util.InputValidator;
import com.soltebex.njglyyBoneSurgery_patient.common.util.KeyboardUtil;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;
import com.soltebex.njglyyBoneSurgery_patient.main.model.User;
import com.soltebex.njglyyBoneSurgery_patient.notify.push.PushHelper;
import com.soltebex.njglyyBoneSurgery_patient.user.util.RxBus;
import com.soltebex.njglyyBoneSurgery_patient.user.util.UserPrefs;

import org.xutils.common.util.MD5;

/**
 * Phone and password login. Started with extra type "101" after the account signed in on another
 * device. On success the user, token and time are stored, bus code 100 is posted, push and chat
 * are bound to the uid, and MainActivity is opened again if a logout closed it.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Request code for the register screen; onActivityResult accepts a result only when it carries
     * this code.
     */
    private static final int REQUEST_REGISTER = 100;

    private CleanableEditText phoneEdit;
    private CleanableEditText passwordEdit;
    private Button loginButton;
    private TextView registerText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_login_title);
    }

    @Override
    public void initViews() {
        phoneEdit = (CleanableEditText) findViewById(R.id.et_login_phone);
        passwordEdit = (CleanableEditText) findViewById(R.id.et_login_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerText = (TextView) findViewById(R.id.tv_login_register);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), REQUEST_REGISTER);
            }
        });
    }

    @Override
    public void initData() {
        if ("101".equals(getIntent().getStringExtra("type"))) {
            // Shown as information only; the null listener means the button just dismisses the
            // dialog, and the user logs in again on this screen.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_prompt)
                    .setMessage(R.string.activity_login_other_device)
                    .setPositiveButton(R.string.dialog_confirm, null)
                    .show();
        }
    }

    private void login() {
        final String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // Short-circuit: the password is checked only if the phone passes. The request is not sent
        // unless both pass.
        if (!InputValidator.getInstance().validatePhone(this, phone)
                || !InputValidator.getInstance().validatePasswordField(this, password)) {
            return;
        }
        Param param = new Param(Constant.USER_LOGIN);
        // The token is removed from the login request; the new token arrives in this call's
        // response.
        param.removeToken();
        param.addRequestParams("phone", phone);
        // Only the MD5 digest of the password leaves the device.
        param.addRequestParams("password", MD5.md5(password));
        HttpClient.request(this, param, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseParser response) {
                User user = response.getObject("user", User.class);
                // The user and token are stored before code 100 is posted, so anyone who reacts to
                // the event reads the new session.
                UserPrefs.saveUser(LoginActivity.this, user);
                UserPrefs.saveToken(LoginActivity.this, response.getString("token"));
                UserPrefs.saveTime(LoginActivity.this);
                UserPrefs.saveAvatar(LoginActivity.this, user.getAvatar());
                UserPrefs.saveLoginName(LoginActivity.this, phone);
                // Other parts of the app listening on the bus get code 100 once the new session is
                // in place.
                RxBus.getInstance().post(100);
                // Push and chat are both bound to the server's uid, not to the phone number.
                PushHelper.registerPush(LoginActivity.this, user.getUid());
                loginChat(user.getUid());
                // Starting MainActivity only when it is gone stops a second copy from being
                // stacked over the one that is still open.
                if (!CustomApplication.hasActivity(MainActivity.class)) {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                }
                finish();
            }

            @Override
            public void onFailure(ResponseParser response) {
                // The server's errmsg is already shown by the response handler; the screen stays.
                LogUtil.logError(response.getRawJson());
            }
        });
    }

    private void loginChat(String uid) {
        // The chat account name is a fixed prefix plus the uid, and every user has the same fixed
        // password; a failure here is logged and does not undo the app login.
        EMClient.getInstance().login(Constant.HXACCUNT + uid, Constant.HXPASSWORD, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.logInfo("chat login success");
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.logError("chat login error " + code + ": " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Register reports success with result code 100 and the phone as an extra, so the user
        // only has to type the password.
        if (requestCode == REQUEST_REGISTER && resultCode == 100 && data != null) {
            phoneEdit.setText(data.getStringExtra("phone"));
        }
    }

    @Override
    public void finish() {
        // Runs on every finish, including after a successful login, so the soft keyboard does not
        // stay open over the next screen; titleText supplies the view it uses.
        KeyboardUtil.hideKeyboard(this, titleText);
        super.finish();
    }
}

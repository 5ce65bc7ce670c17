/*
 * Lets a signed-in user change their password. modify, which receives the clicked View, runs
 * checkInput and, only if every check passes, sends the old, new and confirmation passwords to the
 * password endpoint, each trimmed and MD5-hashed. On success it shows a toast, posts 101 on RxBus
 * and closes the screen. On failure it shows the server's message and stays open. finish hides the
 * soft keyboard first, so it is dismissed on every exit path.
 */
package com.soltebex.njglyyBoneSurgery_patient.user.activity;

import android.text.TextUtils;
import android.view.View;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.HttpCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.fast.gofast.viewutils.CleanableEditText;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.common.util.KeyboardUtil;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;
import com.soltebex.njglyyBoneSurgery_patient.user.util.RxBus;

import java.util.regex.Pattern;

import org.xutils.common.util.MD5;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Bound in initViews; checkInput and modify both read their current text.
     */
    private CleanableEditText oldPasswordInput;
    private CleanableEditText newPasswordInput;
    private CleanableEditText confirmPasswordInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initViews() {
        oldPasswordInput = (CleanableEditText) findViewById(R.id.et_oldPasswd);
        newPasswordInput = (CleanableEditText) findViewById(R.id.et_newPasswd);
        confirmPasswordInput = (CleanableEditText) findViewById(R.id.et_newPasswd2);
    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_changepassword_title);
    }

    @Override
    public void initData() {

    }

    @Override
    public void finish() {
        // Runs before super.finish so the keyboard is dismissed whether the screen closes after a
        // successful change or by back navigation.
        KeyboardUtil.hideKeyboard(this, titleText);
        super.finish();
    }

    public void modify(View view) {
        // When validation fails, checkInput has already shown its toast and no request is sent.
        if (checkInput()) {
            Param param = new Param("http://api.service.example:18088/v2/user/password");
            // Each value is trimmed and hashed with xUtils MD5 before being added, so only digests
            // go into the request.
            param.addRequestParams("old_password", MD5.md5(oldPasswordInput.getText().toString().trim()));
            param.addRequestParams("password", MD5.md5(newPasswordInput.getText().toString().trim()));
            param.addRequestParams("repassword", MD5.md5(confirmPasswordInput.getText().toString().trim()));
            HttpClient.request(this, param, new HttpCallback() {
                @Override
                public void onSuccess(ResponseParser parser) {
                    // Logs the raw response JSON before reacting to the success.
                    LogUtil.logError("" + parser.getRawJson());
                    ToastUtil.show(ChangePasswordActivity.this, "密码修改成功，请重新登录");
                    // Posts 101, the same value EditProfileActivity posts after its update, then
                    // closes; the toast asks the user to sign in again.
                    RxBus.getInstance().post(101);
                    finish();
                }

                @Override
                public void onFailure(ResponseParser parser) {
                    // The screen stays open with the fields intact, showing whatever message the
                    // failed response carries.
                    ToastUtil.show(ChangePasswordActivity.this, parser.getMessage());
                }
            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one toast and returns
     * false; true only when all pass. The old password is only checked for emptiness.
     */
    private Boolean checkInput() {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.show(this, "请输入原密码!");
            return false;
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.show(this, "请输入新密码!");
            return false;
        } else if (Pattern.compile("\\s").matcher(newPassword).find()) {
            // Any whitespace character anywhere in the new password, including a leading or
            // trailing one, rejects it.
            ToastUtil.show(this, "新密码不能包含空格!");
            return false;
        } else if (Pattern.compile("[\u4e00-\u9fa5]").matcher(newPassword).find()) {
            // The class is a CJK ideograph range; one such character anywhere rejects the
            // password.
            ToastUtil.show(this, "新密码不能包含中文!");
            return false;
        } else if (!Pattern.compile("[^\\u4e00-\\u9fa5]{6,20}").matcher(newPassword).matches()) {
            // matches() needs the whole string to be 6 to 20 characters outside that range:
            // "abc12" (5) fails, "abc123" passes, and 21 characters fail. Earlier branches already
            // caught whitespace and CJK, so this one in practice rejects length.
            ToastUtil.show(this, "新密码要求" + getString(R.string.password_condition));
            return false;
        } else if (oldPassword.equals(newPassword)) {
            // An exact, case-sensitive comparison of the untrimmed texts.
            ToastUtil.show(this, "新密码与原密码相同!");
            return false;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.show(this, "请输入确认新密码！");
            return false;
        } else if (!newPassword.equals(confirmPassword)) {
            // Compared against the raw new password. Whitespace was already rejected, so a match
            // here also means the trimmed values modify sends are equal.
            ToastUtil.show(this, "两次输入的密码不一致!");
            return false;
        } else {
            return true;
        }
    }
}

/*
 * Collects a phone number, a password typed twice, an ID card number and a name, validates them
 * together, and posts a registration request. On success it hands the phone number back to the
 * caller and closes. The title bar's right-hand text is the submit button: its click runs
 * register(), which passes submitRegister() the field texts only when the validator accepts them.
 * register() reads all five fields bound in initViews, so those must be set before a click
 * arrives.
 */
package com.soltebex.njglyyBoneSurgery_patient.main.activity;

import android.content.Intent;
import android.view.View;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.ResponseCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.fast.gofast.viewutils.CleanableEditText;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.common.util.InputValidator;
import com.soltebex.njglyyBoneSurgery_patient.common.util.KeyboardUtil;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;

import java.util.LinkedHashMap;

import org.xutils.common.util.MD5;

public class RegisterActivity extends BaseActivity {


    private CleanableEditText phoneEdit;
    private CleanableEditText passwordEdit;
    private CleanableEditText repasswordEdit;
    private CleanableEditText idCardEdit;
    private CleanableEditText usernameEdit;


    /**
     * The token is removed from the param before any fields are added. Only the first password
     * field's text is sent, hashed with MD5, and the same hash fills both password and repassword.
     * The repeat field's text is used only by the validator in register().
     */
    private void submitRegister(final String phone, String password, String idcard, String username) {
        Param param = new Param("http://api.service.example:18088/v2/user/create");
        param.removeToken();
        param.addRequestParams("phone", phone);
        param.addRequestParams("password", MD5.md5(password));
        param.addRequestParams("repassword", MD5.md5(password));
        param.addRequestParams("card_number", idcard);
        param.addRequestParams("name", username);

        // Both callbacks show the server's message. Only success closes the screen, so after a
        // failure the user can correct the fields and submit again.
        HttpClient.request(RegisterActivity.this, param, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseParser response) {
                LogUtil.logError(response.getRawJson());
                ToastUtil.show(RegisterActivity.this, response.getMessage());
                Intent intent = new Intent();
                intent.putExtra("phone", phone);
                // The caller gets result code 100, not RESULT_OK, with the phone number as the
                // "phone" extra, so it must test for 100.
                setResult(100, intent);
                RegisterActivity.this.finish();
            }

            @Override
            public void onFailure(ResponseParser response) {
                LogUtil.logError(response.getMessage());
                ToastUtil.show(RegisterActivity.this, response.getMessage());

            }
        });
    }

    private void register() {
        // The keys are the validator's field names, not the server's. LinkedHashMap keeps
        // insertion order, so any walk over it by checkAll sees phone first and name last.
        LinkedHashMap<String, String> strings = new LinkedHashMap<>();
        strings.put("userphone", phoneEdit.getText().toString());
        strings.put("userpass", passwordEdit.getText().toString());
        strings.put("userrepass", repasswordEdit.getText().toString());
        strings.put("useridcard", idCardEdit.getText().toString());
        strings.put("userrealname", usernameEdit.getText().toString());
        boolean result = InputValidator.getInstance().checkAll(RegisterActivity.this, strings);
        // The texts are read again from the views rather than from the map. Nothing runs in
        // between, so they match what was validated.
        if (result)
            submitRegister(phoneEdit.getText().toString(), passwordEdit.getText().toString(), idCardEdit.getText().toString(), usernameEdit.getText().toString());

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews() {
        phoneEdit = (CleanableEditText) findViewById(R.id.et_register_phone);
        passwordEdit = (CleanableEditText) findViewById(R.id.et_register_password);
        repasswordEdit = (CleanableEditText) findViewById(R.id.et_register_password_again);
        idCardEdit = (CleanableEditText) findViewById(R.id.et_register_idCard_num);
        usernameEdit = (CleanableEditText) findViewById(R.id.et_register_username);
    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_register_title);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.activity_register_submit);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void finish() {
        // rightText is used as the anchor view for hiding the soft keyboard. Any exception from
        // that is swallowed, so closing the screen can never be blocked by it.
        try {
            KeyboardUtil.hideKeyboard(RegisterActivity.this, rightText);
        } catch (Exception e) {
        }
        super.finish();
    }
}

/*
 * Lets the user edit their real name, switch to a new phone number and give an ID card number.
 * initData loads the stored User from UserPrefs only to prefill the name, and the title bar's
 * right-hand text triggers submit. submit validates name, old phone, new phone and ID card through
 * InputValidator, rejects identical phones, then sends all four values to the modify endpoint. On
 * success it posts 101 on RxBus, as ChangePasswordActivity does, and closes; finish hides the
 * keyboard first.
 */
package com.soltebex.njglyyBoneSurgery_patient.user.activity;

import android.view.View;
import android.widget.EditText;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.HttpCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.common.util.InputValidator;
import com.soltebex.njglyyBoneSurgery_patient.common.util.KeyboardUtil;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;
import com.soltebex.njglyyBoneSurgery_patient.main.model.User;
import com.soltebex.njglyyBoneSurgery_patient.user.util.RxBus;
import com.soltebex.njglyyBoneSurgery_patient.user.util.UserPrefs;

public class EditProfileActivity extends BaseActivity {
    private EditText nameInput;
    private EditText newPhoneInput;
    private EditText phoneInput;
    private EditText cardNumberInput;
    /**
     * Loaded in initData; only its name is used, to prefill nameInput.
     */
    private User user = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    public void initViews() {
        nameInput = (EditText) findViewById(R.id.et_editprofile_name);
        newPhoneInput = (EditText) findViewById(R.id.et_editprofile_new_phone);
        phoneInput = (EditText) findViewById(R.id.et_editprofile_phone);
        cardNumberInput = (EditText) findViewById(R.id.et_editprofile_card);
    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_editprofile_title);
        rightText.setText(R.string.activity_editprofile_submit);
        rightText.setVisibility(View.VISIBLE);
        // The right-hand title text serves as the submit button.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditProfileActivity.this.submit();
            }
        });
    }

    @Override
    public void initData() {
        this.user = UserPrefs.getUser(this);
        this.nameInput.setText(this.user.getName());
    }

    private void submit() {
        String name = this.nameInput.getText().toString();
        String phone = this.phoneInput.getText().toString();
        String newPhone = this.newPhoneInput.getText().toString();
        String cardNumber = this.cardNumberInput.getText().toString();
        // Short-circuit order: name, then old phone, then new phone, and the first failing check
        // stops submission. Each phone check gets its own empty and invalid messages. The pattern
        // needs exactly 11 digits starting with 1: "13800000000" passes, while "23800000000" or a
        // 10-digit number fails.
        if (InputValidator.getInstance().checkRealName(this, name) &&
                InputValidator.getInstance().checkPhone(this, phone, true,
                        "请输入原手机号码", "原手机号码不正确", "^1[0-9]{10}$") &&
                InputValidator.getInstance().checkPhone(this, newPhone, true,
                        "请输入新手机号码", "新手机号码不正确", "^1[0-9]{10}$")) {
            // Checked only after both formats pass, so two valid but identical numbers get a toast
            // and no request.
            if (phone.equals(newPhone)) {
                ToastUtil.show(this, "新手机号码与原手机号码不能一样！");
            } else if (InputValidator.getInstance().checkIdCard(this, cardNumber, true,
                    "请输入身份证号!", "身份证号码格式不正确!")) {
                // Reached only when the ID card check also passes; name, both phones and the card
                // number are sent unchanged.
                Param param = new Param("http://api.service.example:18088/v2/user/modify");
                param.addRequestParams("name", name);
                param.addRequestParams("new_phone", newPhone);
                param.addRequestParams("phone", phone);
                param.addRequestParams("card_number", cardNumber);
                HttpClient.request(this, param, new HttpCallback() {
                    @Override
                    public void onSuccess(ResponseParser parser) {
                        LogUtil.logError("" + parser.getRawJson());
                        ToastUtil.show(EditProfileActivity.this, "资料更新成功,请重新登录");
                        // Same event value ChangePasswordActivity posts; the toast asks the user
                        // to sign in again.
                        RxBus.getInstance().post(101);
                        EditProfileActivity.this.finish();
                    }

                    @Override
                    public void onFailure(ResponseParser parser) {
                        // The server's message is shown and the screen stays open with the entered
                        // values.
                        ToastUtil.show(EditProfileActivity.this, parser.getMessage());
                    }
                });
            }
        }
    }

    @Override
    public void finish() {
        // Hidden before super.finish so the keyboard is dismissed both after a successful update
        // and on back navigation.
        KeyboardUtil.hideKeyboard(this, titleText);
        super.finish();
    }
}

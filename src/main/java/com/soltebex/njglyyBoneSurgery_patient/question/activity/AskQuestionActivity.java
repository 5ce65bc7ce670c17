/*
 * Lets the user write a question title and body, send them after a confirmation dialog, and keep
 * unsent text as a draft in DraftCache. initData puts any saved draft back into the two inputs.
 * The back icon and the hardware back key follow the same rule: if both trimmed fields are empty
 * the screen simply closes, otherwise a dialog offers save, discard or stay. A successful submit
 * clears the cached draft and both inputs, closes this screen and opens MyquestionActivity.
 */
package com.soltebex.njglyyBoneSurgery_patient.question.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.ResponseCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.common.util.KeyboardUtil;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;
import com.soltebex.njglyyBoneSurgery_patient.question.util.DraftCache;

/**
 * 提问页面
 */
public class AskQuestionActivity extends BaseActivity {

    /**
     * Read trimmed in three places: validation, submission and draft saving.
     */
    private EditText titleInput;
    private EditText contentInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ask_question;
    }

    @Override
    public void initViews() {
        titleInput = (EditText) findViewById(R.id.et_activity_question_title);
        contentInput = (EditText) findViewById(R.id.et_activity_question_content);
    }

    /**
     * The title bar views come from BaseActivity; here the right text becomes the submit button
     * and the left icon becomes back.
     */
    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_askquestion_title);
        rightText.setText(R.string.submit);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not stay open over the dialog or the
                // next screen.
                KeyboardUtil.hideKeyboard(AskQuestionActivity.this,leftIcon);
                // Whitespace-only input counts as empty, so fields holding only spaces close the
                // screen without offering a draft.
                if (TextUtils.isEmpty(titleInput.getText().toString().trim()) && TextUtils.isEmpty(contentInput.getText().toString().trim())) {
                    finish();
                } else {
                    showSaveDraftDialog();
                }
            }
        });
    }

    /**
     * Runs after initViews, so both inputs exist; it restores text saved by showSaveDraftDialog,
     * trimmed the same way it was stored.
     */
    @Override
    public void initData() {
        titleInput.setText(DraftCache.loadTitle(this, "").trim());
        contentInput.setText(DraftCache.getInstance().loadContent(this, "").trim());
    }

    /**
     * 发布问题
     */
    private void submitQuestion(String title, String content) {
        // The caller passes title and content already trimmed and at least 3 characters long.
        Param param = new Param("http://api.service.example:18088/v2/quest/create");
        param.addRequestParams("title", title);
        param.addRequestParams("content", content);
        HttpClient.request(this, param,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(ResponseParser parser) {
                        // The raw response is only logged; nothing in it is read.
                        LogUtil.logError(parser.getRawJson());
                        ToastUtil.show(AskQuestionActivity.this, "提交成功");
                        AskQuestionActivity.this.finish();
                        startActivity(new Intent(AskQuestionActivity.this, MyquestionActivity.class));
                        // The cached draft is cleared so that reopening this screen starts blank
                        // instead of restoring the question just sent.
                        DraftCache.getInstance().clearTitle(AskQuestionActivity.this);
                        DraftCache.getInstance().clearContent(AskQuestionActivity.this);
                        titleInput.setText("");
                        contentInput.setText("");
                    }

                    @Override
                    public void onFailure(ResponseParser parser) {
                        // On failure the inputs and any cached draft are left as they were, so the
                        // user can retry.
                        ToastUtil.show(AskQuestionActivity.this, "提交失败");
                    }
                });
    }

    /**
     * 验证标题和内容是否正确
     */
    private void validateAndSubmit() {
        // The title is checked before the content, so when both are too short only the title
        // message appears; for example "ab " trims to 2 characters and is rejected, while "abc"
        // passes.
        if (titleInput.getText().toString().trim() != null && titleInput.getText().toString().trim().length() >= 3) {
            if (contentInput.getText().toString().trim() != null && contentInput.getText().toString().trim().length() >= 3) {

        // The request starts only from the dialog's positive button, and both fields are read
        // again at that moment.
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_askquestion_message)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitQuestion(titleInput.getText().toString().trim(), contentInput.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
            } else {
                // The prefix names the failing field, and the shared condition string completes
                // the message.
                ToastUtil.show(this, "内容" + getString(R.string.condition));
            }
        } else {
            ToastUtil.show(this, "标题" + getString(R.string.condition));
        }
    }

    /**
     * There are three outcomes: save stores both trimmed fields and closes; no-save clears the
     * cache and closes; the neutral cancel button only dismisses, so editing continues.
     */
    public void showSaveDraftDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_askquestion_savemessage)
                .setPositiveButton(R.string.dialog_askquestion_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DraftCache.getInstance().saveTitle(AskQuestionActivity.this, titleInput.getText().toString().trim());
                        DraftCache.getInstance().saveContent(AskQuestionActivity.this, contentInput.getText().toString().trim());
                        finish();
                    }
                })
                .setNegativeButton(R.string.dialog_askquestion_nosave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing here also removes an older draft that initData restored, so
                        // declining to save erases it.
                        DraftCache.getInstance().clearTitle(AskQuestionActivity.this);
                        DraftCache.getInstance().clearContent(AskQuestionActivity.this);
                        finish();
                    }
                })
                .setNeutralButton(R.string.cancel, null)
                .show();


    }

    /**
     * Applies the left-icon rule to the hardware back key; returning true consumes the event so
     * the activity stays open until the dialog is answered.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (!TextUtils.isEmpty(titleInput.getText().toString().trim()) ||
                !TextUtils.isEmpty(contentInput.getText().toString().trim()))) {
            showSaveDraftDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

/*
 * Shows one follow-up visit passed in as JSON together with its survey, and lets the patient
 * confirm or decline attending. initData first runs initVisit, which parses the visit and sets the
 * buttons from its confirmation code and check time. It then runs loadSurvey, which fetches the
 * survey by visit id and hands it to showSurvey to fill the views. Either button opens a dialog
 * whose confirm calls modify. That call posts the chosen code and, on success, sets result 100 and
 * finishes, which makes VisitActivity reload.
 */
package com.soltebex.njglyyBoneSurgery_patient.visit.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.ResponseCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.common.util.DateUtil;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;
import com.soltebex.njglyyBoneSurgery_patient.visit.model.Survey;
import com.soltebex.njglyyBoneSurgery_patient.visit.model.VisitBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VisitDetailActivity extends BaseActivity {
    private TextView doctorName;

    private TextView messageView;

    private TextView timeView;

    private TagFlowLayout flowLayout;

    private Button confirmButton;

    private Button unconfirmButton;

    /**
     * Set by initVisit; loadSurvey, modify and showSurvey all read its id, time or name.
     */
    private VisitBean visit;

    private Survey survey;

    /**
     * Replaced by the fetched survey's question list in loadSurvey; showSurvey picks questions
     * from it by index.
     */
    private List<Survey.QuestsBean> quests = new ArrayList<>();

    private List<Survey.QuestsBean.OptionsBean> options = new ArrayList<>();

    /**
     * Text of the first option of the question before the tag question, shown in messageView.
     */
    private String answer = "";

    /**
     * Becomes true only in initVisit, and nothing in this class sets it back.
     */
    private boolean expired;

    /**
     * isConfirmed is the code passed on to modify; the message gets a question suffix appended.
     * Cancel does nothing beyond closing the dialog.
     */
    private void showConfirmDialog(final String isConfirmed, String message) {
        new AlertDialog.Builder(this)
                .setTitle("请选择")
                .setMessage(message + "吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        modify(isConfirmed);
                    }
                })
                .show();
    }

    /**
     * Informational only: it changes no state, and the buttons were already hidden by initVisit.
     */
    private void showExpiredDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您的随访已过期!")
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Reads visit, so it must run after initVisit has parsed it.
     */
    private void loadSurvey() {
        Param param = new Param("http://backend.example:18088/v2/visit/show");
        param.addRequestParams("id", visit.getVisit_id());
        HttpClient.request(this, param, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseParser response) {
                LogUtil.logError(response.getRawJson());
                // The survey comes from the "survey" key. Its questions replace quests before
                // showSurvey reads them by index.
                survey = response.getObject("survey", Survey.class);
                quests = survey.getQuests();
                showSurvey();
            }

            @Override
            public void onFailure(ResponseParser response) {
            }
        });
    }

    /**
     * Sends the visit id with the new confirmation code ("1" or "5" from the buttons).
     */
    private void modify(String isConfirmed) {
        Param param = new Param("http://backend.example:18088/v2/visit/modify");
        param.addRequestParams("id", visit.getVisit_id());
        param.addRequestParams("isconfirmed", isConfirmed);
        HttpClient.request(this, param, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseParser response) {
                LogUtil.logError(response.getRawJson());
                // 100 is the result code VisitActivity.onActivityResult checks before reloading
                // its list.
                setResult(100);
                finish();
            }

            @Override
            public void onFailure(ResponseParser response) {
                // Failure only logs, leaving the screen open so the patient can press a button
                // again.
                LogUtil.logError(response.getMessage());

            }
        });
    }

    private void showSurvey() {
        timeView.setText(visit.getCheck_time());
        doctorName.setText(visit.getUser_name());
        // The question count picks the indices. With 2 questions, the answer comes from question 0
        // and the tags from question 1. With any other count, say 3, the answer comes from
        // question 1 and the tags from question 2.
        if (quests.size() == 2) {
            options = quests.get(1).getOptions();
            answer = quests.get(0).getOptions().get(0).getAnswer();
        } else {
            options = quests.get(2).getOptions();
            answer = quests.get(1).getOptions().get(0).getAnswer();
        }
        messageView.setText(answer);
        flowLayout.setAdapter(new TagAdapter<Survey.QuestsBean.OptionsBean>(options) {

            @Override
            public View getView(FlowLayout parent, int position, Survey.QuestsBean.OptionsBean option) {
                // Each option becomes its own TextView labelled with its content. It is inflated
                // against flowLayout for layout params but not attached, so the TagFlowLayout can
                // add it itself.
                TextView tv = (TextView) LayoutInflater.from(VisitDetailActivity.this)
                        .inflate(R.layout.item_visitdetail_tv, flowLayout, false);
                tv.setText(option.getContent());
                return tv;
            }

        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_visit_detail;
    }

    @Override
    public void initViews() {
        doctorName = (TextView) findViewById(R.id.tv_visttdetail_doctor);
        messageView = (TextView) findViewById(R.id.tv_visttdetail_message);
        timeView = (TextView) findViewById(R.id.tv_visttdetail_time);
        flowLayout = (TagFlowLayout) findViewById(R.id.id_visttdetail_flowlayout);
        confirmButton = (Button) findViewById(R.id.btn_visttdetail_confirm);
        unconfirmButton = (Button) findViewById(R.id.btn_visttdetail_unconfirm);
        // Confirm sends code "1" and decline sends "5", the same codes initVisit maps to button
        // visibility.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("1", "确认参加复诊");
            }
        });
        unconfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("5", "确认拒绝参加复诊");
            }
        });
    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_visit_detail_title);
    }

    @Override
    public void initData() {
        initVisit();
        //该方法会根据visit信息调距接口访问问卷内容 需要visit为非空确保

        loadSurvey();

    }

    public void initVisit() {
        LogUtil.logError(getIntent().getStringExtra("visitjson"));
        // The JSON is the visit VisitActivity serialized when the row was tapped.
        visit = GsonUtil.fromJson(getIntent().getStringExtra("visitjson"), new TypeToken<VisitBean>() {});
        if (visit != null) {
            // show the buttons that match the current confirmation state
            boolean isReply = true;

            // Mapping: "5" shows only confirm, "1" only decline, "0" both. Any other code, or
            // null, hides both and clears isReply.
            if ("5".equals(visit.getIsconfirmed())) {
                unconfirmButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                if ("1".equals(visit.getIsconfirmed())) {
                    unconfirmButton.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.GONE);
                } else {
                    if ("0".equals(visit.getIsconfirmed())) {
                        confirmButton.setVisibility(View.VISIBLE);
                        unconfirmButton.setVisibility(View.VISIBLE);
                    } else {
                        confirmButton.setVisibility(View.GONE);
                        unconfirmButton.setVisibility(View.GONE);
                        isReply = false;
                    }
                }
            }
            // When DateUtil.isDateAfter(today, check time) returns true, both buttons are hidden
            // whatever the code above chose, and the visit is marked expired.
            String date = DateUtil.formatDate(Calendar.getInstance());
            if (DateUtil.isDateAfter(date, visit.getCheck_time())) {
                confirmButton.setVisibility(View.GONE);
                unconfirmButton.setVisibility(View.GONE);
                expired = true;
            }
            // The expiry notice appears only for an expired visit whose code was "0", "1" or "5".
            if (expired && isReply) {
                showExpiredDialog();
            }
        }


    }
}

/*
 * Loads one expert by the id passed in the intent and shows avatar, name, title and two headed
 * HTML sections. initViews fills both sections with their headings and empty content so the
 * headings appear before data arrives. initData then requests the expert, stores it in
 * expertDetail and calls showExpertDetail to fill the views. If the request fails, the views keep
 * that initial state.
 */
package com.soltebex.njglyyBoneSurgery_patient.expert.activity;

import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.SimpleRequestCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;
import com.soltebex.njglyyBoneSurgery_patient.expert.model.ExpertDetail;

/**
 * 专家详情
 */
public class ExpertDetailActivity extends BaseActivity {
    private ImageView avatarView;
    private TextView nameView;
    private TextView titleView;
    private TextView specialtyView;
    private TextView contentView;

    private ExpertDetail expertDetail;

    /**
     * Builds an enlarged, colored heading, a line break and then the content: tag 0 uses the
     * skilful heading string, any other tag the abstract heading in a different color. For
     * example, tag 0 with content "X" yields the heading in color #34A1C6, a <br>, then X, all
     * parsed by Html.fromHtml, so markup inside the content is rendered too.
     */
    private CharSequence formatSection(int tag, String content) {
        String text = "";
        if (tag == 0) {
            text = getResources().getString(R.string.layout_expertdetail_skilful);
            text = "<big><font color='#34A1C6'>" + text + "</font></big><br>";
        } else {
            text = getResources().getString(R.string.layout_expertdetail_abstract);
            text = "<big><font color='#F86B6B'>" + text + "</font></big><br>";
        }
        text = text + "<font >" + content + "</font>";
        return Html.fromHtml(text);
    }

    private void showExpertDetail() {
        // Does nothing when the response gave no expert object.
        if (expertDetail != null) {
            String url = expertDetail.getAvatar();
            // Glide shows the loading drawable while fetching and the default head image if the
            // avatar fails to load.
            Glide.with(this).load(url)
                    .placeholder(R.drawable.loading)
                    .error(R.mipmap.expert_defaulthead)
                    .into(avatarView);
            nameView.setText(expertDetail.getName());
            titleView.setText(expertDetail.getTitle());
            contentView.setText(formatSection(1, expertDetail.getContent()));
            // The specialty section takes its content from getTime.
            specialtyView.setText(formatSection(0, expertDetail.getTime()));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert_detail;
    }

    @Override
    public void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_expertdetail_avatar);
        nameView = (TextView) findViewById(R.id.tv_expertdetail_name);
        titleView = (TextView) findViewById(R.id.tv_expertdetail_title);
        specialtyView = (TextView) findViewById(R.id.tv_expertdetail_specialty);
        contentView = (TextView) findViewById(R.id.tv_expertdetail_content);
        specialtyView.setText(formatSection(0, ""));
        contentView.setText(formatSection(1, ""));
    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_expertdetail_title);
    }

    @Override
    public void initData() {
        Param param = new Param("http://api.hospital.example:18088/v2/expert/show");

        //无需token
        param.removeToken();
        //传参
        param.addRequestParams("id", getIntent().getStringExtra("id"));
        HttpClient.request(this, param, new SimpleRequestCallback() {
            @Override
            public void onSuccess(ResponseParser parser) {
                LogUtil.logError(parser.getRawJson());
                expertDetail = parser.getObject("expert", ExpertDetail.class);
                // Views are filled only after the parsed object is assigned, because showExpertDetail
                // reads expertDetail.
                showExpertDetail();
            }

            @Override
            public void onFailure(ResponseParser parser) {

            }
        });
    }
}

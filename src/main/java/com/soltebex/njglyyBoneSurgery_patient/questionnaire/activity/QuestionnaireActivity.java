/*
 * Shows the patient's questionnaires in two tabs, unanswered and answered, both filled from one
 * server query. initData requests the visit list and splits it by confirmation status. On the
 * first response it builds two QuestionnairFragment pages, the pager adapter and the tab bindings.
 * When any child activity returns, onActivityResult sets needRefresh and queries again, and that
 * response pushes fresh lists into the existing fragments instead of rebuilding the pager.
 * Fragments receive their data as JSON strings produced by GsonUtil rather than as object lists.
 */
package com.soltebex.njglyyBoneSurgery_patient.questionnaire.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.ResponseCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;
import com.soltebex.njglyyBoneSurgery_patient.questionnaire.adapter.QuestionnairePagerAdapter;
import com.soltebex.njglyyBoneSurgery_patient.questionnaire.fragment.QuestionnairFragment;
import com.soltebex.njglyyBoneSurgery_patient.questionnaire.model.Questionnaire;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Fixed mode spreads the two tabs evenly across the bar instead of letting them scroll.
     */
    private final int tabMode = TabLayout.MODE_FIXED;
    private QuestionnairePagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private QuestionnairFragment unansweredFragment;
    private QuestionnairFragment answeredFragment;
    /**
     * Set only by onActivityResult and cleared after an in-place update; it decides whether the
     * next successful response updates the existing fragments or builds new ones.
     */
    private Boolean needRefresh = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_questionnaire;
    }

    @Override
    public void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout_question);
        viewPager = (ViewPager) findViewById(R.id.viewpage_admin);

        tabLayout.setTabMode(tabMode);
        // These placeholder tabs are replaced once setupWithViewPager binds the pager, because
        // that call rebuilds the tabs from the adapter's page titles.
        tabLayout.addTab(tabLayout.newTab().setText("未答卷"));
        tabLayout.addTab(tabLayout.newTab().setText("已答卷"));
    }

    @Override
    protected void initTitle() {
        // Any non-empty type extra selects the alternate title; the value itself is never
        // inspected.
        String type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type)){
            titleText.setText(getString(R.string.fragment_first_questionnaire));
        }else{
            titleText.setText(getString(R.string.activity_personal_questionnaire));
        }
    }

    @Override
    public void initData() {
        Param param = new Param("http://api.hospital.example:18088/v2/visit/query");
        // Fixed parameters narrow the visit query; both tabs are filled from this single response.
        param.addRequestParams("category", "3");
        param.addRequestParams("act", "patients");
        HttpClient.request(this, param, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseParser response) {
                LogUtil.logError(response.getRawJson());

                List<Questionnaire> questionnaires = response.getArray("visits", new TypeToken<List<Questionnaire>>() {
                });
                List<Questionnaire> unanswered = new ArrayList<>();
                List<Questionnaire> answered = new ArrayList<>();

                for (Questionnaire questionnaire : questionnaires) {
                    // Status 3 is the only value counted as answered, and every other value lands
                    // in the unanswered tab. For statuses [3, 0, 1], the answered tab gets one
                    // item and the unanswered tab gets two.
                    if (questionnaire.getIsconfirmed() == 3) {
                        answered.add(questionnaire);
                    } else {
                        unanswered.add(questionnaire);
                    }
                }

                // update
                if (needRefresh && unansweredFragment != null){
                    unansweredFragment.updateQuestionnaires(GsonUtil.toJson(unanswered));
                    answeredFragment.updateQuestionnaires(GsonUtil.toJson(answered));
                    needRefresh = false;
                }

                // first
                else {
                    List<String> titles = new ArrayList<>();
                    unansweredFragment = new QuestionnairFragment();
                    answeredFragment = new QuestionnairFragment();

                    LogUtil.logError(GsonUtil.toJson(unanswered));
                    unansweredFragment.parseQuestionnaires(GsonUtil.toJson(unanswered));
                    answeredFragment.parseQuestionnaires(GsonUtil.toJson(answered));

                    titles.add("未答卷");
                    titles.add("已答卷");

                    // A fresh list is handed to the adapter, so the adapter and the activity hold
                    // the same two fragment references in tab order: index 0 is unanswered and
                    // index 1 is answered.
                    fragments = new ArrayList<>();
                    fragments.add(unansweredFragment);
                    fragments.add(answeredFragment);

                    pagerAdapter = new QuestionnairePagerAdapter(getSupportFragmentManager(), titles, fragments);
                    viewPager.setAdapter(pagerAdapter);
                    // Binding makes tab taps switch pages and page swipes move the tab indicator.
                    // Tab titles are read from the adapter, so titles and fragments must line up
                    // by index.
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.setTabsFromPagerAdapter(pagerAdapter);
                }

            }

            @Override
            public void onFailure(ResponseParser response) {
                // Failures are only logged: the tabs stay as they were, or stay empty on first
                // load, and no retry is made.
                LogUtil.logError(response.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, including a cancelled child screen, triggers a reload, so a
        // questionnaire answered in the detail screen moves to the answered tab on return.
        super.onActivityResult(requestCode, resultCode, data);
        needRefresh = true;
        initData();
    }
}

/*
 * Hosts one HealthGuideFragment in R.id.fl_new_content, with the title from initTitle unless the
 * launching intent's type extra is "1", which switches the title and sets the fragment's category.
 */
package com.soltebex.njglyyBoneSurgery_patient.news.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.news.fragment.HealthGuideFragment;

public class HealthGuideActivity extends BaseActivity {

    private HealthGuideFragment guideFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_guide;
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_newsactivity_title);
    }

    @Override
    public void initData() {
        guideFragment = new HealthGuideFragment();
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        // TextUtils.equals accepts a missing extra, so a null type skips this branch and leaves
        // both the title and the fragment's category unchanged.
        if (TextUtils.equals(type, "1")) {
            titleText.setText(getString(R.string.fragment_first_news));
            guideFragment.setCategory("25");
        }
        // The category is set before this transaction adds the fragment, so it is in place when
        // the fragment is attached.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_new_content, guideFragment).commit();
    }
}

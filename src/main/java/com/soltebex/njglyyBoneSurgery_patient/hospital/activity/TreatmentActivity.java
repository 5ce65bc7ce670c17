/*
 * Static page showing treatment information as one string resource in the shared hospital page
 * layout. The title and text come from resources, so initData has nothing to do.
 */
package com.soltebex.njglyyBoneSurgery_patient.hospital.activity;

import android.widget.TextView;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;

public class TreatmentActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_hospital_page;
    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_treatment_title);
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tv_hospital_content)).setText(R.string.activity_treatment_content);
    }

    @Override
    public void initData() {
    }
}

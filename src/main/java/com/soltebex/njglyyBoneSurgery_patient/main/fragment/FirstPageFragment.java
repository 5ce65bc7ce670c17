/*
 * Home tab: a one-image banner above nine entry tiles, each of which opens another screen.
 * initView binds every tile with this fragment as the shared click listener, then looks up the
 * banner view and only afterwards calls initBanner, which needs it. onClick dispatches by view id.
 * The news tile and the health guide tile open the same activity and differ only in a "type" extra
 * of "1". Visit, questionnaire and online question open through startActivityWithLoginCheck, while
 * the other tiles start their screens directly.
 */
package com.soltebex.njglyyBoneSurgery_patient.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.fragment.BaseFragment;
import com.soltebex.njglyyBoneSurgery_patient.expert.activity.ExpertActivity;
import com.soltebex.njglyyBoneSurgery_patient.hospital.activity.IntroduceActivity;
import com.soltebex.njglyyBoneSurgery_patient.hospital.activity.ProcessActivity;
import com.soltebex.njglyyBoneSurgery_patient.hospital.activity.TreatmentActivity;
import com.soltebex.njglyyBoneSurgery_patient.news.activity.HealthGuideActivity;
import com.soltebex.njglyyBoneSurgery_patient.question.activity.AskQuestionActivity;
import com.soltebex.njglyyBoneSurgery_patient.questionnaire.activity.QuestionnaireActivity;
import com.soltebex.njglyyBoneSurgery_patient.visit.activity.VisitActivity;

import java.util.ArrayList;
import java.util.List;

public class FirstPageFragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout departmentLayout;
    private LinearLayout treatmentLayout;
    private LinearLayout processLayout;
    private LinearLayout newsLayout;
    private LinearLayout questionnaireLayout;
    private LinearLayout visitLayout;
    private LinearLayout healthGuideLayout;
    private LinearLayout expertLayout;
    private LinearLayout onlineLayout;
    /**
     * Assigned in initView right before initBanner, which dereferences it, so the two lines must
     * keep that order.
     */
    private ConvenientBanner bannerView;


    public static FirstPageFragment newInstance() {
        return new FirstPageFragment();
    }

    /**
     * The banner calls createView to build a page and then UpdateUI with that page's data. Here
     * the data is a drawable resource id such as R.mipmap.banner. imageView is only assigned in
     * createView, so UpdateUI relies on createView having run first on the same holder. FIT_XY
     * stretches the image to fill the banner without keeping its aspect ratio.
     */
    public class BannerImageHolder implements Holder<Integer> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            imageView.setImageResource(data);
        }
    }


    /**
     * The list holds a single resource id, so the banner has one page, and
     * setManualPageable(false) keeps the user from swiping it. Adding more ids to the list adds
     * more pages, each built by a fresh holder from the creator.
     */
    private void initBanner() {
        List<Integer> integers = new ArrayList<>();
        integers.add(R.mipmap.banner);
        bannerView.setPages(new CBViewHolderCreator() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        }, integers).setManualPageable(false);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_first_page, container, false);
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.activity_title_mainpage);
        // The left title image is hidden on this tab.
        leftImage.setVisibility(View.GONE);

    }

    @Override
    protected void initView(View rootView) {
        departmentLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_home_tepartment);
        treatmentLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_home_treatment);
        processLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_home_process);
        newsLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_home_news);
        questionnaireLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_home_questionnaire);
        visitLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_home_visit);
        healthGuideLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_home_healthguide);
        expertLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_home_expertintroduction);
        onlineLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_home_online);
        departmentLayout.setOnClickListener(this);
        treatmentLayout.setOnClickListener(this);
        processLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        questionnaireLayout.setOnClickListener(this);
        visitLayout.setOnClickListener(this);
        healthGuideLayout.setOnClickListener(this);
        expertLayout.setOnClickListener(this);
        onlineLayout.setOnClickListener(this);
        bannerView = (ConvenientBanner) rootView.findViewById(R.id.convenientBanner);
        initBanner();
    }


    @Override
    public void onClick(View v) {
        // Any id not listed here, such as the banner's, falls to default and does nothing.
        switch (v.getId()) {
            case R.id.ll_fragment_home_tepartment:
                startActivity(new Intent(getActivity(), IntroduceActivity.class));
                break;
            case R.id.ll_fragment_home_treatment:
                startActivity(new Intent(getActivity(), TreatmentActivity.class));
                break;
            case R.id.ll_fragment_home_process:
                startActivity(new Intent(getActivity(), ProcessActivity.class));
                break;
            case R.id.ll_fragment_home_news:
                // Same activity as the health guide tile below, but with "type" set to "1". That
                // tile sends no extra, so the activity's behaviour depends on whether the extra is
                // present.
                startActivity(new Intent(getActivity(), HealthGuideActivity.class).putExtra("type", "1"));
                break;
            case R.id.ll_fragment_home_expertintroduction:
                startActivity(new Intent(getActivity(), ExpertActivity.class));
                break;
            case R.id.ll_fragment_home_visit:
                // These three tiles go through startActivityWithLoginCheck instead of
                // startActivity, so the login check sits between the tap and the screen.
                startActivityWithLoginCheck(new Intent(getActivity(), VisitActivity.class).putExtra("type", "1"));
                break;
            case R.id.ll_fragment_home_healthguide:
                startActivity(new Intent(getActivity(), HealthGuideActivity.class));
                break;
            case R.id.ll_fragment_home_questionnaire:
                startActivityWithLoginCheck(new Intent(getActivity(), QuestionnaireActivity.class).putExtra("type", "1"));
                break;
            case R.id.ll_fragment_home_online:
                startActivityWithLoginCheck(new Intent(getActivity(), AskQuestionActivity.class));
                break;


            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // Only defers to the base class; the banner is not started or stopped here.
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


}

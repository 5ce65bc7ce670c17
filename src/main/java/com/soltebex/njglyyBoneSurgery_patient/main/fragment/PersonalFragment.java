/*
 * The personal tab shows the user's name, avatar and sex icon, or a click-to-log-in placeholder.
 * Two tab headers switch between a personal info panel and a treatment info panel, and further
 * rows open user screens behind a login check. The first display is chosen in initView from
 * CustomApplication.isLoggedIn(). Later changes arrive as Integer events on an RxBus subscription
 * made at the end of initView and are applied by onUserEvent. Every onResume recounts unread chat
 * records through refreshUnread, which creates its ChatRecordManager on first use. The name and
 * avatar respond to taps only while enabled, which is the logged-out state, and a tap opens the
 * login screen.
 */
package com.soltebex.njglyyBoneSurgery_patient.main.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltebex.njglyyBoneSurgery_patient.CustomApplication;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.fragment.BaseFragment;
import com.soltebex.njglyyBoneSurgery_patient.common.util.ImageLoader;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.LoginActivity;
import com.soltebex.njglyyBoneSurgery_patient.main.model.User;
import com.soltebex.njglyyBoneSurgery_patient.question.activity.MyquestionActivity;
import com.soltebex.njglyyBoneSurgery_patient.questionnaire.activity.QuestionnaireActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.activity.MyDoctorActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.activity.PersonalInfoActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.activity.ZXingActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.util.ChatRecordManager;
import com.soltebex.njglyyBoneSurgery_patient.user.util.RxBus;
import com.soltebex.njglyyBoneSurgery_patient.user.util.UserPrefs;
import com.soltebex.njglyyBoneSurgery_patient.visit.activity.VisitActivity;

import rx.Subscription;
import rx.functions.Action1;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout infoLayout;
    private LinearLayout cureInfoLayout;
    private LinearLayout myDataLayout;
    private LinearLayout myZxingLayout;
    private LinearLayout myDoctorLayout;
    private LinearLayout myQuestionLayout;
    private LinearLayout questionnaireLayout;
    private LinearLayout returnVisitLayout;
    private LinearLayout cureInfoContainer;
    private LinearLayout personalInfoContainer;
    private ImageView avatarView;
    private TextView nameText;
    private TextView unreadText;
    private ImageView unreadHintView;
    private ImageView sexView;
    private View divider1;
    private View divider2;


    /**
     * Created by refreshUnread the first time it runs while logged in, then reused on every later
     * resume.
     */
    private ChatRecordManager messageCounter;
    /**
     * Holds the count last shown, already capped at 99.
     */
    private int unreadCount = 0;


    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    /**
     * Only Integer events reach this fragment, and each one goes to onUserEvent. Errors go to an
     * empty handler and are dropped. The subscription is handed to RxBus together with this
     * fragment. The method runs on every initView call.
     */
    private void registerRxBus() {
        Subscription subscription = RxBus.getInstance().subscribe(
                Integer.class,
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        onUserEvent(integer);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        RxBus.getInstance().register(this, subscription);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.activity_main_personal);
        leftImage.setVisibility(View.GONE);
        // The title bar background is made transparent on this tab.
        titleBar.setBackgroundResource(R.color.transparent);
    }

    /**
     * Three event codes are handled; any other value is only logged. 100 disables name and avatar
     * taps and fills them from UserPrefs, with the sex icon shown. 102 re-enables the taps and
     * resets to the placeholder text and the default avatar, with the icon hidden. 104 reloads
     * only the avatar from UserPrefs, leaving name and sex untouched.
     */
    public void onUserEvent(int event) {
        LogUtil.logError("call:" + event);
        if (event == 100) {
            nameText.setEnabled(false);
            avatarView.setEnabled(false);
            User user = UserPrefs.getUser(getActivity());
            nameText.setText(user.getName());
            // Here the avatar comes from UserPrefs.getAvatar, while initView takes it from the
            // User object.
            ImageLoader.getInstance().loadCircle(getActivity(), avatarView, UserPrefs.getAvatar(getActivity()));
            updateSex(user.getGender(), true);
        } else if (event == 102) {
            nameText.setEnabled(true);
            avatarView.setEnabled(true);
            nameText.setText(R.string.activity_personal_clickenter);
            ImageLoader.getInstance().loadCircle(getActivity(), avatarView, R.mipmap.ic_avatar_square);
            // An empty sex string still sets the ic_sex_1 image, but the false flag hides it.
            updateSex("", false);
        } else if (event == 104) {
            ImageLoader.getInstance().loadCircle(getActivity(), avatarView, UserPrefs.getAvatar(getActivity()));
        }
    }

    @Override
    protected void initView(View rootView) {
        unreadHintView = (ImageView) rootView.findViewById(R.id.ll_activity_personal_21);
        unreadText = (TextView) rootView.findViewById(R.id.tv_activity_personal_unread);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_activity_personal_avatar);
        nameText = (TextView) rootView.findViewById(R.id.tv_activity_personal_name);
        sexView = (ImageView) rootView.findViewById(R.id.iv_activity_personal_sex);
        cureInfoContainer = (LinearLayout) rootView.findViewById(R.id.ll_activity_personal_show_cureinfo);
        personalInfoContainer = (LinearLayout) rootView.findViewById(R.id.ll_activity_personal_show_personalinfo);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.ll_activity_personalinfo);
        cureInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_activity_cureinfo);
        myDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_activity_personal_mydata);
        myZxingLayout = (LinearLayout) rootView.findViewById(R.id.ll_activity_personal_myzxing);
        myDoctorLayout = (LinearLayout) rootView.findViewById(R.id.ll_activity_personal_mydoctor);
        myQuestionLayout = (LinearLayout) rootView.findViewById(R.id.ll_activity_personal_myquestion);
        questionnaireLayout = (LinearLayout) rootView.findViewById(R.id.ll_activity_personal_questionnaire);
        returnVisitLayout = (LinearLayout) rootView.findViewById(R.id.ll_activity_personal_return_visit);
        divider1 = rootView.findViewById(R.id.view1);
        divider2 = rootView.findViewById(R.id.view2);


        nameText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        cureInfoLayout.setOnClickListener(this);
        myDataLayout.setOnClickListener(this);
        myZxingLayout.setOnClickListener(this);
        myDoctorLayout.setOnClickListener(this);
        myQuestionLayout.setOnClickListener(this);
        questionnaireLayout.setOnClickListener(this);
        returnVisitLayout.setOnClickListener(this);
        // The screen starts on the personal info panel, the same panel the personalinfo tab shows,
        // but the dividers are left as the layout sets them.
        cureInfoContainer.setVisibility(View.GONE);
        personalInfoContainer.setVisibility(View.VISIBLE);

        // The logged-out state is applied first, then overwritten when a user is logged in, so
        // each view ends in one known state.
        nameText.setEnabled(true);
        avatarView.setEnabled(true);
        sexView.setVisibility(View.GONE);

        if (CustomApplication.isLoggedIn()) {
            nameText.setEnabled(false);
            avatarView.setEnabled(false);
            User user = UserPrefs.getUser(getActivity());
            nameText.setText(user.getName());
            ImageLoader.getInstance().loadCircle(getActivity(), avatarView, user.getAvatar());
            updateSex(user.getGender(), true);
        }
        // The subscription is made after the initial state is set, so later events override that
        // state rather than being overwritten by it.
        registerRxBus();

    }


    /**
     * Only the exact string "0" picks ic_sex_0. Any other value, including null or "", picks
     * ic_sex_1, and "0".equals does not throw on null. Whether the icon is shown depends only on
     * isShow, not on the value.
     */
    public void updateSex(String sex, boolean isShow) {
        if ("0".equals(sex)) {
            sexView.setImageResource(R.mipmap.ic_sex_0);
        } else {
            sexView.setImageResource(R.mipmap.ic_sex_1);
        }
        if (isShow)
            sexView.setVisibility(View.VISIBLE);
        else
            sexView.setVisibility(View.GONE);
    }

    /**
     * When logged out, the hint image is shown in place of the count, and the manager is neither
     * created nor read. When logged in, for example, 150 unread records display as "99", and 0
     * shows the hint image instead of a number.
     */
    public void refreshUnread() {
        if (!CustomApplication.isLoggedIn()) {
            unreadText.setVisibility(View.GONE);
            unreadHintView.setVisibility(View.VISIBLE);
            return;
        }
        if (messageCounter == null) {
            messageCounter = new ChatRecordManager();
        }
        unreadCount = messageCounter.getUnreadCount();
        if (unreadCount > 99) {
            unreadCount = 99;
        }
        if (unreadCount == 0) {
            unreadHintView.setVisibility(View.VISIBLE);
            unreadText.setVisibility(View.GONE);
        } else {
            // The count is turned into a String, because setText(int) would treat the number as a
            // string resource id.
            unreadText.setText("" + unreadCount);
            unreadHintView.setVisibility(View.GONE);
            unreadText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These two cases are reached only while the name and avatar are enabled, which is the
            // logged-out state.
            case R.id.iv_activity_personal_avatar:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;  //调起登录界面
            case R.id.tv_activity_personal_name:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;//调起登录界面
            case R.id.ll_activity_personalinfo:
                // The two tabs are mutually exclusive: each shows its own divider and panel and
                // hides the other pair.
                divider1.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.GONE);
                cureInfoContainer.setVisibility(View.GONE);
                personalInfoContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_activity_cureinfo:
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.VISIBLE);
                cureInfoContainer.setVisibility(View.VISIBLE);
                personalInfoContainer.setVisibility(View.GONE);
                break;
            case R.id.ll_activity_personal_mydata://调起个人资料界面
                // Every row from here on goes through startActivityWithLoginCheck, unlike the two
                // tab headers above, which only switch panels.
                startActivityWithLoginCheck(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.ll_activity_personal_myzxing://调起我的二维码界面
                startActivityWithLoginCheck(new Intent(getActivity(), ZXingActivity.class));
                break;
            case R.id.ll_activity_personal_mydoctor://调起我的医生界面
                startActivityWithLoginCheck(new Intent(getActivity(), MyDoctorActivity.class));
                break;
            case R.id.ll_activity_personal_myquestion://调起我的问题界面
                startActivityWithLoginCheck(new Intent(getActivity(), MyquestionActivity.class));
                break;
            case R.id.ll_activity_personal_questionnaire://调起我的问卷界面
                startActivityWithLoginCheck(new Intent(getActivity(), QuestionnaireActivity.class));
                break;
            case R.id.ll_activity_personal_return_visit://调起随访界面
                startActivityWithLoginCheck(new Intent(getActivity(), VisitActivity.class));
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread count is recomputed on every resume, so it reflects records changed while
        // another screen was in front.
        refreshUnread();
    }
}

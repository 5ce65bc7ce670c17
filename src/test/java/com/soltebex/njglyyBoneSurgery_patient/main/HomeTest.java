/*
 * Tests the home tab of MainActivity: the banner and the destination of each home entry.
 * Destinations are read from the intent each tap tries to start, without running the target. setUp
 * launches the main screen and drains every intent started at launch, so tap() returns only what
 * one click started. The login-gated entries lead to LoginActivity until login() is called and to
 * their own pages afterwards. departmentPages starts each department page from its entry's intent,
 * then checks its title, body text and back arrow.
 */
package com.soltebex.njglyyBoneSurgery_patient.main;

import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.expert.activity.ExpertActivity;
import com.soltebex.njglyyBoneSurgery_patient.hospital.activity.IntroduceActivity;
import com.soltebex.njglyyBoneSurgery_patient.hospital.activity.ProcessActivity;
import com.soltebex.njglyyBoneSurgery_patient.hospital.activity.TreatmentActivity;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.LoginActivity;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.MainActivity;
import com.soltebex.njglyyBoneSurgery_patient.news.activity.HealthGuideActivity;
import com.soltebex.njglyyBoneSurgery_patient.question.activity.AskQuestionActivity;
import com.soltebex.njglyyBoneSurgery_patient.questionnaire.activity.QuestionnaireActivity;
import com.soltebex.njglyyBoneSurgery_patient.visit.activity.VisitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab and the department pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Launched fresh in setUp; tap() and opens() click views on it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server();
        // Launching may start activities of its own. The loop after it empties that queue so the
        // first tap reads its own intent.
        main = launch(MainActivity.class);
        while (nextStarted() != null) ;
    }

    /**
     * Clicks a view and returns the intent it started, or null if the click started nothing.
     */
    private Intent tap(int id) {
        main.findViewById(id).performClick();
        return nextStarted();
    }

    private void opens(int id, Class<?> cls) {
        // Fails with a null dereference, not an assertion, if the click started no activity.
        assertEquals(cls.getName(), tap(id).getComponent().getClassName());
    }

    @Test
    public void bannerAndEntries() {
        // The banner's first child is taken to be its ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        // With a single image page, the pager does not take a press at (5, 5): dispatchTouchEvent
        // returns false.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0) instanceof ImageView);
        assertFalse(pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));

        opens(R.id.ll_fragment_home_tepartment, IntroduceActivity.class);
        opens(R.id.ll_fragment_home_treatment, TreatmentActivity.class);
        opens(R.id.ll_fragment_home_process, ProcessActivity.class);
        opens(R.id.ll_fragment_home_expertintroduction, ExpertActivity.class);
        // News and health guide open the same activity. Only the news entry adds the extra "type"
        // = "1", and the guide entry sends none.
        Intent news = tap(R.id.ll_fragment_home_news);
        assertEquals(HealthGuideActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("1", news.getStringExtra("type"));
        Intent guide = tap(R.id.ll_fragment_home_healthguide);
        assertEquals(HealthGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertNull(guide.getStringExtra("type"));

        // logged out, the gated entries ask for a login first
        int[] gated = {R.id.ll_fragment_home_visit, R.id.ll_fragment_home_questionnaire, R.id.ll_fragment_home_online};
        for (int id : gated) {
            opens(id, LoginActivity.class);
        }
        // login() may start activities too. The loop after it drains them so the next opens()
        // reads the entry's own intent.
        login();
        while (nextStarted() != null) ;
        opens(R.id.ll_fragment_home_visit, VisitActivity.class);
        opens(R.id.ll_fragment_home_questionnaire, QuestionnaireActivity.class);
        opens(R.id.ll_fragment_home_online, AskQuestionActivity.class);
    }

    @Test
    public void departmentPages() {
        // Three parallel arrays share index i: the page class, the home entry that opens it, and
        // the string resources for its title and content.
        Class<?>[] pages = {IntroduceActivity.class, TreatmentActivity.class, ProcessActivity.class};
        int[] entries = {R.id.ll_fragment_home_tepartment, R.id.ll_fragment_home_treatment, R.id.ll_fragment_home_process};
        int[][] strings = {{R.string.activity_introduce_title, R.string.activity_introduce_content},
                {R.string.activity_treatment_title, R.string.activity_treatment_content},
                {R.string.activity_process_title, R.string.activity_process_content}};
        for (int i = 0; i < pages.length; i++) {
            @SuppressWarnings("unchecked")
            Activity page = launch((Class<Activity>) pages[i], tap(entries[i]));
            assertEquals(page.getString(strings[i][0]), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(page.getString(strings[i][1]), ((TextView) page.findViewById(R.id.tv_hospital_content)).getText().toString());
            // The page's isFinishing() flag is then checked to confirm that finish() was called.
            page.findViewById(R.id.iv_left).performClick();   // back arrow closes the page
            assertTrue(page.isFinishing());
        }
    }
}

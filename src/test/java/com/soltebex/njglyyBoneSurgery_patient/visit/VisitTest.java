/*
 * Exercises the follow-up visit list and its detail screen against the server fixture: rows are
 * read as newline-joined text, and tapping a row captures the started intent and launches it as
 * the detail screen. Dialogs are answered through the most recent AlertDialog, and a click is
 * followed by idle() so any request it starts can finish. Confirming a visit ends the detail with
 * result 100, which the test hands back to the list so that the list refreshes. The tests also
 * cover the "type" extra, the buttons for each visit state, the dialog for an expired visit, and
 * the strict comparison in DateUtil.isDateAfter.
 */
package com.soltebex.njglyyBoneSurgery_patient.visit;

import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.TestSupport;
import com.soltebex.njglyyBoneSurgery_patient.common.util.DateUtil;
import com.soltebex.njglyyBoneSurgery_patient.visit.activity.VisitActivity;
import com.soltebex.njglyyBoneSurgery_patient.visit.activity.VisitDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Follow-up visits: the list, the detail with its survey, confirm / refuse, expiry. */
@RunWith(RobolectricTestRunner.class)
public class VisitTest {
    private VisitActivity visits;
    private ListView list;
    /**
     * The last detail intent, kept so that its result can be delivered back to the list that
     * started it.
     */
    private Intent opened;

    @Before
    public void setUp() {
        server();
    }

    private void openList(Intent intent) {
        // Clears earlier queued starts, so nextStarted() in open() returns the detail intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        visits = launch(VisitActivity.class, intent);
        list = visits.findViewById(R.id.lv_visit_content);
    }

    private String row(int position) {
        return TestSupport.row(list, position);
    }

    /** Taps a row and shows the detail screen once its survey has loaded. */
    private VisitDetailActivity open(int position) {
        // The click is made by position only, and the intent the list starts is then captured and
        // launched.
        list.performItemClick(null, position, position);
        opened = nextStarted();
        VisitDetailActivity detail = launch(VisitDetailActivity.class, opened);
        ViewGroup tags = detail.findViewById(R.id.id_visttdetail_flowlayout);
        // The survey tags load asynchronously, so the detail is returned only once at least one
        // tag is shown.
        await(() -> tags.getChildCount() > 0);
        return detail;
    }

    private static String screen(Activity activity) {
        return texts(activity.findViewById(android.R.id.content));
    }

    private static AlertDialog dialog() {
        // The latest dialog shown in the process, or null if none has been shown yet.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        // idle() lets the button's handler finish any request it posted.
        dialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void confirmAVisitAndTheListShowsIt() {
        login();
        openList(new Intent(RuntimeEnvironment.getApplication(), VisitActivity.class));
        await(() -> list.getCount() > 0);
        assertEquals(4, list.getCount());
        assertEquals("术后复诊\n随访医生：李明\n复诊时间：2099-06-01\n发送时间：2024-05-20 09:30:00\n待确认\n", row(0));

        VisitDetailActivity detail = open(0);
        assertEquals("随访详情\n随访医生：\n李明\n复诊时间：\n2099-06-01\n请于复诊当天上午8点前到骨科门诊报到，带好既往影像资料。\n"
                + "拍摄X光片\n伤口检查\n血常规\n确认参加\n拒绝参加\n", screen(detail));
        assertNull(dialog());

        detail.findViewById(R.id.btn_visttdetail_unconfirm).performClick();   // a slip: cancelled
        assertEquals("确认拒绝参加复诊吗?", shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Choosing the negative answer leaves the detail screen open.
        assertFalse(detail.isFinishing());

        detail.findViewById(R.id.btn_visttdetail_confirm).performClick();
        assertEquals("确认参加复诊吗?", shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        await(detail::isFinishing);
        assertEquals(100, shadowOf(detail).getResultCode());
        // Delivers result 100 to the list as if the detail had returned it; the list reloads, row
        // 0 reads as confirmed, and reopening it leaves only the refuse button.
        shadowOf(visits).receiveResult(opened, 100, null);
        await(() -> row(0).endsWith("已确认\n"));
        assertTrue(screen(open(0)).endsWith("血常规\n拒绝参加\n"));
    }

    @Test
    public void buttonsFollowTheStateAndExpiry() {
        login();
        // With type "1", the same list opens under a different title.
        openList(new Intent(RuntimeEnvironment.getApplication(), VisitActivity.class).putExtra("type", "1"));
        await(() -> list.getCount() > 0);
        assertTrue(screen(visits).startsWith("随访提醒\n"));
        assertTrue(row(1).endsWith("已确认\n") && row(3).endsWith("已拒绝\n"));

        // three quests: the answer is the second's, the tags the third's; "1" refuse only, "5" confirm only
        assertTrue(screen(open(1)).endsWith("请穿宽松衣物，评估约需一小时。\n关节活动度\n肌力测试\n拒绝参加\n"));
        assertTrue(screen(open(3)).endsWith("关节活动度\n肌力测试\n确认参加\n"));
        // Neither state-specific screen raises a dialog.
        assertNull(dialog());

        VisitDetailActivity expired = open(2);
        assertTrue(screen(expired).endsWith("2020-03-10\n请于复诊当天上午8点前到骨科门诊报到，带好既往影像资料。\n拍摄X光片\n伤口检查\n血常规\n"));
        // A visit date in the past shows no action buttons and opens the expiry dialog straight
        // away.
        assertEquals("您的随访已过期!", shadowOf(dialog()).getMessage().toString());

        assertTrue(DateUtil.isDateAfter("2024-05-02", "2024-05-01"));
        // The comparison is strict: equal dates give false.
        assertFalse(DateUtil.isDateAfter("2024-05-01", "2024-05-01"));
        assertFalse(DateUtil.isDateAfter("2023-12-31", "2024-01-01"));
    }

    @Test
    public void newPatientSeesNoVisits() {
        loginNewPatient();
        openList(new Intent(RuntimeEnvironment.getApplication(), VisitActivity.class));
        // A patient with no visits gets the empty-state view, and the list is hidden.
        await(() -> visits.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }
}

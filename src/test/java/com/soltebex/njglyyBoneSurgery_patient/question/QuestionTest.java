/*
 * Tests the question features end to end: writing a question with its draft dialog, the paged list
 * of a patient's questions with refresh, a question's replies and sending a reply, and
 * DateUtil.formatRelativeTime. Most tests log in through loginPatient, which also drops the
 * intents the login started, so nextStarted sees only the screen under test. List rows are
 * compared as newline-joined text through row(). A failed request is forced by setting
 * http.proxyPort to 1, and ApiServer.start() is called afterwards.
 */
package com.soltebex.njglyyBoneSurgery_patient.question;

import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.util.DateUtil;
import com.soltebex.njglyyBoneSurgery_patient.question.activity.AskQuestionActivity;
import com.soltebex.njglyyBoneSurgery_patient.question.activity.MyquestionActivity;
import com.soltebex.njglyyBoneSurgery_patient.question.activity.QuestionDetailActivity;
import com.soltebex.njglyyBoneSurgery_patient.question.model.Question;
import com.soltebex.njglyyBoneSurgery_patient.user.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import apiserver.ApiServer;

/** Ask a question, my questions and their replies. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    @Before
    public void setUp() {
        server();
    }

    private static void loginPatient() {
        login();
        // Clears what login() started, so later nextStarted calls see only what the test itself
        // causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static boolean back(Activity activity) {
        // The back key goes straight to onKeyDown, and idling afterwards makes any dialog it opens
        // show. The return value says whether the screen handled the key.
        boolean handled = activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        return handled;
    }


    @Test
    public void askQuestionStoresItClearsTheDraftAndOpensMyQuestions() {
        loginPatient();
        AskQuestionActivity ask = launch(AskQuestionActivity.class);
        // The title has spaces around it; the saved draft reads back trimmed.
        type(ask, R.id.et_activity_question_title, " 腰痛 ");
        type(ask, R.id.et_activity_question_content, "弯腰时腰部疼痛");
        back(ask);
        press(DialogInterface.BUTTON_POSITIVE);   // save the draft

        ask = launch(AskQuestionActivity.class);
        assertEquals("腰痛", text(ask, R.id.et_activity_question_title));
        // The trimmed title has two characters, which is under the three-character minimum: a
        // toast shows and no confirm dialog opens.
        ask.findViewById(R.id.tv_right).performClick();
        assertEquals("标题不能少于3个字符", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(ask, R.id.et_activity_question_title, "腰部疼痛");
        ask.findViewById(R.id.tv_right).performClick();
        // Confirming sends the question. On success the screen finishes, shows a toast and starts
        // MyquestionActivity.
        press(DialogInterface.BUTTON_POSITIVE);
        await(ask::isFinishing);
        assertEquals("提交成功", lastToast());
        Intent next = nextStarted();
        assertEquals(MyquestionActivity.class.getName(), next.getComponent().getClassName());

        MyquestionActivity my = launch(MyquestionActivity.class, next);
        ListView list = my.findViewById(R.id.lv_myquestion_content);
        await(() -> list.getCount() > 0);
        // The new question is row 0 with the just-now time text, and a fresh AskQuestionActivity
        // opens empty because submitting cleared the draft.
        assertEquals("张伟\n刚刚\n腰部疼痛\n弯腰时腰部疼痛\n", row(list, 0));
        assertEquals("", text(launch(AskQuestionActivity.class), R.id.et_activity_question_title));
    }

    @Test
    public void backAsksToSaveKeepOrDropTheDraft() {
        loginPatient();
        AskQuestionActivity ask = launch(AskQuestionActivity.class);
        ask.findViewById(R.id.iv_left).performClick();   // nothing typed: closes without asking
        assertTrue(ask.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ask = launch(AskQuestionActivity.class);
        type(ask, R.id.et_activity_question_title, "膝盖疼");
        type(ask, R.id.et_activity_question_content, "走路");
        assertTrue(back(ask));
        // Neutral keeps the screen open with the draft still typed in.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(ask.isFinishing());
        ask.findViewById(R.id.tv_right).performClick();
        // The content has two characters, so submit is refused with the content-length toast.
        assertEquals("内容不能少于3个字符", lastToast());
        back(ask);
        // Positive saves the draft and closes, and the next launch shows both fields again.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ask.isFinishing());

        ask = launch(AskQuestionActivity.class);
        assertEquals("膝盖疼", text(ask, R.id.et_activity_question_title));
        assertEquals("走路", text(ask, R.id.et_activity_question_content));
        ask.findViewById(R.id.iv_left).performClick();
        // Negative drops the draft and closes, so the next launch opens with both fields empty.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ask.isFinishing());
        ask = launch(AskQuestionActivity.class);
        assertEquals("", text(ask, R.id.et_activity_question_title) + text(ask, R.id.et_activity_question_content));
    }

    @Test
    public void myQuestionsPageRefreshAndReply() {
        loginPatient();
        MyquestionActivity my = launch(MyquestionActivity.class);
        assertEquals("我的提问", text(my, R.id.tv_title));
        ListView list = my.findViewById(R.id.lv_myquestion_content);
        await(() -> list.getCount() > 0);
        // The first page holds 10 questions, newest first.
        assertEquals(10, list.getCount());
        assertEquals("张伟\n2024年06月12日\n复查项目\n复查需要拍哪些片子？\n", row(list, 0));
        for (int i = 0; i < 60; i++) {   // the user scrolls down to the end and on
            list.scrollListBy(40);
            idle();
        }
        await(() -> list.getCount() > 10);
        // Scrolling past the end asks for more again, but the second page added only 2 rows and no
        // third page comes. The count stays 12, and row 11 is question id 1.
        for (int i = 0; i < 60; i++) {
            list.scrollListBy(40);
            idle();
        }
        await(() -> list.getLastVisiblePosition() == 11);
        assertEquals(12, list.getCount());   // the second page once, then nothing more
        assertEquals("1", ((Question) list.getItemAtPosition(11)).getId());
        assertEquals(View.GONE, my.findViewById(R.id.tv_myquestion_nodata).getVisibility());

        list.setSelection(0);   // pull to refresh at the top
        idle();
        // onRefresh reloads page one, so the list drops back to 10 rows before scrolling loads the
        // 2 extra rows again.
        my.onRefresh();
        await(() -> list.getCount() == 10);
        // The loop stops as soon as loading has added rows.
        for (int i = 0; i < 60 && list.getCount() == 10; i++) {
            list.scrollListBy(40);
            idle();
        }
        await(() -> list.getCount() == 12);
        // Row 11 opens its detail screen, whose list starts with the question itself and is
        // followed by the replies.
        list.performItemClick(null, 11, 11);
        QuestionDetailActivity detail = launch(QuestionDetailActivity.class, nextStarted());
        ListView replies = detail.findViewById(R.id.question_list);
        await(() -> replies.getCount() == 3);
        assertEquals("张伟\n2024年05月21日\n标题：术后膝盖肿胀\n内容：膝关节置换术后两周，膝盖还有些肿胀，正常吗？\n", row(replies, 0));
        assertEquals("李明\n术后两周轻度肿胀属正常，可抬高患肢并冰敷。\n2024年05月22日\n", row(replies, 1));
        assertEquals("好的，谢谢医生！\n2024年05月22日\n", row(replies, 2));

        type(detail, R.id.reply, "  ");
        // Two spaces trim to nothing, so the empty-reply toast shows rather than the too-short
        // one.
        detail.findViewById(R.id.submit).performClick();
        assertEquals("请输入回复内容", lastToast());
        type(detail, R.id.reply, "  好的");   // spaces do not count
        detail.findViewById(R.id.submit).performClick();
        assertEquals("您的回复内容太短！", lastToast());
        type(detail, R.id.reply, "明天去复查");
        detail.findViewById(R.id.submit).performClick();
        // A sent reply is appended as row 3 with the just-now time, and the input is cleared.
        await(() -> replies.getCount() == 4);
        assertEquals("明天去复查\n刚刚\n", row(replies, 3));
        assertEquals("", text(detail, R.id.reply));
        System.setProperty("http.proxyPort", "1");   // the server can't be reached: the reply stays to send again
        type(detail, R.id.reply, "几点去复查");
        detail.findViewById(R.id.submit).performClick();
        await(() -> lastToast().equals("网络连接失败，请稍后重试"));
        assertEquals("几点去复查", text(detail, R.id.reply));
        // Restores the server for the tests that follow this forced failure.
        ApiServer.start();
    }

    /**
     * The same pattern formats the test times and is passed to formatRelativeTime as its format.
     */
    private static final String F = "yyyy-MM-dd HH:mm:ss";

    /** Checks the text for a time some seconds before now; times before this year always show the full date. */
    private static void relative(String expected, Calendar time) {
        // This is midnight on January 1 of the current year. A time before it expects the full
        // year-month-day text instead of expected, so the checks still hold in the first days of
        // January.
        Calendar year = Calendar.getInstance();
        year.set(year.get(Calendar.YEAR), 0, 1, 0, 0, 0);
        String want = time.before(year) ? new SimpleDateFormat("yyyy年MM月dd日").format(time.getTime()) : expected;
        assertEquals(want, DateUtil.formatRelativeTime(new SimpleDateFormat(F).format(time.getTime()), F));
    }

    private static Calendar at(Calendar from, int field, int amount) {
        // Works on a clone, so add never changes the base calendar.
        Calendar c = (Calendar) from.clone();
        c.add(field, amount);
        return c;
    }

    @Test
    public void relativeTimeRules() {
        // Null input and text that does not match the pattern both give an empty string.
        assertEquals("", DateUtil.formatRelativeTime(null, F));
        assertEquals("", DateUtil.formatRelativeTime("2024/05/01 10:00", F));
        assertEquals("2000年03月04日", DateUtil.formatRelativeTime("2000-03-04 10:00:00", F));
        Calendar now = Calendar.getInstance();
        relative("刚刚", at(now, Calendar.SECOND, -30));
        relative("2分钟前", at(now, Calendar.SECOND, -150));   // whole minutes, rounded down
        Calendar today = Calendar.getInstance();
        today.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        today.set(Calendar.MILLISECOND, 0);
        // 121 minutes back may cross midnight. While it is still today the text counts hours;
        // otherwise it shows yesterday with the clock time, so at 01:00 the time lands on 22:59
        // yesterday.
        Calendar twoHours = at(now, Calendar.MINUTE, -121);
        relative(twoHours.after(today) ? "2小时前" : "昨天" + new SimpleDateFormat("HH:mm").format(twoHours.getTime()), twoHours);
        // One hour before today's midnight is 23:00 yesterday.
        relative("昨天23:00", at(today, Calendar.HOUR_OF_DAY, -1));
        // 62 hours before midnight is 10:00 three days earlier, which shows month and day only.
        Calendar older = at(today, Calendar.HOUR_OF_DAY, -62);
        relative(new SimpleDateFormat("MM月dd日").format(older.getTime()), older);
    }

    @Test
    public void newPatientSeesNoQuestions() {
        loginNewPatient();
        MyquestionActivity my = launch(MyquestionActivity.class);
        // An empty list shows the no-data view.
        await(() -> my.findViewById(R.id.tv_myquestion_nodata).getVisibility() == View.VISIBLE);
        ListView list = my.findViewById(R.id.lv_myquestion_content);
        assertEquals(0, list.getCount());
        // a question, then the server has none again: a refresh empties the list
        post("quest/create", "{\"token\":\"" + UserPrefs.getToken(my) + "\",\"title\":\"复查\",\"content\":\"几点复查\"}");
        my.onRefresh();
        await(() -> list.getCount() == 1);
        // After ApiServer.reset() the patient is logged in again, and the next refresh must clear
        // the one row shown and bring back the no-data view.
        ApiServer.reset();
        loginNewPatient();
        my.onRefresh();
        await(() -> my.findViewById(R.id.tv_myquestion_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());
    }
}

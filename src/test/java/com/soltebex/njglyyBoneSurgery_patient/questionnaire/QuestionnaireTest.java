/*
 * Tests the questionnaire list and its detail page. The list's ViewPager holds the unanswered tab
 * at index 0 and the answered tab at index 1, and the detail page shows a WebView. openList
 * launches the list and waits for the pager adapter, which tab() and rows() read through; rows()
 * flattens a tab's list into row texts each followed by '|'. submit() marks the item answered on
 * the server, calls the page's "question" bridge, leaves and hands the result back to the list,
 * whose tabs then reload.
 */
package com.soltebex.njglyyBoneSurgery_patient.questionnaire;

import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.questionnaire.activity.QuestionnaireActivity;
import com.soltebex.njglyyBoneSurgery_patient.questionnaire.activity.QuestionnaireDetailActivity;
import com.soltebex.njglyyBoneSurgery_patient.questionnaire.adapter.QuestionnairePagerAdapter;
import com.soltebex.njglyyBoneSurgery_patient.user.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** Questionnaires: unanswered / answered tabs, the detail page, its bridge and leave guard. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {
    private QuestionnaireActivity activity;

    @Before
    public void setUp() {
        server();
    }

    private void openList(Intent intent) {
        // Cleared first so that open() later reads the detail intent and not an earlier one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity = launch(QuestionnaireActivity.class, intent);
        // The pager adapter is set only after loading, and tab() would fail on a null adapter.
        await(() -> ((ViewPager) activity.findViewById(R.id.viewpage_admin)).getAdapter() != null);
    }

    private View tab(int i) {
        QuestionnairePagerAdapter pager = (QuestionnairePagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpage_admin)).getAdapter();
        return pager.getItem(i).getView();
    }

    private String rows(int tab) {
        ListView list = tab(tab).findViewById(R.id.lv_questionnair);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(row(list, i)).append('|');
        }
        return out.toString();
    }

    private QuestionnaireDetailActivity open(int tab, int position) {
        ListView list = tab(tab).findViewById(R.id.lv_questionnair);
        // The position doubles as the id. The click must start the detail screen, which is then
        // launched from that intent.
        list.performItemClick(null, position, position);
        return launch(QuestionnaireDetailActivity.class, nextStarted());
    }

    private static String url(QuestionnaireDetailActivity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static void leave(QuestionnaireDetailActivity detail, int button) {
        detail.findViewById(R.id.iv_left).performClick();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The leave guard must show exactly this message before a button is pressed.
        assertEquals("问卷尚未提交，确定要离开吗？", texts(ask.findViewById(android.R.id.message)).trim());
        press(button);
    }

    @Test
    public void answerAQuestionnaireAndTheTabsRefresh() throws Exception {
        login();
        openList(new Intent(RuntimeEnvironment.getApplication(), QuestionnaireActivity.class));
        assertTrue(texts(activity.findViewById(android.R.id.content)).startsWith("我的问卷\n未答卷\n已答卷\n"));
        assertEquals("术后满意度调查\n查看\n发卷人：李明\n发卷时间：2024-06-12 09:00:00\n|"
                + "康复情况问卷\n查看\n发卷人：王芳\n发卷时间：2024-06-15 16:00:00\n|", rows(0));
        assertEquals("疼痛评估问卷\n查看\n发卷人：王芳\n答卷时间：2024-05-03 20:15:00\n|", rows(1));

        QuestionnaireDetailActivity detail = open(0, 0);
        // An unanswered item loads the prompt page with the user's uid, URL-encoded name and
        // questionnaire id.
        assertEquals("http://wechat.hospital.example/section/1058/pages/prompt.jsp?from=app&uid=1001&name=%E5%BC%A0%E4%BC%9F&id=11", url(detail));
        leave(detail, DialogInterface.BUTTON_NEGATIVE);   // a slip: stays to answer
        assertFalse(detail.isFinishing());

        submit(detail, "11");
        // Once the result reaches the list both tabs reload: the answered tab gains the item, and
        // the unanswered tab keeps one row.
        await(() -> rows(1).contains("术后满意度调查"));
        assertTrue(rows(0).startsWith("康复情况问卷") && rows(0).split("\\|").length == 1);
        submit(open(0, 0), "13");
        // With both answered, tab 0 shows only the empty text and tab 1 holds three rows.
        await(() -> texts(tab(0)).equals("暂无问卷\n"));
        assertEquals(3, rows(1).split("\\|").length);
    }

    /** The page stores the answers and calls the app's "question" bridge; then the user leaves. */
    private void submit(QuestionnaireDetailActivity detail, String id) throws Exception {
        // Marks the item with isconfirmed 3 on the server before the bridge call, so the reload
        // that follows finds it answered.
        post("visit/modify", "{\"token\":\"" + UserPrefs.getToken(detail) + "\",\"id\":\"" + id + "\",\"isconfirmed\":\"3\"}");
        Object bridge = shadowOf((WebView) detail.findViewById(R.id.webView)).getJavascriptInterface("question");
        // The bridge object's class is not imported here, so onClick is looked up and called by
        // reflection.
        Method onClick = bridge.getClass().getMethod("onClick", String.class);
        onClick.setAccessible(true);
        onClick.invoke(bridge, "submit");
        idle();
        // After submit, back closes the page at once with no leave dialog.
        detail.findViewById(R.id.iv_left).performClick();
        assertTrue(detail.isFinishing());
        // Delivers the detail screen's result to the list, which starts the tab reload the caller
        // waits for.
        shadowOf(activity).receiveResult(detail.getIntent(), 0, null);
    }

    @Test
    public void detailPageAndLeaveGuardFollowTheState() {
        login();
        // With type "1" the list shows a different title.
        openList(new Intent(RuntimeEnvironment.getApplication(), QuestionnaireActivity.class).putExtra("type", "1"));
        assertTrue(texts(activity.findViewById(android.R.id.content)).startsWith("问卷调查\n"));

        QuestionnaireDetailActivity answered = open(1, 0);
        // An answered item opens the result page and closes without the leave guard.
        assertEquals("http://wechat.hospital.example/section/1058/pages/result.jsp?id=12&from=app", url(answered));
        answered.findViewById(R.id.iv_left).performClick();
        assertTrue(answered.isFinishing());

        QuestionnaireDetailActivity unanswered = open(0, 1);
        assertTrue(url(unanswered).endsWith("prompt.jsp?from=app&uid=1001&name=%E5%BC%A0%E4%BC%9F&id=13"));
        leave(unanswered, DialogInterface.BUTTON_POSITIVE);
        assertTrue(unanswered.isFinishing());
    }

    @Test
    public void newPatientHasNoQuestionnaires() {
        loginNewPatient();
        openList(new Intent(RuntimeEnvironment.getApplication(), QuestionnaireActivity.class));
        for (int i = 0; i < 2; i++) {
            assertEquals("暂无问卷\n", texts(tab(i)));
        }
    }
}

/*
 * Covers the notification list screen and the push path: registration results, tag calls,
 * messages, unregistering and a tapped notification routed through SplashActivity. Each result is
 * read back from the TPushReceiver log tag as one line per entry, so the receiver's log text and
 * its order are what the assertions check. tap() delivers a notification, replays its content
 * intent into SplashActivity and returns the screens started afterwards.
 */
package com.soltebex.njglyyBoneSurgery_patient.notify;

import static android.Manifest.permission.*;
import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.widget.*;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.MainActivity;
import com.soltebex.njglyyBoneSurgery_patient.notify.activity.NotifyActivity;
import com.soltebex.njglyyBoneSurgery_patient.notify.push.PushHelper;
import com.soltebex.njglyyBoneSurgery_patient.splash.SplashActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.stream.Collectors;

/** The notifications list; push: PushHelper, MessageReceiver, a tapped notification. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    private Application app;

    @Before
    public void setUp() {
        server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void listShowsItsItems() {
        // resolveActivity returns null unless the activity is declared in the manifest.
        assertNotNull(app.getPackageManager().resolveActivity(new Intent(app, NotifyActivity.class), 0));
        NotifyActivity notify = launch(NotifyActivity.class);
        assertEquals(notify.getString(R.string.activity_notify_title), ((TextView) notify.findViewById(R.id.tv_title)).getText());
        ListView list = (ListView) notify.findViewById(R.id.lv_notify_content);
        // the one seeded item is added to itself: two rows
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, list.getChildCount());
        // tapping a row opens nothing
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(nextStarted());
    }

    @Test
    public void receiverGetsEveryResult() {
        // Registering with no account and then with account 1001 must log two results, each with a
        // 40-character token.
        PushHelper.registerPush(app, null);
        PushHelper.registerPush(app, "1001");
        XGPushManager.setTag(app, "bone");
        XGPushManager.deleteTag(app, "bone");
        // An empty tag must fail with error code 10004 rather than be set.
        XGPushManager.setTag(app, "");
        XGPushManager.deliverTextMessage(app, "t", "c", "{\"key\":\"v1\"}");
        PushHelper.unregisterPush(app);
        idle();
        String log = receiverLog();
        // The regex pins the whole log, so any extra, missing or reordered receiver line fails the
        // test.
        assertTrue(log, log.matches("XGPushRegisterResult \\[token=\\w{40}, account=null]注册成功\n"
                + "XGPushRegisterResult \\[token=\\w{40}, account=1001]注册成功\n"
                + "\"bone\"设置成功\n\"bone\"删除成功\n\"\"设置失败,错误码：10004\n"
                + "get custom value:v1\n收到消息:.*customContent=\\{\"key\":\"v1\"}]\n反注册成功\n"));
        // unregistered: nothing reaches the device
        assertFalse(XGPushManager.deliverTextMessage(app, "t", "c", null));
    }

    @Test
    public void tappedNotificationOpensItsScreenAfterMain() {
        PushHelper.registerPush(app, "-1");
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, ACCESS_FINE_LOCATION, RECORD_AUDIO, CAMERA);
        // The "type" in the custom JSON picks the screen: 2, 3 and 23 each start a screen after
        // MainActivity, while 9 and text that is not JSON start MainActivity alone.
        assertEquals("MainActivity VisitActivity", tap("{\"type\":\"2\",\"key\":\"v2\"}"));
        assertTrue(receiverLog().matches("(?s).*get custom value:v2\n通知被打开 :XGPushClickedResult.*"));
        assertEquals("MainActivity QuestionnaireActivity", tap("{\"type\":\"3\"}"));
        assertEquals("MainActivity HealthGuideActivity", tap("{\"type\":\"23\"}"));
        assertEquals("MainActivity", tap("{\"type\":\"9\"}"));
        assertEquals("MainActivity", tap("not json"));
        // with the main screen open it is not started again
        launch(MainActivity.class);
        assertEquals("VisitActivity", tap("{\"type\":\"2\"}"));
    }

    /** Returns the screens a tap on a pushed notification starts, in order. */
    private String tap(String custom) {
        // Idling first lets pending main-looper work finish before this notification is delivered.
        idle();
        long id = XGPushManager.deliverNotification(app, "复诊提醒", "请按时复诊", custom);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The PendingIntent is unwrapped to the Intent it would send, and that Intent then
        // launches SplashActivity as a real tap would.
        Intent click = shadowOf(shadowOf(nm).getNotification((int) id).contentIntent).getSavedIntent();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, click).setup().get();
        // After one second of looper time the splash screen must already be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        String started = "";
        for (Intent next; (next = nextStarted()) != null; ) {   // the latest start comes first
            // Every started screen is either MainActivity or carries type "1". Prepending each
            // name turns the latest-first queue into start order, so Visit followed by Main gives
            // "MainActivity VisitActivity".
            assertTrue(next.getComponent().getClassName().endsWith("MainActivity") || "1".equals(next.getStringExtra("type")));
            started = next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + started;
        }
        return started.trim();
    }

    private static String receiverLog() {
        // Each entry ends in a newline, which the tests' patterns rely on.
        return ShadowLog.getLogsForTag("TPushReceiver").stream().map(item -> item.msg + "\n").collect(Collectors.joining());
    }
}

/*
 * Exercises the patient's doctor list, the chat screen and the unread counters under Robolectric,
 * driving the chat manager directly to inject received and sent messages and connection events,
 * then reading what the screens show. Each test starts with the server fixture and a logged-in
 * user from TestSupport, and then initialises chat on the application. Every activity opened
 * through open() or added to opened is paused, stopped and destroyed afterwards, so listeners
 * registered in one test cannot react in the next. Screens are read as newline-joined text with
 * texts(), and asynchronous work is flushed with idle() or polled with await().
 */
package com.soltebex.njglyyBoneSurgery_patient.user;

import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ChatUserInfo;
import com.soltebex.njglyyBoneSurgery_patient.CustomApplication;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.MainActivity;
import com.soltebex.njglyyBoneSurgery_patient.splash.SplashActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.activity.ChatActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.activity.MyDoctorActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.util.ChatRecordManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My doctors, chat and the unread counts over the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Application context used for intents, the notification service and ChatUserInfo lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same chat manager both injects incoming messages and is queried for conversations, so
     * the screens and the assertions see one shared message store.
     */
    private final EMChatManager chat = EMClient.getInstance().chatManager();
    /**
     * Controllers are kept in creation order, so index 0 is the first screen a test opened;
     * myDoctors relies on this when it removes the doctor list by index.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before every test, so each one begins with the server fixture, a logged-in user and
        // chat initialised on the application.
        server();
        login();
        ((CustomApplication) app).initChat();
    }

    @After
    public void tearDown() {
        // Finishes the lifecycle of every controller still listed; myDoctors removes one it has
        // already destroyed, so none is destroyed twice.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume; idle() then flushes the
        // work those callbacks posted before the activity is handed back.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    private MyDoctorActivity doctors() {
        MyDoctorActivity a = open(MyDoctorActivity.class, new Intent(app, MyDoctorActivity.class));
        ListView list = a.findViewById(R.id.lv_expert_content);
        // Both doctor rows must be bound before rows are read; the tests assume the fixture yields
        // exactly two doctors.
        await(() -> list.getChildCount() == 2);
        return a;
    }

    private String row(Activity a, int i) {
        // getChildAt counts the visible child views rather than adapter positions, which is enough
        // for a two-row list.
        return texts(((ListView) a.findViewById(R.id.lv_expert_content)).getChildAt(i));
    }

    /** Taps a doctor and answers the permission prompt. */
    private void tap(MyDoctorActivity a, int i, boolean allow) {
        ListView list = a.findViewById(R.id.lv_expert_content);
        // The click must trigger a permission request; otherwise asked is null and the next line
        // fails.
        list.performItemClick(list.getChildAt(i), i, i);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so the allow branch only
        // has to record the grant on the application shadow, where later permission checks will
        // find it.
        int[] results = new int[asked.requestedPermissions.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // Delivers the answer the way the system would, and idle() lets the activity act on it, by
        // starting chat or showing a dialog.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle();
    }

    private List<Notification> notifications() {
        // Every notification posted so far in this test, read from the shadow of the system
        // service.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void myDoctors() {
        // Received before the list opens, so row 0 shows the message as the last one, with an
        // unread count of 1; a doctor with no conversation shows the placeholder line instead.
        chat.receiveTextMessage("txby_2001", "复诊时间到了");
        MyDoctorActivity a = doctors();
        assertEquals("李明\n主任医师\n复诊时间到了\n1\n", row(a, 0));
        assertEquals("王芳\n副主任医师\n未查到聊天记录\n", row(a, 1));
        // Loading the list also registers each doctor's nickname and avatar with ChatUserInfo
        // under the chat ID.
        assertEquals("李明", ChatUserInfo.getInstance(app).getNick("txby_2001"));
        assertEquals("http://api.hospital.example:18088/img/doctor-2002.png",
                ChatUserInfo.getInstance(app).getAvatar("txby_2002"));

        // A message arriving while the list is open updates row 1 in place and posts a
        // notification whose title is the doctor's nickname.
        chat.receiveTextMessage("txby_2002", "请按时服药");
        idle();
        assertEquals("王芳\n副主任医师\n请按时服药\n1\n", row(a, 1));
        assertEquals("王芳", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        View error = a.findViewById(R.id.fl_error_item);
        // A plain network loss shows the error strip, and restoring the connection hides it again.
        EMClient.getInstance().connectionLost(EMError.NETWORK_ERROR);
        idle();
        assertEquals(View.VISIBLE, error.getVisibility());
        EMClient.getInstance().connectionRestored();
        idle();
        assertEquals(View.GONE, error.getVisibility());

        tap(a, 0, true);
        // The chat intent carries the conversation ID, the doctor's nickname and the patient's own
        // ID and name.
        Intent chatIntent = nextStarted();
        assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        assertEquals("txby_2001", chatIntent.getStringExtra("userId"));
        assertEquals("李明", chatIntent.getStringExtra("key_1"));
        assertEquals("1001", chatIntent.getStringExtra("userID"));
        assertEquals("张伟", chatIntent.getStringExtra("userName"));

        a.finish();
        // Finishing the doctor list starts SplashActivity.
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Removed from opened so that tearDown does not destroy it a second time.
        opened.remove(0).pause().stop().destroy();
        chat.receiveTextMessage("txby_2001", "还在吗");   // the closed screen no longer listens
        assertEquals("请按时服药", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void deniedPermissionAndOtherDevice() {
        MyDoctorActivity a = doctors();
        tap(a, 1, false);
        // Declining the follow-up dialog shows the toast; the only recorded start is the
        // permission request itself, so no chat intent was queued.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("请先开启相关权限后使用聊天功能！", lastToast());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction()); // no chat opened

        // Signed in elsewhere: the app logs out instead of showing the connection error.
        EMClient.getInstance().connectionLost(EMError.USER_LOGIN_ANOTHER_DEVICE);
        idle();
        // A sign-in from another device takes a different path, and the error strip stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.fl_error_item).getVisibility());
    }

    @Test
    public void chatScreen() {
        chat.receiveTextMessage("txby_2001", "术后第三天");
        tap(doctors(), 0, true);
        Intent intent = nextStarted();
        // Built from the exact intent the list started, so the chat screen receives the extras
        // that tap produced.
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        opened.add(c);
        ChatActivity a = c.get();
        ListView list = a.findViewById(R.id.lv_chat_messages);
        idle();
        assertEquals("李明", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // Each message row begins with the sender's name followed by two spaces.
        assertTrue(texts(list).startsWith("李明  "));
        assertTrue(texts(list).endsWith("\n术后第三天\n"));
        // Opening the conversation marks it read, so the total unread count drops to 0.
        assertEquals(0, new ChatRecordManager().getUnreadCount());

        // Input made only of whitespace is not sent: the conversation still holds just the one
        // received message.
        type(a, R.id.et_chat_input, "  ");
        a.findViewById(R.id.btn_chat_send).performClick();
        assertEquals(1, chat.getConversation("txby_2001").getAllMessages().size());
        type(a, R.id.et_chat_input, "伤口不疼了");
        a.findViewById(R.id.btn_chat_send).performClick();
        idle();
        EMMessage sent = chat.getConversation("txby_2001").getLastMessage();
        assertEquals("伤口不疼了", sent.getBody().getMessage());
        assertEquals("txby_2001", sent.getTo());
        assertEquals(EMMessage.Direct.SEND, sent.direct());
        // After a real send, the input is cleared and a second row appears, labelled with the
        // patient's own name.
        assertEquals("", text(a, R.id.et_chat_input));
        assertEquals(2, list.getChildCount());
        assertTrue(texts(list.getChildAt(1)).startsWith("张伟  "));

        chat.receiveTextMessage("txby_2001", "好的");
        idle();
        assertEquals(3, list.getChildCount());
        // A message received while this chat is open is shown and marked read at once.
        assertEquals(0, chat.getConversation("txby_2001").getUnreadMsgCount());

        // A new intent for the same user keeps the screen, while a different userId finishes it
        // and restarts chat with the new extras.
        c.newIntent(new Intent(intent));
        assertFalse(a.isFinishing());
        Intent other = new Intent(intent).putExtra("userId", "txby_2002");
        c.newIntent(other);
        assertTrue(a.isFinishing());
        Intent next = nextStarted();
        assertEquals("txby_2002", next.getStringExtra("userId"));

        ChatActivity second = open(ChatActivity.class, next);
        assertEquals("王芳", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        // The second doctor has no history, so the message list is empty.
        assertEquals(0, ((ListView) second.findViewById(R.id.lv_chat_messages)).getChildCount());
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void unreadCounts() {
        ChatRecordManager records = new ChatRecordManager();
        assertEquals(0, records.getUnreadCount());
        assertNull(records.findConversation("txby_2001"));

        final long first = chat.receiveTextMessage("txby_2001", "一").getMsgTime();
        // Waiting until the clock passes the first message's time gives the next message a
        // strictly later timestamp, so the ordering that follows is deterministic.
        await(() -> System.currentTimeMillis() > first);
        final long second = chat.receiveTextMessage("txby_2002", "二").getMsgTime();
        // Conversations are ordered newest first: 2002's message is later than 2001's, so 2002
        // leads until the send to 2001 below moves 2001 to the top.
        assertEquals("txby_2002", records.getConversations().get(0).getUserName());
        await(() -> System.currentTimeMillis() > second);
        chat.sendMessage(EMMessage.createTxtSendMessage("三", "txby_2001"));
        List<EMConversation> sorted = records.getConversations();
        assertEquals("txby_2001", sorted.get(0).getUserName());
        assertEquals("txby_2002", sorted.get(1).getUserName());
        // findConversation returns the same conversation object that appears in the list.
        assertSame(sorted.get(1), records.findConversation("txby_2002"));
        assertNull(records.findConversation("txby_2003"));

        for (int i = 0; i < 99; i++) {
            chat.receiveTextMessage("txby_2001", "消息" + i);
        }
        // There are 99 new messages plus one earlier received message for 2001, and one for 2002;
        // the sent message does not count, so 99 + 1 + 1 = 101.
        assertEquals(101, records.getUnreadCount());
        MyDoctorActivity doctors = doctors();
        // 2001 has 100 unread messages, yet the row shows 99, so the per-row count is capped at
        // 99.
        assertEquals("李明\n主任医师\n消息98\n99\n", row(doctors, 0));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        main.get().findViewById(R.id.rb_main_personal).performClick();
        idle();
        View badge = main.get().findViewById(R.id.tv_activity_personal_unread);
        // The tab badge also shows 99 for 101 unread messages.
        assertEquals("99", texts(badge).trim());
        chat.getConversation("txby_2001").markAllMessagesAsRead();
        // The badge is recalculated on resume, so each markAllMessagesAsRead is followed by pause
        // and resume: one unread is left, then none, and at zero the badge is hidden.
        main.pause().resume();
        idle();
        assertEquals("1", texts(badge).trim());
        chat.getConversation("txby_2002").markAllMessagesAsRead();
        main.pause().resume();
        idle();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_activity_personal_21).getVisibility());
    }
}

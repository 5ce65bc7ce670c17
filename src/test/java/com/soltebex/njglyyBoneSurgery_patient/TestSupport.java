/*
 * Static helpers the Robolectric tests share. server() resets the ApiServer data and the static
 * app state a test leaves behind, launch() drives an activity through its lifecycle, and
 * await()/idle() drain the paused main looper so that HTTP answers posted there get handled.
 * login() types into LoginActivity, clicks, and waits for the screen to finish, so server() must
 * run first. post() talks to the server over plain HttpURLConnection and bypasses the app, while
 * texts()/row() flatten views into newline-joined strings for assertions.
 */
package com.soltebex.njglyyBoneSurgery_patient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soltebex.njglyyBoneSurgery_patient.main.activity.LoginActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.util.RxBus;
import com.hyphenate.chat.EMClient;
import com.zalveno.fast.gofast.http.HttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** Shared by the tests: the API server stand-in, launching screens, waiting for the main looper. */
public final class TestSupport {
    /**
     * login(String) always types PASSWORD, so any account it logs into must have been created with
     * this password.
     */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /** Starts the API server stand-in (once) and puts its data and the chat stand-in's back to the start. */
    public static void server() {
        ApiServer.start();
        ApiServer.reset();
        // static state outlives a test's application: an earlier test's dialog, screens, bus subscribers,
        // chat account and conversations
        HttpClient.loadingDialog = null;
        CustomApplication.activityStack.clear();
        ReflectionHelpers.setStaticField(RxBus.class, "instance", null);
        EMClient.getInstance().logout(false, null);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive there), at most 10 s. */
    public static void await(Callable<Boolean> condition) {
        // The deadline is 10,000 ms of wall-clock time. Each round idles the looper and then
        // sleeps 10 ms so background threads have time to post their results.
        long end = System.currentTimeMillis() + 10000;
        try {
            // The condition is tested before any idling, so a condition that is already true skips
            // the loop and gets only the final idle().
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // The timeout's AssertionError is an Error, not an Exception, so it propagates
            // unchanged; only exceptions from the condition or from sleep are wrapped here.
            throw new AssertionError(e);
        }
        // A last idle runs whatever was queued behind the answer that made the condition true,
        // such as a toast or a finish.
        idle();
    }

    public static void idle() {
        // Runs the tasks already due on the paused main looper, but not tasks scheduled for later.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() runs create, start, resume and visible; the idle() after it runs anything the
        // screen posted during those callbacks.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        // Each call pops the intent it returns, so callers also use it to discard an intent they
        // don't need.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs the seed user in through LoginActivity, as a user would. */
    public static void login() {
        login(PHONE);
    }

    /** Logs the user with this phone and the seed password in through LoginActivity. */
    public static void login(String phone) {
        final LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // isFinishing() marks a successful log-in, so a rejected log-in ends in await()'s timeout
        // instead of a silent pass.
        await(() -> login.isFinishing());
    }

    /** Registers a patient with no questions, visits or questionnaires, then logs in as that patient. */
    public static void loginNewPatient() {
        // Both password fields get the same quoted hex string. Success is judged only by an
        // errcode of 0 appearing in the response text.
        String md5 = "\"e10adc3949ba59abbe56e057f20f883e\"";
        assertTrue(post("user/create", "{\"phone\":\"13900000009\",\"name\":\"赵敏\",\"password\":" + md5
                + ",\"repassword\":" + md5 + ",\"card_number\":\"110105199001010027\"}").contains("\"errcode\":0"));
        login("13900000009");
    }

    /** A fresh card each test (FileProvider would keep the first test's roots). */
    public static void mountSdCard() {
        // Set for every test because storage state and the FileProvider root cache are static.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * The id must name a TextView or a subclass such as EditText; an id missing from the activity
     * throws NullPointerException.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Texts of a list row, as texts() gives them. */
    public static String row(ListView list, int position) {
        // Asks the adapter for a new row view with no recycled view, so the text reflects the
        // current data even for rows that are off screen.
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** Presses a button of the latest (v7) dialog. */
    public static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Posts to the server stand-in directly (plain JSON), as pages outside the app do, or to see what it stored. */
    public static String post(String api, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example:18088/v2/" + api).openConnection();
            c.setDoOutput(true);
            // setDoOutput makes this a POST. The body is form-encoded with one field, json,
            // holding the URL-encoded JSON.
            c.getOutputStream().write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
            try (InputStream in = c.getInputStream()) {
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // body throws NoSuchElementException, which is wrapped below.
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            // getInputStream throws on an HTTP error status, so a failing call surfaces here as a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public static String lastToast() {
        // String.valueOf turns "no toast yet" into the text "null" instead of returning null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Texts of the visible TextViews under a view, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden or gone view adds nothing, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Empty TextViews are skipped. Buttons and EditTexts are TextViews too, so their texts are
        // included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child-index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}

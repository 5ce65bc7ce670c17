/*
 * Walks the account features through their real screens: login, registration, the personal tab
 * with logout, the personal info menu, token refresh, profile and password changes, and the QR
 * code. logIn types credentials into LoginActivity and waits until the screen finishes or shows a
 * toast. started() drains the started-activity queue and keeps the last intent, so assertStarted
 * checks only the newest start, and calling started() first clears older starts. fill types form
 * values in field order and taps that form's submit.
 */
package com.soltebex.njglyyBoneSurgery_patient.user;

import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.soltebex.njglyyBoneSurgery_patient.CustomApplication;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Constant;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.LoginActivity;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.MainActivity;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.RegisterActivity;
import com.soltebex.njglyyBoneSurgery_patient.main.model.User;
import com.soltebex.njglyyBoneSurgery_patient.user.activity.ChangePasswordActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.activity.EditProfileActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.activity.PersonalInfoActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.activity.ZXingActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.util.UserPrefs;
import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.ResponseCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import apiserver.ApiServer;

/** The account screens: log in, register, log out, token refresh, the personal tab and info, edit profile, password and QR code, run through the screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * One application serves the prefs, the started activities and the popup windows that the
     * tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server();
    }

    @Test
    public void loginScreen() {
        LoginActivity a = launch(LoginActivity.class);
        // An empty form is refused with the phone prompt.
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号码!", lastToast());
        type(a, R.id.et_login_phone, PHONE);
        type(a, R.id.et_login_password, "654321");
        a.findViewById(R.id.btn_login).performClick();
        // A wrong password leaves the screen open with nobody logged in.
        await(() -> lastToast().equals("密码错误"));
        assertFalse(a.isFinishing());
        assertFalse(CustomApplication.isLoggedIn());

        a.findViewById(R.id.tv_login_register).performClick();
        // A result with code 100 and a phone extra from RegisterActivity fills the login phone
        // field.
        shadowOf(a).receiveResult(assertStarted(RegisterActivity.class), 100, new Intent().putExtra("phone", "13900000001"));
        assertEquals("13900000001", text(a, R.id.et_login_phone));

        type(a, R.id.et_login_phone, PHONE);
        type(a, R.id.et_login_password, PASSWORD);
        a.findViewById(R.id.btn_login).performClick();
        // Success finishes the screen. The checks below then cover the stored user, a 32-character
        // token, the login name, a token time within a minute, the push account and the chat
        // login.
        await(a::isFinishing);
        User user = UserPrefs.getUser(app);
        assertEquals("张伟", user.getName());
        assertEquals(32, UserPrefs.getToken(app).length());
        assertEquals(PHONE, PrefsUtil.get(app, "loginname", ""));
        assertTrue(System.currentTimeMillis() - UserPrefs.getTime(app) < 60000);
        assertEquals("1001", app.getSharedPreferences("tpush", 0).getString("account", null));
        // The chat user is Constant.HXACCUNT followed by user id 1001.
        assertEquals(Constant.HXACCUNT + "1001", EMClient.getInstance().getCurrentUser());

        // Type "101" opens the screen with the signed-in-elsewhere dialog; personalTabAndLogout
        // starts it the same way.
        launch(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("type", "101"));
        assertEquals(app.getString(R.string.activity_login_other_device),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void registerScreen() {
        RegisterActivity r = launch(RegisterActivity.class);
        r.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入手机号码!", lastToast());
        // Values go in REGISTER order: phone, password, repeat, ID card, real name. A Latin name
        // is refused.
        fill(r, REGISTER, "13900000001", "abc123", "abc123", "11010519491231002X", "Li");
        assertEquals("真实姓名必须为中文!", lastToast());
        fill(r, REGISTER, "13900000001", "abc123", "abc123", "11010519491231002X", "李四");
        await(r::isFinishing);
        // Code 100 with the phone is the result that loginScreen feeds back into LoginActivity.
        assertEquals(100, shadowOf(r).getResultCode());
        assertEquals("13900000001", shadowOf(r).getResultIntent().getStringExtra("phone"));
        assertEquals("注册成功", lastToast());

        logIn("13900000001", "abc123");
        assertEquals("李四", UserPrefs.getUser(app).getName());
        // The new account logs in with the registered name and gender "0".
        assertEquals("0", UserPrefs.getUser(app).getGender());

        RegisterActivity again = launch(RegisterActivity.class);
        fill(again, REGISTER, "13900000001", "xyz789", "xyz789", "110105198506123032", "王五");
        // Registering the same phone again is refused, and the screen stays open.
        await(() -> lastToast().equals("该手机号已注册"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void personalTabAndLogout() {
        MainActivity m = launch(MainActivity.class);
        m.findViewById(R.id.rb_main_personal).performClick();
        idle();
        TextView name = (TextView) m.findViewById(R.id.tv_activity_personal_name);
        assertEquals(m.getString(R.string.activity_personal_clickenter), name.getText().toString());
        // Drains first, so the assertStarted calls below see only starts from these clicks.
        started();
        name.performClick();
        // While logged out, both the name and the QR code entry start the login screen.
        assertStarted(LoginActivity.class);
        m.findViewById(R.id.ll_activity_personal_myzxing).performClick();
        assertStarted(LoginActivity.class);
        // The two sections toggle: opening cure info hides personal info, and the reverse.
        m.findViewById(R.id.ll_activity_cureinfo).performClick();
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_activity_personal_show_cureinfo).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.ll_activity_personal_show_personalinfo).getVisibility());
        m.findViewById(R.id.ll_activity_personalinfo).performClick();
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_activity_personal_show_personalinfo).getVisibility());

        // login() while the tab is shown updates the name and the sex icon without a relaunch.
        login();
        assertEquals("张伟", name.getText().toString());
        assertEquals(View.VISIBLE, m.findViewById(R.id.iv_activity_personal_sex).getVisibility());
        started();
        m.findViewById(R.id.ll_activity_personal_myzxing).performClick();
        assertStarted(ZXingActivity.class);
        m.findViewById(R.id.ll_activity_personal_mydata).performClick();
        assertStarted(PersonalInfoActivity.class);
        // Two messages from one sender make the unread count 2 on a fresh main screen.
        EMClient.getInstance().chatManager().receiveTextMessage("txby_2001", "复查时间定了吗");
        EMClient.getInstance().chatManager().receiveTextMessage("txby_2001", "请回复");
        MainActivity again = launch(MainActivity.class);
        again.findViewById(R.id.rb_main_personal).performClick();
        idle();
        assertEquals("2", text(again, R.id.tv_activity_personal_unread));

        // Log out from the personal info menu: cancel first, then confirm.
        String token = UserPrefs.getToken(app);
        PersonalInfoActivity p = launch(PersonalInfoActivity.class);
        // pop_bt3 is logout: negative keeps the login, and positive ends it.
        menu(p, R.id.pop_bt3);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(CustomApplication.isLoggedIn());
        menu(p, R.id.pop_bt3);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(CustomApplication.isLoggedIn());
        assertEquals("", UserPrefs.getToken(app));
        // Logout finishes every open screen, starts login with an empty type, resets the tab and
        // leaves the chat.
        assertTrue(p.isFinishing() && m.isFinishing() && again.isFinishing());
        assertEquals("", assertStarted(LoginActivity.class).getStringExtra("type"));
        assertEquals(m.getString(R.string.activity_personal_clickenter), name.getText().toString());
        assertEquals(View.GONE, m.findViewById(R.id.iv_activity_personal_sex).getVisibility());
        assertNull(EMClient.getInstance().getCurrentUser());
        // The old token must come back revoked with 20004; await covers a revoke that may still be
        // in flight.
        await(() -> post("user/query", "{\"token\":\"" + token + "\"}").contains("20004"));

        // Signed in on another device: the chat layer logs the app out.
        login();
        ((CustomApplication) app).initChat();
        started();
        // A USER_LOGIN_ANOTHER_DEVICE connection loss logs the app out and starts login with type
        // "101", the dialog case in loginScreen.
        EMClient.getInstance().connectionLost(EMError.USER_LOGIN_ANOTHER_DEVICE);
        idle();
        assertFalse(CustomApplication.isLoggedIn());
        assertEquals("101", assertStarted(LoginActivity.class).getStringExtra("type"));
    }

    @Test
    public void personalInfo() {
        login();
        PersonalInfoActivity p = launch(PersonalInfoActivity.class);
        assertEquals("张伟", text(p, R.id.tv_personalinfo_name));
        assertEquals("男", text(p, R.id.tv_personalinfo_sex));
        assertEquals("1985-06-12", text(p, R.id.tv_personalinfo_date));
        // Age is derived from the birth date, so only a lower bound is checked.
        assertTrue(Integer.parseInt(text(p, R.id.tv_personalinfo_age)) >= 39);
        // The card keeps only its first and last characters; the phone keeps its first three and
        // last three digits.
        assertEquals("1****************2", text(p, R.id.tv_personalinfo_cardid));
        assertEquals("138*****000", text(p, R.id.tv_personalinfo_phone));
        started();
        menu(p, R.id.pop_bt1);
        assertStarted(EditProfileActivity.class);
        menu(p, R.id.pop_bt2);
        assertStarted(ChangePasswordActivity.class);
        menu(p, R.id.pop_bt4);
        // pop_bt4 only shows the toast "4".
        assertEquals("4", lastToast());
    }

    @Test
    public void tokenRefreshAndRelogin() {
        login();
        String first = UserPrefs.getToken(app);
        // Older than 50 minutes: refreshed first, then the call goes out with the new token.
        PrefsUtil.put(app, "time", System.currentTimeMillis() - 51 * 60 * 1000L);
        assertTrue(query().contains("doctors"));
        String second = UserPrefs.getToken(app);
        assertNotEquals(first, second);
        assertTrue(System.currentTimeMillis() - UserPrefs.getTime(app) < 60000);
        // Once refreshed, the first token is revoked, so querying with it directly gets 20004.
        assertTrue(post("user/query", "{\"token\":\"" + first + "\"}").contains("20004"));

        // Another request sent while the refresh is out leaves the refresh and its re-send alone.
        PrefsUtil.put(app, "time", System.currentTimeMillis() - 51 * 60 * 1000L);
        String[] got = new String[2];
        Param experts = new Param("http://api.hospital.example:18088/v2/expert/experts");
        experts.removeToken();
        Activity host = launch(ZXingActivity.class);
        HttpClient.request(host, new Param(Constant.USER_QUERY), keep(got, 0));
        HttpClient.request(host, experts, keep(got, 1));
        // Both callbacks must fire with their own answers: the user query returns doctors and the
        // expert list returns experts.
        await(() -> got[0] != null && got[1] != null);
        assertTrue(got[0].contains("doctors") && got[1].contains("experts"));

        // The server finds it expired (20002): refreshed and re-sent.
        ApiServer.ageTokens(3 * 60 * 60 * 1000L);
        assertTrue(query().contains("doctors"));
        assertNotEquals(second, UserPrefs.getToken(app));

        // Revoked (20004), or a refresh that fails: back to the login screen, the user is dropped.
        for (int i = 0; i < 2; i++) {
            login();
            // Puts back the first token, which the earlier refresh revoked.
            UserPrefs.saveToken(app, first);
            PrefsUtil.put(app, "time", System.currentTimeMillis() - i * 51 * 60 * 1000L);
            started();
            assertNull(query());
            assertStarted(LoginActivity.class);
            assertFalse(CustomApplication.isLoggedIn());
        }
    }

    @Test
    public void editProfile() {
        login();
        PersonalInfoActivity p = launch(PersonalInfoActivity.class);
        EditProfileActivity e = launch(EditProfileActivity.class);
        assertEquals("张伟", text(e, R.id.et_editprofile_name));
        // With an empty form, the original-phone prompt comes first.
        e.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入原手机号码", lastToast());
        // Values go in PROFILE order: name, old phone, new phone, ID card.
        fill(e, PROFILE, "王五", PHONE, PHONE, "110105198506123032");
        assertEquals("新手机号码与原手机号码不能一样！", lastToast());
        fill(e, PROFILE, "王五", PHONE, "13900000009", "110105198506123033");
        // This card differs from the accepted one only in its last character, and it is refused.
        assertEquals("身份证号码格式不正确!", lastToast());
        fill(e, PROFILE, "王五", "13700000000", "13900000009", "110105198506123032");
        // A wrong old phone is caught only after the request returns, hence the wait.
        await(() -> lastToast().equals("原手机号码不正确"));
        started();
        // A lowercase x as the last card character is accepted and stored as typed.
        fill(e, PROFILE, "王五", PHONE, "13900000009", "11010519491231002x");
        await(e::isFinishing);
        idle();
        assertEquals("资料更新成功,请重新登录", lastToast());
        // Success finishes both screens, starts login and logs out, so the next sign-in must use
        // the new phone.
        assertTrue(p.isFinishing());
        assertStarted(LoginActivity.class);
        assertFalse(CustomApplication.isLoggedIn());
        logIn("13900000009", PASSWORD);
        assertEquals("王五", UserPrefs.getUser(app).getName());
        assertEquals("11010519491231002x", UserPrefs.getUser(app).getCard_number());
    }

    @Test
    public void changePassword() {
        login();
        PersonalInfoActivity p = launch(PersonalInfoActivity.class);
        ChangePasswordActivity c = launch(ChangePasswordActivity.class);
        // Values go in PASSWORDS order: old, new, repeat.
        fill(c, PASSWORDS, "111111", "abcdef", "abcdef");
        await(() -> lastToast().equals("原密码不正确"));
        started();
        fill(c, PASSWORDS, PASSWORD, "abcdef", "abcdef");
        await(c::isFinishing);
        idle();
        assertEquals("密码修改成功，请重新登录", lastToast());
        assertTrue(p.isFinishing());
        assertStarted(LoginActivity.class);
        // Afterwards only the new password logs in; the old one leaves the screen open.
        assertFalse(logIn(PHONE, PASSWORD).isFinishing());
        assertTrue(logIn(PHONE, "abcdef").isFinishing());
    }

    @Test
    public void qrCode() throws Exception {
        login();
        ZXingActivity z = launch(ZXingActivity.class);
        assertEquals(PHONE, text(z, R.id.tv_zxing_phone));
        // The shown bitmap's pixels are decoded with ZXing, so the check covers the image actually
        // displayed.
        Bitmap bm = ((BitmapDrawable) ((ImageView) z.findViewById(R.id.im_zxing_myzxing)).getDrawable()).getBitmap();
        int w = bm.getWidth(), h = bm.getHeight();
        int[] px = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, px)))).getText();
        // The decoded payload is a JSON object holding the user's phone number.
        assertEquals("{\"手机号\":\"13800000000\"}", decoded);
    }

    // ---- helpers ----

    /** Opens the personal info menu and taps one item. */
    private void menu(PersonalInfoActivity p, int item) {
        // iv_right opens the popup, and the item is looked up in the latest popup window's content
        // view.
        p.findViewById(R.id.iv_right).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /**
     * Field ids are listed in the order fill takes its values; fill may get fewer values than
     * fields, and then the trailing fields are left untouched.
     */
    static final int[] REGISTER = {R.id.et_register_phone, R.id.et_register_password,
            R.id.et_register_password_again, R.id.et_register_idCard_num, R.id.et_register_username};
    static final int[] PROFILE = {R.id.et_editprofile_name, R.id.et_editprofile_phone,
            R.id.et_editprofile_new_phone, R.id.et_editprofile_card};
    public static final int[] PASSWORDS = {R.id.et_oldPasswd, R.id.et_newPasswd, R.id.et_newPasswd2};

    /** Types the values into the form's fields, then taps submit (the button under the password form). */
    public static void fill(Activity a, int[] form, String... values) {
        for (int i = 0; i < values.length; i++) {
            type(a, form[i], values[i]);
        }
        // The submit button is picked by array identity. For PASSWORDS it is the view right after
        // the last field in the same parent, and every other form submits through tv_right.
        View last = a.findViewById(form[form.length - 1]);
        ViewGroup parent = (ViewGroup) last.getParent();
        (form == PASSWORDS ? parent.getChildAt(parent.indexOfChild(last) + 1) : a.findViewById(R.id.tv_right)).performClick();
    }

    private LoginActivity logIn(String phone, String password) {
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.et_login_phone, phone);
        type(a, R.id.et_login_password, password);
        // The reset makes the wait end on this attempt's toast and not an older one.
        ShadowToast.reset();
        a.findViewById(R.id.btn_login).performClick();
        await(() -> a.isFinishing() || ShadowToast.shownToastCount() > 0);
        return a;
    }

    /** user/query through HttpClient with a Param, as the app sends it; the raw answer, or null if none came. */
    private String query() {
        // One-element arrays let the anonymous callback write its results back.
        final String[] got = {null};
        final boolean[] done = {false};
        Activity host = launch(ZXingActivity.class);
        HttpClient.request(host, new Param(Constant.USER_QUERY), new ResponseCallback() {
            @Override
            public void onSuccess(ResponseParser parser) {
                got[0] = parser.getRawJson();
                done[0] = true;
            }

            @Override
            public void onError(ResponseParser parser) {
                done[0] = true;
            }
        });
        // The wait ends when a callback has run or when the loading dialog closed without one, as
        // when the app sends the user to login. got[0] then stays null.
        await(() -> done[0] || !HttpClient.loadingDialog.isShowing());
        return got[0];
    }

    /** Keeps the raw answer, success or failure, in got[i]. */
    private static ResponseCallback keep(final String[] got, final int i) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(ResponseParser parser) {
                got[i] = parser.getRawJson();
            }

            @Override
            public void onError(ResponseParser parser) {
                // Errors keep their raw JSON too, so a failed call fills its slot and the caller's
                // wait can end.
                got[i] = parser.getRawJson();
            }
        };
    }

    /** Drains the started activities; returns the last one. */
    private static Intent started() {
        // Returns null when nothing was started.
        Intent i, last = null;
        while ((i = nextStarted()) != null) {
            last = i;
        }
        return last;
    }

    private static Intent assertStarted(Class<?> cls) {
        Intent i = started();
        // Fails with a NullPointerException when nothing was started.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

}

package com.zalveno.fast.gofast;

import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.reflect.TypeToken;
import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.RequestCallback;
import com.zalveno.fast.gofast.http.response.*;
import com.zalveno.fast.gofast.model.VersionInfo;
import com.zalveno.fast.gofast.util.PrefsUtil;
import com.zalveno.fast.gofast.util.TripleDesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** HttpClient against the API server stand-in; ResponseParser, TripleDesUtil, PrefsUtil. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkHttpTest {
    private static final String API = "http://api.hospital.example:18088/v2/expert/";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    static class Info extends RequestInfo {
        Info(String url, boolean encrypt, boolean loading, boolean toast, String id) {
            this.url = url;
            postEncrpt = resultEncrpt = encrypt;
            isShowLoading = loading;
            showToast = toast;
            addRequestParams("id", id);
        }
        public boolean tokenOut() { return false; }
        public String getRefreshTokenUrl() { return null; }
        public void restartLogin(Context context) { }
        public void upTokenState(Context context, ResponseHandler handler, String param) { }
    }

    static class Result extends RequestCallback {
        ResponseParser ok, failed;
        Boolean noNetwork;
        public void onSuccess(ResponseParser parser) { ok = parser; }
        public void onFailure(ResponseParser parser) { failed = parser; }
        public void onError(Throwable ex, boolean isOnCallback, boolean noNet) { noNetwork = noNet; }
    }

    private Result send(Info info) {
        Result r = new Result();
        HttpClient.request(activity, info, r);
        assertEquals(info.getIsShowLoading(), HttpClient.loadingDialog.isShowing());
        await(() -> r.ok != null || r.failed != null || r.noNetwork != null);
        assertFalse(HttpClient.loadingDialog.isShowing());
        return r;
    }

    @Test
    public void requestsEncryptedOrPlainAndHandlesFailuresAndErrors() {
        server();
        ResponseParser plain = send(new Info(API + "experts", false, false, true, null)).ok;
        assertEquals("李明", plain.getArray("experts", new TypeToken<List<Map<String, Object>>>() { }).get(0).get("name"));
        ResponseParser enc = send(new Info(API + "show", true, true, true, "1")).ok;
        assertEquals("主任医师 教授", enc.getObject("expert", Map.class).get("title"));

        // failures toast only when asked; errors reach the error callback
        assertEquals(30001, send(new Info(API + "show", true, false, true, "999")).failed.getCode());
        assertEquals("专家不存在", lastToast());
        ShadowToast.reset();
        assertEquals("专家不存在", send(new Info(API + "show", false, false, false, "999")).failed.getMessage());
        assertEquals(0, ShadowToast.shownToastCount());

        assertFalse(send(new Info("https://127.0.0.1:1/x", false, false, true, null)).noNetwork);  // nothing listens
        assertEquals(activity.getString(R.string.connection_err), lastToast());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Result r = new Result();
        HttpClient.request(activity, new Info(API + "experts", false, true, true, null), r);
        assertTrue(r.noNetwork);
        assertEquals(activity.getString(R.string.connection_err_nowifi), lastToast());
    }

    @Test
    public void parserTripleDesAndPrefsRules() {
        ResponseParser p = new ResponseParser("{\"errcode\":30041,\"errmsg\":\"旧\",\"app\":{\"version_code\":3},\"list\":[1]}");
        assertEquals("false 旧 3", p.isSuccess() + " " + p.getMessage() + " " + p.getObject("app", VersionInfo.class).getVersion_code());
        assertEquals(1, p.getArray("list", new TypeToken<List<Integer>>() { }).size());
        assertNull(p.getArray("app", new TypeToken<List<Integer>>() { }));
        assertNull(p.getObject("list", VersionInfo.class));
        assertEquals(-1, new ResponseParser("{}").getCode());
        ResponseParser bad = new ResponseParser("<html>");
        assertNull(bad.getObject("app", VersionInfo.class));
        try {
            bad.getCode();
            fail();
        } catch (NullPointerException expected) {
        }

        String json = "{\"name\":\"张三\"}", key = "123456789012345678901234";
        assertEquals(json, TripleDesUtil.decryptDefault(TripleDesUtil.encryptDefault(json)));
        assertEquals(json, TripleDesUtil.decrypt(TripleDesUtil.encrypt(json, "k1"), "k1"));
        assertTrue(TripleDesUtil.padKey("k1").length() == 24 && TripleDesUtil.padKey("k1").endsWith("k1"));
        assertEquals(TripleDesUtil.encrypt(json, key), TripleDesUtil.encrypt(json, key + "xyz"));

        for (Object[] c : new Object[][]{{"v", ""}, {7, 0}, {true, false}, {1.5f, 0f}, {9L, 0L}}) {
            PrefsUtil.put(activity, "k", c[0]);
            assertEquals(c[0], PrefsUtil.get(activity, "k", c[1]));
            PrefsUtil.remove(activity, "k");
            assertEquals(c[1], PrefsUtil.get(activity, "k", c[1]));
        }
        PrefsUtil.put(activity, "n", null);
        PrefsUtil.put(activity, "d", 2.5d);
        assertEquals("  2.5 null", PrefsUtil.get(activity, "n", "") + " " + PrefsUtil.get(activity, "d", "") + " " + PrefsUtil.get(activity, "d", 2.5d));
    }
}

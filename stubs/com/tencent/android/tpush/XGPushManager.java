/* Stand-in for the XG push SDK (com.tencent.android.tpush): registration hands out a device token kept in
   the app's prefs; every result goes to the callback and, as a broadcast, to the app's XGPushBaseReceiver.
   deliverTextMessage/deliverNotification play the push server; a tapped notification opens the launcher
   activity with the click in its intent, which onActivityStarted reads. */
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

public class XGPushManager {
    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    static final String EXTRA_TYPE = "tpush.type";
    static final String EXTRA_CODE = "tpush.code";
    static final String EXTRA_TOKEN = "tpush.token";
    static final String EXTRA_ACCOUNT = "tpush.account";
    static final String EXTRA_TAG = "tpush.tag";
    static final String EXTRA_MSG_ID = "tpush.msg_id";
    static final String EXTRA_TITLE = "tpush.title";
    static final String EXTRA_CONTENT = "tpush.content";
    static final String EXTRA_CUSTOM = "tpush.custom_content";
    static final String EXTRA_ACTION_TYPE = "tpush.action_type";

    static final String TYPE_REGISTER = "register";
    static final String TYPE_UNREGISTER = "unregister";
    static final String TYPE_SET_TAG = "set_tag";
    static final String TYPE_DELETE_TAG = "delete_tag";
    static final String TYPE_TEXT = "text";
    static final String TYPE_SHOWED = "showed";
    static final String TYPE_CLICKED = "clicked";

    private static final String PREFS = "tpush";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TAGS = "tags";
    private static final String CHANNEL_ID = "tpush";

    private static XGCustomPushNotificationBuilder defaultBuilder;
    private static long lastMsgId;

    public static void registerPush(Context context) {
        register(context, null, null);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        register(context, null, callback);
    }

    /** Registers the device and binds it to account. */
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        register(context, account, callback);
    }

    /** Drops the token, the account and the tags; the next registration gets a new token. */
    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        if (!networkAvailable(app)) {
            fail(callback, XGPushBaseReceiver.FAILED_NETWORK, "network unavailable");
            feedback(app, new Intent().putExtra(EXTRA_TYPE, TYPE_UNREGISTER).putExtra(EXTRA_CODE, XGPushBaseReceiver.FAILED_NETWORK));
            return;
        }
        String token = prefs(app).getString(KEY_TOKEN, null);
        prefs(app).edit().clear().apply();
        succeed(callback, token);
        feedback(app, new Intent().putExtra(EXTRA_TYPE, TYPE_UNREGISTER).putExtra(EXTRA_CODE, XGPushBaseReceiver.SUCCESS));
    }

    public static void setTag(Context context, String tagName) {
        changeTag(context.getApplicationContext(), tagName, true);
    }

    public static void deleteTag(Context context, String tagName) {
        changeTag(context.getApplicationContext(), tagName, false);
    }

    /** The builder whose icons the following notifications use. */
    public static void setDefaultNotificationBuilder(Context context, XGCustomPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    /**
     * Returns the notification click the activity was opened with, or null. A click is handed out once:
     * its extras are removed from the intent, and it is also reported to the receiver.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_MSG_ID)) return null;
        long msgId = intent.getLongExtra(EXTRA_MSG_ID, 0);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String custom = intent.getStringExtra(EXTRA_CUSTOM);
        intent.removeExtra(EXTRA_TYPE);
        intent.removeExtra(EXTRA_MSG_ID);
        intent.removeExtra(EXTRA_TITLE);
        intent.removeExtra(EXTRA_CONTENT);
        intent.removeExtra(EXTRA_CUSTOM);
        feedback(activity, message(TYPE_CLICKED, msgId, title, content, custom)
                .putExtra(EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE));
        return new XGPushClickedResult(msgId, title, content, custom, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
    }

    /** The SDK's per-screen bookkeeping ends here; the stand-in keeps none. */
    public static void onActivityStoped(Activity activity) {
    }

    /**
     * Stand-in only, the push server's side: sends a pass-through message to this device's receiver.
     * Returns false, sending nothing, when the device is not registered.
     */
    public static boolean deliverTextMessage(Context context, String title, String content, String customContent) {
        Context app = context.getApplicationContext();
        if (prefs(app).getString(KEY_TOKEN, null) == null) return false;
        app.sendBroadcast(message(TYPE_TEXT, 0, title, content, customContent)
                .setAction(ACTION_PUSH_MESSAGE).setPackage(app.getPackageName()));
        return true;
    }

    /**
     * Stand-in only, the push server's side: posts a notification with the default builder's icons.
     * Tapping it opens the launcher activity with the click in its intent; clearing it reports a delete
     * to the receiver. Returns the message id, or -1 when the device is not registered.
     */
    public static long deliverNotification(Context context, String title, String content, String customContent) {
        Context app = context.getApplicationContext();
        if (prefs(app).getString(KEY_TOKEN, null) == null) return -1;
        long msgId;
        synchronized (XGPushManager.class) {
            msgId = ++lastMsgId;
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtras(message(TYPE_CLICKED, msgId, title, content, customContent));
        PendingIntent click = PendingIntent.getActivity(app, (int) msgId, launch, flags);
        Intent deleted = message(TYPE_CLICKED, msgId, title, content, customContent)
                .putExtra(EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_DELETED_TYPE)
                .setAction(ACTION_FEEDBACK).setPackage(app.getPackageName());
        PendingIntent delete = PendingIntent.getBroadcast(app, (int) msgId, deleted, flags);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        XGCustomPushNotificationBuilder builder = defaultBuilder != null ? defaultBuilder : new XGCustomPushNotificationBuilder();
        nm.notify((int) msgId, builder.build(app, CHANNEL_ID, title, content, click, delete));
        app.sendBroadcast(message(TYPE_SHOWED, msgId, title, content, customContent)
                .setAction(ACTION_PUSH_MESSAGE).setPackage(app.getPackageName()));
        return msgId;
    }

    /**
     * Registration never contacts a server here, and a missing network is its only failure, unlike
     * the real SDK, which registers the device with the push service.
     */
    private static void register(Context context, String account, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        if (!networkAvailable(app)) {
            fail(callback, XGPushBaseReceiver.FAILED_NETWORK, "network unavailable");
            feedback(app, new Intent().putExtra(EXTRA_TYPE, TYPE_REGISTER).putExtra(EXTRA_CODE, XGPushBaseReceiver.FAILED_NETWORK));
            return;
        }
        SharedPreferences sp = prefs(app);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null) token = newToken();
        SharedPreferences.Editor editor = sp.edit().putString(KEY_TOKEN, token);
        if (account != null) editor.putString(KEY_ACCOUNT, account);
        editor.apply();
        succeed(callback, token);
        feedback(app, new Intent().putExtra(EXTRA_TYPE, TYPE_REGISTER).putExtra(EXTRA_CODE, XGPushBaseReceiver.SUCCESS)
                .putExtra(EXTRA_TOKEN, token).putExtra(EXTRA_ACCOUNT, sp.getString(KEY_ACCOUNT, null)));
    }

    /**
     * Tags are only kept in the local prefs here, unlike the real SDK, which sends them to the
     * push service.
     */
    private static void changeTag(Context app, String tagName, boolean add) {
        SharedPreferences sp = prefs(app);
        int code;
        if (TextUtils.isEmpty(tagName)) {
            code = XGPushBaseReceiver.FAILED_INVALID_ARGUMENT;
        } else if (sp.getString(KEY_TOKEN, null) == null) {
            code = XGPushBaseReceiver.FAILED_UNREGISTERED;
        } else if (!networkAvailable(app)) {
            code = XGPushBaseReceiver.FAILED_NETWORK;
        } else {
            Set<String> tags = new HashSet<>(sp.getStringSet(KEY_TAGS, new HashSet<String>()));
            if (add) tags.add(tagName);
            else tags.remove(tagName);
            sp.edit().putStringSet(KEY_TAGS, tags).apply();
            code = XGPushBaseReceiver.SUCCESS;
        }
        feedback(app, new Intent().putExtra(EXTRA_TYPE, add ? TYPE_SET_TAG : TYPE_DELETE_TAG)
                .putExtra(EXTRA_CODE, code).putExtra(EXTRA_TAG, tagName));
    }

    private static Intent message(String type, long msgId, String title, String content, String custom) {
        return new Intent().putExtra(EXTRA_TYPE, type).putExtra(EXTRA_MSG_ID, msgId).putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_CONTENT, content).putExtra(EXTRA_CUSTOM, custom);
    }

    /** Sends a result to the app's receiver (set to this package so it reaches only this app). */
    private static void feedback(Context context, Intent intent) {
        context.sendBroadcast(intent.setAction(ACTION_FEEDBACK).setPackage(context.getPackageName()));
    }

    private static void succeed(final XGIOperateCallback callback, final Object data) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data, 0);
            }
        });
    }

    private static void fail(final XGIOperateCallback callback, final int code, final String msg) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(null, code, msg);
            }
        });
    }

    private static boolean networkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The token is made on the device from random bytes, unlike the real SDK, where the push
     * service issues it.
     */
    private static String newToken() {
        byte[] bytes = new byte[20];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}

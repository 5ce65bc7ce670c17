/* Stand-in for the chat demo helper (com.hyphenate.chatuidemo.DemoHelper): keeps the app context and
   the screen to open, reports a sign-in on another device to the Logout listener, posts an Android
   notification for a new message, and logs the chat out. */
package com.hyphenate.chatuidemo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

public class DemoHelper {
    private static final DemoHelper INSTANCE = new DemoHelper();
    private static final String CHANNEL_ID = "chat_message";
    private static final int NOTIFY_ID = 341;

    private Context appContext;
    private Class<?> launchClass;
    private int icon;
    private Logout logoutListener;
    private final Notifier notifier = new Notifier();

    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(int error) {
            if ((error == EMError.USER_LOGIN_ANOTHER_DEVICE || error == EMError.USER_REMOVED)
                    && logoutListener != null) {
                logoutListener.isLoginInOther();
            }
        }
    };

    public interface Logout {
        void isLoginInOther();
    }

    public static DemoHelper getInstance() {
        return INSTANCE;
    }

    /** launchClass is opened when a message notification is tapped. */
    public void init(Context context, Class<?> launchClass) {
        this.appContext = context.getApplicationContext();
        this.launchClass = launchClass;
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    public void setLogoutListener(Logout logoutListener) {
        this.logoutListener = logoutListener;
    }

    /** Small icon of the message notifications. */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    public class Notifier {
        /** Posts (or replaces) the chat notification: sender's nick, message text. Needs init. */
        public void onNewMsg(EMMessage message) {
            if (appContext == null || message == null) {
                return;
            }
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
            String title = user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : message.getFrom();
            Intent intent = new Intent(appContext, launchClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                    .setSmallIcon(icon != 0 ? icon : appContext.getApplicationInfo().icon)
                    .setContentTitle(title)
                    .setContentText(EaseCommonUtils.getMessageDigest(message, appContext))
                    .setWhen(message.getMsgTime())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
            manager.notify(NOTIFY_ID, notification);
        }
    }
}

/* Stand-in for the XG push SDK (com.tencent.android.tpush): the icons of the notifications it posts. */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

public class XGCustomPushNotificationBuilder {
    private int smallIcon;
    private int largeIcon;

    public XGCustomPushNotificationBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public XGCustomPushNotificationBuilder setNotificationLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    Notification build(Context context, String channelId, String title, String content,
                       PendingIntent click, PendingIntent delete) {
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon != 0 ? smallIcon : context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(click)
                .setDeleteIntent(delete);
        if (largeIcon != 0) {
            b.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        }
        return b.build();
    }
}

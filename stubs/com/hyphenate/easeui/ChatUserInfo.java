/* Stand-in for the chat UI kit's contact cache (com.hyphenate.easeui.ChatUserInfo): each chat user's
   avatar and nick kept in SharedPreferences. */
package com.hyphenate.easeui;

import android.content.Context;
import android.content.SharedPreferences;

public class ChatUserInfo {
    private static ChatUserInfo instance;
    private final SharedPreferences prefs;

    private ChatUserInfo(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("chat_user_info", Context.MODE_PRIVATE);
    }

    public static synchronized ChatUserInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ChatUserInfo(context);
        }
        return instance;
    }

    public void savaData(String userId, String avatar, String nick) {
        prefs.edit().putString(userId + "_avatar", avatar).putString(userId + "_nick", nick).apply();
    }

    /** Null when nothing was saved for userId. */
    public String getAvatar(String userId) {
        return prefs.getString(userId + "_avatar", null);
    }

    /** Null when nothing was saved for userId. */
    public String getNick(String userId) {
        return prefs.getString(userId + "_nick", null);
    }
}

/*
 * Stores the current user's profile, avatar, token, login name and a time stamp in preferences
 * through PrefsUtil, each under its own key. The profile is kept as Gson JSON under a single key.
 * hasUser only checks that this key holds a non-empty string, without parsing it.
 */
package com.soltebex.njglyyBoneSurgery_patient.user.util;

import android.content.Context;

import com.zalveno.fast.gofast.util.GsonUtil;
import com.zalveno.fast.gofast.util.PrefsUtil;
import com.soltebex.njglyyBoneSurgery_patient.main.model.User;

/**
 * Description : 用户信息保存个获取 静态类
 */
public class UserPrefs {

    public static User getUser(Context context) {
        String value = (String) PrefsUtil.get(context, "userjson", "");
        return GsonUtil.fromJson(value, User.class);
    }

    public static void saveUser(Context context, User user) {
        PrefsUtil.put(context, "userjson", GsonUtil.toJson(user));
    }

    public static void saveAvatar(Context context, String value) {
        PrefsUtil.put(context, "avatar", value);
    }

    /**
     * Removes only the profile JSON; the avatar and token each have their own clear method.
     */
    public static void removeUser(Context context) {
        PrefsUtil.remove(context, "userjson");
    }

    public static void saveToken(Context context, String value) {
        PrefsUtil.put(context, "token", value);
    }

    public static void saveLoginName(Context context, String value) {
        PrefsUtil.put(context, "loginname", value);
    }

    public static boolean hasUser(Context context) {
        String value = (String) PrefsUtil.get(context, "userjson", "");
        return !"".equals(value);
    }

    public static String getAvatar(Context context) {
        return (String) PrefsUtil.get(context, "avatar", "");
    }

    public static void clearUserInfo(Context context) {
        // Writes an empty value and then removes the key; either way, getAvatar afterwards returns
        // its empty default.
        saveAvatar(context, "");
        PrefsUtil.remove(context, "avatar");
    }

    public static String getToken(Context context) {
        return (String) PrefsUtil.get(context, "token", "");
    }

    /**
     * Follows the same two-step pattern as clearUserInfo, so getToken then returns its empty
     * default.
     */
    public static void clearToken(Context context) {
        saveToken(context, "");
        PrefsUtil.remove(context, "token");
    }

    //记录当前时间
    public static void saveTime(Context context) {
        // Stores epoch milliseconds as a long; getTime returns 0 when nothing has been stored.
        PrefsUtil.put(context, "time", System.currentTimeMillis());
    }

    public static Long getTime(Context context) {
        // The cast to Long relies on saveTime having stored the value as a long.
        return (Long) PrefsUtil.get(context, "time", 0L);
    }

}

/*
 * Reads the installed app's versionCode from its own package info through PackageManager.
 */
package com.zalveno.fast.gofast.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 *@描述：版本工具类
 */
public class VersionUtil {

    /**
     * 当前应用的 versionCode，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the app's own package lookup fails.
            return 0;
        }
    }
}

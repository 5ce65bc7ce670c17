/*
 * Resolves the app's working folder, preferring external storage and falling back to internal
 * files. packageName is read when the class loads, so this class must not be touched before
 * CustomApplication.onCreate has set its instance, or class initialisation fails.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.util;

import android.content.Context;
import android.os.Environment;

import com.soltebex.njglyyBoneSurgery_patient.CustomApplication;

import java.io.File;

public class StorageUtils {
    private static final String packageName = CustomApplication.getInstance().getPackageName();

    /**
     * Returns null if mkdirs fails. If an exception is thrown, it is printed and whatever was
     * assigned so far is returned.
     */
    public static File getAppDir(Context context) {
        File appDir = null;
        try {
            if (isSdCardAvailable()) {
                appDir = new File(Environment.getExternalStorageDirectory(), "njglyyBoneSurgery");
            }
            else {
                appDir = new File(context.getFilesDir(), "njglyyBoneSurgery");
            }
            if (!appDir.exists()) {
                if (!appDir.mkdirs()) {
                    appDir = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appDir;
    }

    /**
     * Both the mounted state and the existence of the storage root must hold.
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().exists();
    }

    public static String getAppDirPath(Context context) {
        // Where the app folder can't be made (e.g. external storage not writable), the app's own files folder serves.
        File appDir = getAppDir(context);
        return (appDir != null ? appDir : context.getFilesDir()).getPath();
    }
}

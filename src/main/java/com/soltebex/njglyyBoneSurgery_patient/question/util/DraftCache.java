/*
 * Stores a question title and a question body as two separate preference entries through
 * PrefsUtil. Each save, load or clear touches exactly one key, so clearing the title leaves the
 * content in place and clearing the content leaves the title.
 */
package com.soltebex.njglyyBoneSurgery_patient.question.util;

import android.content.Context;

import com.zalveno.fast.gofast.util.PrefsUtil;

public class DraftCache {
    private static DraftCache instance = null;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards; the
     * object holds no fields, so every instance behaves the same.
     */
    public static DraftCache getInstance() {
        if (instance == null) {
            instance = new DraftCache();
        }
        return instance;
    }

    /**
     * Static, unlike the other accessors, so it can be called without getInstance; defaultValue is
     * passed to PrefsUtil as the fallback.
     */
    public static String loadTitle(Context context, String defaultValue) {
        return (String) PrefsUtil.get(context, "KEYASKQUESTTITLE", defaultValue);
    }

    public void clearTitle(Context context) {
        PrefsUtil.remove(context, "KEYASKQUESTTITLE");
    }

    public void saveTitle(Context context, String askQuestionTitle) {
        PrefsUtil.put(context, "KEYASKQUESTTITLE", askQuestionTitle);
    }

    public void clearContent(Context context) {
        PrefsUtil.remove(context, "KEYASKQUESTIONTITLE");
    }

    public void saveContent(Context context, String askQuestionContent) {
        PrefsUtil.put(context, "KEYASKQUESTIONTITLE", askQuestionContent);
    }

    public String loadContent(Context context, String defaultValue) {
        return (String) PrefsUtil.get(context, "KEYASKQUESTIONTITLE", defaultValue);
    }
}

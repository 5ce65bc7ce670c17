/* Stand-in for the chat UI kit (com.hyphenate.easeui.utils.EaseSmileUtils): the stand-in has no
   emoji set, so the text is returned as a plain Spannable. */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}

/* Stand-in for the chat UI kit (com.hyphenate.easeui.utils.EaseCommonUtils): message digest and a user's initial letter. */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;

import net.sourceforge.pinyin4j.PinyinHelper;

public class EaseCommonUtils {
    /** The text of a message (all stand-in messages are text); "" for null. */
    public static String getMessageDigest(EMMessage message, Context context) {
        return message == null ? "" : message.getBody().getMessage();
    }

    /**
     * Upper-case first letter of the nick (or the user name when there is no nick); a Chinese
     * character gives its pinyin's first letter; anything else gives "#".
     */
    public static void setUserInitialLetter(EaseUser user) {
        String name = !TextUtils.isEmpty(user.getNick()) ? user.getNick() : user.getUsername();
        String letter = "#";
        if (!TextUtils.isEmpty(name)) {
            char c = name.charAt(0);
            if (c < 128) {
                if (Character.isLetter(c)) {
                    letter = String.valueOf(Character.toUpperCase(c));
                }
            } else {
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
                if (pinyin != null && pinyin.length > 0) {
                    letter = pinyin[0].substring(0, 1).toUpperCase();
                }
            }
        }
        user.setInitialLetter(letter);
    }
}

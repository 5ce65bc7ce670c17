/*
 * Lazily created single instance that turns Chinese text into toneless, lowercase full pinyin. It
 * does this one character at a time with a fixed pinyin4j output format, so results can be matched
 * against what the user types.
 */
package com.soltebex.njglyyBoneSurgery_patient.expert.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j），用于按拼音前缀搜索专家
 */
public class PinyinHelper {
    private static PinyinHelper instance;

    /**
     * Built once and shared by every call; the constructor sets it up before getInstance returns
     * the instance.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 吕 becomes "lv", matching what a keyboard can type.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Synchronized, so two threads asking at the same time cannot build two instances.
     */
    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    /**
     * 全拼，不带声调、不带空格，例如 "张三" -> "zhangsan"；多音字取第一个读音，非汉字原样保留
     */
    public String getPinyin(String text) {
        if (text == null) {
            // Null gives an empty string rather than null, so callers can call contains or
            // startsWith on the result without a check.
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                // Fully qualified because this class has the same simple name as the library
                // class.
                pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A null or empty array means the character has no reading, so the character itself is
            // kept; 张3 gives "zhang3".
            if (pinyins != null && pinyins.length > 0) {
                builder.append(pinyins[0]);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}

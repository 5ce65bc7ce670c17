package com.soltebex.njglyyBoneSurgery_patient.common.util;

/**
 * @desc 字符串中间部分转星号的功能
 */
public class StringMasker {


    private static StringMasker instance;

    private StringMasker() {
    }

    public static StringMasker getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new StringMasker();
        }
    }

    /**
     * 字符串保留前后一位，中间以*展现
     *
     * @param sStr 原字符串
     * @return 中间被*代替的字符
     */
    public String maskDefault(String sStr) {
        return maskRange(sStr, 1, 1);
    }

    /**
     * 字符串保留前后指定位数，中间以*展现
     *
     * @param sStr        原字符串
     * @param IntmaskBef 前几位不用*展现
     * @param IntmaskAft 后几位不用*展现
     * @return 中间被*代替的字符
     */
    public String maskRange(String sStr, int IntmaskBef, int IntmaskAft) {
        return maskRangeStar(sStr, IntmaskBef, IntmaskAft);
    }
    /**
     * 字符串保留前后指定位数，中间以指定字符展现
     *
     * @param sStr        原字符串
     * @param IntmaskBef 前几位不用替代
     * @param IntmaskAft 后几位不用替代
     * @param maskSpecial 用于替代的字符
     * @return 中间被替代的字符
     */
    public String maskRangeWith(String sStr, int IntmaskBef, int IntmaskAft,String maskSpecial) {
        // The string comes back unchanged if it is null, empty, or no longer than IntmaskBef +
        // IntmaskAft. For example, "abcdefgh" with 2 and 2 becomes "ab" + four maskSpecial + "gh".
        String outStr = sStr;
        if (sStr != null && !"".equals(sStr) && sStr.length()>IntmaskBef+IntmaskAft) {
            char[] chars = sStr.toCharArray();
            StringBuilder builder=new StringBuilder();
            for (int i = 0; i < sStr.length(); i++) {
                char aChar = chars[i];
                if(i<IntmaskBef||i>=sStr.length()-IntmaskAft){
                    builder.append(aChar);
                }else{
                    // maskSpecial is added once per hidden char, so a longer string makes the
                    // output longer than the input.
                    builder.append(maskSpecial);
                }
            }
           outStr = builder.toString();
        }
        return outStr;
    }

    /**
     * 字符串保留前后3位，中间以*展现
     *
     * @param sStr 原字符串
     * @return 中间被*代替的字符
     */
    public String maskCenter(String sStr) {
        return maskRangeDefault(sStr, 3, 3);
    }

    /**
     * 字符串保留前后指定位数，中间以*展现
     *
     * @param sStr        原字符串
     * @param IntmaskBef 前几位不用*展现
     * @param IntmaskAft 后几位不用*展现
     * @return 中间被*代替的字符
     */
    public String maskRangeDefault(String sStr, int IntmaskBef, int IntmaskAft) {
        return maskRangeStar(sStr, IntmaskBef, IntmaskAft);
    }
    /**
     * 字符串保留前后指定位数，中间以*展现
     *
     * @param sStr        原字符串
     * @param IntmaskBef 前几位不用*展现
     * @param IntmaskAft 后几位不用*展现
     * @return 中间被*代替的字符
     */
    public String maskRangeStar(String sStr, int IntmaskBef, int IntmaskAft) {
        // Same rule as maskRangeWith with '*'. maskDefault turns "abc" into "a*c". maskCenter
        // needs at least 7 chars, or nothing is masked. Indexes count UTF-16 chars.
        String outStr = sStr;
        if (sStr != null && !"".equals(sStr) && sStr.length()>IntmaskBef+IntmaskAft) {
            char[] chars = sStr.toCharArray();
            StringBuilder builder=new StringBuilder();
            for (int i = 0; i < sStr.length(); i++) {
                char aChar = chars[i];
                if(i<IntmaskBef||i>=sStr.length()-IntmaskAft){
                    builder.append(aChar);
                }else{
                    builder.append("*");
                }
            }
            outStr = builder.toString();
        }
        return outStr;
    }
}

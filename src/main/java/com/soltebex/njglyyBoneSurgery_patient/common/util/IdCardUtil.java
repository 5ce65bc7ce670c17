/*
 * Validates an 18-character resident ID number in three stages, cheapest first: length, then a
 * weighted checksum over the first 17 digits, then the birth date taken from positions 6 to 13.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.util;

import java.util.Calendar;

/**
 * @desc 居民身份证号码校验
 * Only the 18-character number is accepted: 17 digits and a check character (0-9 or X, x taken as
 * X) computed by ISO 7064 MOD 11-2, with a real birth date (yyyyMMdd at index 6) not after today.
 * The old 15-digit numbers are no longer valid documents and fail.
 */
public class IdCardUtil {

    /**
     * Weight for each of the first 17 positions; entry i is 2^(17-i) mod 11, so position 0 gets 7.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11, so a sum of 200 gives index 2 and expects 'X'.
     */
    private static final char[] CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValid(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return false;
        }
        // Upper-casing lets a lowercase x match the 'X' entry.
        String id = idCard.toUpperCase();
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            // Any non-digit fails here, so the later parseInt calls always get digits.
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        if (id.charAt(17) != CHECK_CHARS[sum % 11]) {
            return false;
        }
        // Index 6 to 14 is the eight-digit yyyyMMdd block.
        return isValidBirthday(id.substring(6, 14));
    }

    private static boolean isValidBirthday(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar birth = Calendar.getInstance();
        // clear() zeroes the time fields, so the date is midnight and a birth date of today still
        // passes the not-after-now test.
        birth.clear();
        // Calendar months start at 0, so "02" becomes 1; day 1 is set first so that
        // getActualMaximum reads that month's length.
        birth.set(year, month - 1, 1);
        // Rejects impossible days such as 30 February; in 2001 the maximum is 28.
        if (day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birth.set(Calendar.DAY_OF_MONTH, day);
        return !birth.after(Calendar.getInstance());
    }
}

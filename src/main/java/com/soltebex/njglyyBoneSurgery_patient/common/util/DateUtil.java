/*
 * Formats calendar dates as strings, compares two day strings, and describes a timestamp relative
 * to the current time. Each method is static and stands alone, and each call builds its own
 * Calendar and SimpleDateFormat objects, so no formatter state is shared between calls.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @desc 日期帮助类
 */
public class DateUtil {
    /**
     * 获取日历的日期格式化
     *
     * @param cd 传入的日历
     * @return
     */
    public static String formatDate(Calendar cd) {
        int year = cd.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added before padding; a month value of 2
        // becomes "03".
        int month = cd.get(Calendar.MONTH);
        int date = cd.get(Calendar.DAY_OF_MONTH);
        // 格式化月份
        String monthstr;
        String datestr;
        if ((month + 1) < 10) {
            monthstr = "0" + (month + 1);
        } else {
            monthstr = (month + 1) + "";
        }
        // 格式化日期
        if (date < 10) {
            // Days below 10 get a leading zero, so day 5 becomes "05" and the result keeps the
            // fixed shape yyyy-MM-dd.
            datestr = "0" + date;
        } else {
            datestr = date + "";
        }
        return new StringBuilder().append(year).append("-").append(monthstr).append("-").append(datestr).toString();
    }

    // 比较 yyyy-MM-dd 格式的两个日期，前者是否晚于后者
    public static boolean isDateAfter(String otherDate, String toDay) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        try {
            // Both inputs get midnight appended, so only the day counts in the comparison. If a
            // parse fails, the stack trace is printed and that calendar keeps the current moment
            // it got from getInstance.
            cal.setTime(formatter.parse(otherDate + " 00:00:00"));
            cal2.setTime(formatter.parse(toDay + " 00:00:00"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Equal days return false, so only a strictly later first date gives true.
        return cal.compareTo(cal2) > 0;
    }

    /**
     * 格式化日期为相对当前时间显示的字符串
     *
     * @param time
     * @param format
     * @return 相对当前时间的日期字符串
     */
    public static String formatRelativeTime(String time, String format) {

        String result = "";

        if (time != null) {
            try {
                Date targetDate = new SimpleDateFormat(format).parse(time);
                Date nowDate = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
                SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                // Formatting to yyyy and parsing back cuts now down to the start of January 1 of
                // this year. The same round trip with yyyy-MM-dd gives today's midnight, and
                // yesterday is 24 hours before that.
                Date year = new Date(formatter.parse(formatter.format(nowDate)).getTime());
                Date today = new Date(formatter2.parse(formatter2.format(nowDate)).getTime());
                Date yesterday = new Date(today.getTime() - 3600 * 24 * 1000);
                if (targetDate != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");

                    long difference = nowDate.getTime() - targetDate.getTime();

                    // Branches are tried in order. Dates before this year get the full
                    // year-month-day form. Otherwise the age picks "刚刚" under a minute, minutes
                    // under an hour, hours within 24 hours and after today's midnight, "昨天" plus
                    // the time between yesterday's and today's midnight, and month-day otherwise.
                    // A future time has a negative difference and lands in the first age branch.
                    if (targetDate.before(year)) {
                        result = new SimpleDateFormat("yyyy年MM月dd日").format(targetDate);
                    } else if (difference < 60 * 1000) {

                        result = "刚刚";
                    } else if (difference < 60 * 60 * 1000) {

                        // The long division truncates before Math.ceil runs, so 150000 ms gives 2
                        // and the text reads "2分钟前".
                        result = (int) Math.ceil(difference / (60 * 1000)) + "分钟前";
                    } else if (difference < 24 * 60 * 60 * 1000 && targetDate.after(today)) {

                        result = (int) Math.ceil(difference / (60 * 60 * 1000)) + "小时前";
                    } else if (targetDate.after(yesterday) && targetDate.before(today)) {

                        result = "昨天" + new SimpleDateFormat("HH:mm").format(targetDate);
                    } else {

                        result = dateFormat.format(targetDate);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}

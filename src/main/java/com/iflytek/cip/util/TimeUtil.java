/*
 * Parses server time strings in any of four formats and renders them relative to the current day
 * for list and chat display. Both formatters share parse() and the day arithmetic. An unparseable
 * or blank input is returned as given, and null becomes an empty string.
 */
package com.iflytek.cip.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtil {

    // 服务端时间格式
    private static final String[] PATTERNS = {"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * 当前日期时间（yyyyMMddHHmmss），用作文件名
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间戳（yyyyMMddHHmmss）
     */
    public static String getTime() {
        return getDate();
    }

    /**
     * 列表中的时间：今天显示“今天 HH:mm”，昨天显示“昨天 HH:mm”，今年显示“MM-dd”，否则“yyyy-MM-dd”
     */
    public static String formatDateTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        // Future dates give a negative count and fall through to the year checks.
        int days = daysBefore(date);
        if (days == 0) {
            return "今天 " + format(date, "HH:mm");
        } else if (days == 1) {
            return "昨天 " + format(date, "HH:mm");
        } else if (isThisYear(date)) {
            return format(date, "MM-dd");
        }
        return format(date, "yyyy-MM-dd");
    }

    /**
     * 聊天中的时间（yyyyMMddHHmmss）：今天“HH:mm”，昨天“昨天 HH:mm”，今年“MM-dd HH:mm”，否则“yyyy-MM-dd HH:mm”
     */
    public static String formatDateTimeForChat(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        int days = daysBefore(date);
        if (days == 0) {
            return format(date, "HH:mm");
        } else if (days == 1) {
            return "昨天 " + format(date, "HH:mm");
        } else if (isThisYear(date)) {
            return format(date, "MM-dd HH:mm");
        }
        return format(date, "yyyy-MM-dd HH:mm");
    }

    private static Date parse(String time) {
        if (time == null || time.trim().length() == 0) {
            return null;
        }
        // Patterns are tried in order and the first success wins. parse(String) may match only a
        // prefix, so the date-only pattern must stay last or it would drop the time from longer
        // inputs.
        for (String pattern : PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over.
            sdf.setLenient(false);
            try {
                return sdf.parse(time.trim());
            } catch (ParseException e) {
            }
        }
        return null;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    // 距今天的天数（按日历日）
    private static int daysBefore(Date date) {
        Calendar today = Calendar.getInstance();
        toStartOfDay(today);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        toStartOfDay(day);
        // Both ends are at midnight, and rounding absorbs a 23- or 25-hour day at a
        // daylight-saving change; for example, yesterday 23:59 against now gives 1.
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
    }

    private static boolean isThisYear(Date date) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTime(date);
        // Compares calendar years only, so the last day of the previous year is not this year even
        // when it was yesterday; daysBefore() catches that case first.
        return c.get(Calendar.YEAR) == year;
    }

    private static void toStartOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }
}

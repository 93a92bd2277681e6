/*
 * Helpers for formatting timestamps, checking and parsing "HH:mm:ss" strings, and reducing a
 * Calendar to milliseconds since midnight.
 */
package com.iflytek.pushclient.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);

	static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss",
			Locale.CHINESE);
	
	/**
	 * 获得星期索引，原始方法星期天为1，这里修正为0
	 */
	public static int getWeekIndex(Calendar now)
	{
		// Sunday (1) gives 0, Saturday (7) gives 6.
		return now.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static String formatDateTime(long time) {
		return dateTimeFormat.format(time);
	}

	public static boolean isValidTime(String timeOfDay) {
		if (timeOfDay == null) {
			return false;
		}

		// Hours 0–23 with an optional leading zero, minutes and seconds as one digit or 00–59.
		// "7:5:09" passes, "24:00:00" fails.
		return timeOfDay
				.matches("^(0{0,1}\\d{1}|1\\d{1}|2[0-3]):([0-5]\\d{1}|\\d{1}):([0-5]\\d{1}|\\d{1})$");
	}

	public static long parseTimeOfDay(String timeText) {
		// Stays -1 when the text cannot be parsed.
		long ret = -1L;
		try {
			// Uses the formatter's time zone so the calendar fields match the parsed text.
			Calendar c = Calendar.getInstance(timeFormat.getTimeZone());
			c.setTime(timeFormat.parse(timeText));
			ret = getTimeOfDayMillis(c);
		} catch (ParseException exp) {
			exp.printStackTrace();
		}
		return ret;
	}
	
	public static long getTimeOfDayMillis(Calendar now)
	{
		// For 01:02:03.004: ((1*60+2)*60+3)*1000+4 = 3723004.
		return ((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) * 60 + now.get(Calendar.SECOND)) * 1000L
				+ now.get(Calendar.MILLISECOND);
	}
	
	public static long toStartOfDay(Calendar now)
	{
		// Changes the caller's Calendar in place before reading its time.
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		
		return now.getTimeInMillis();
	}
	/**
	 * Returns null on a parse failure.
	 */
	public static Date parseDate(String timeText){
		Date date = null ;
		try {
			date = timeFormat.parse(timeText);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}

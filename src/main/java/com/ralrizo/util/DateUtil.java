package com.ralrizo.util;

import java.util.Calendar;

/**
 * Utility class for date conversions.
 */
public abstract class DateUtil {

	/**
	 * Converts a DOS time stamp to a time value that can be passed directly to {@link java.io.File#setLastModified}.
	 * <p>
	 * The java time format returned is the number of milliseconds since January 1, 1970 (UTC).
	 *
	 * @param dostime the DOS time.
	 * @return the Java time.
	 * @see #javaToDosTime
	 */
	public static long dosToJavaTime(long dostime) {

		// Calendar.getInstance uses the default time zone, so the DOS fields are read as local
		// time.
		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.YEAR, (int)((dostime >> 25) & 0x7F) + 1980);
		// DOS months are 1-based and Calendar months 0-based, so DOS month 1 becomes JANUARY (0).
		calendar.set(Calendar.MONTH, (int)((dostime >> 21) & 0x0F) - 1);
		calendar.set(Calendar.DAY_OF_MONTH, (int)(dostime >> 16) & 0x1F);
		calendar.set(Calendar.HOUR_OF_DAY, (int)(dostime >> 11) & 0x1F);
		calendar.set(Calendar.MINUTE, (int)(dostime >> 5) & 0x3F);
		// The low 5 bits hold seconds divided by two; shifting left and masking with 0x3E doubles
		// them, so 0x0F gives 30 seconds.
		calendar.set(Calendar.SECOND, (int)(dostime << 1) & 0x3E);
		// Clears the milliseconds that getInstance took from the current time.
		calendar.set(Calendar.MILLISECOND, 0);

		// return the Calendar as a time value that can be passed directly to File.setLastModified(long)
		return calendar.getTimeInMillis();
	}

	/**
	 * Converts a Java time format to a DOS time stamp.
	 * <p>
	 * The java time format returned is the number of milliseconds since January 1, 1970 (UTC). This can be extracted from
	 * a {@link Calendar} using {@link Calendar#getTimeInMillis()}, or {@link java.io.File#lastModified()}.
	 *
	 * @param javatime - the Java time.
	 * @return the DOS time.
	 * @see #dosToJavaTime
	 */
	public static long javaToDosTime(long javatime) {

		// Initialize the Calendar to have the right Time,
		// based on the value of time.
		Calendar calendar =  Calendar.getInstance();
		// Read in the default time zone, matching dosToJavaTime.
		calendar.setTimeInMillis(javatime);

		// for dates before 1980, we just set the earliest date possible.
		if (calendar.get(Calendar.YEAR) < 1980) {
			// Year offset 0, month 1, day 1: 1 January 1980 at midnight.
			return (1 << 21) | (1 << 16);
		}

		// the DOS year is stored as an offset from 1980
		int year = calendar.get(Calendar.YEAR) - 1980;
		int month = calendar.get(Calendar.MONTH) + 1;
		// Seconds are halved, so odd seconds round down: 59 is stored as 29 and reads back as 58.
		return (long)((year << 25) | (month << 21) | (calendar.get(Calendar.DAY_OF_MONTH) << 16) | (calendar.get(Calendar.HOUR_OF_DAY) << 11) | (calendar.get(Calendar.MINUTE) << 5) | (calendar.get(Calendar.SECOND) >> 1));
	}
}

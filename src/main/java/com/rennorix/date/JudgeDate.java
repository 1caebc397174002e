/*
 * Checks that a string is a date in an exact pattern: strict parsing rejects out-of-range fields,
 * and the whole string must be consumed.
 */
package com.rennorix.date;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 判断字符串是否是给定格式的日期
 */
public class JudgeDate {

	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date parsed = format.parse(date, position);
		// With pattern "HH:mm", "24:10" fails the strict parse and "12:30x" stops at index 5 of 6,
		// so both return false.
		return parsed != null && position.getIndex() == date.length();
	}
}

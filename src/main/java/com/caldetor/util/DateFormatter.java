/*
 * Turns Date values into fixed-width strings and counts whole years between two dates, reading
 * every field through a Calendar in the default time zone. Each format method splits the date into
 * Calendar fields, pads single-digit values with a leading zero and joins them with separators.
 * yearsBetween starts from a 365-day estimate and then checks it against the real anniversary. The
 * methods share no state and can be called in any order.
 */
package com.caldetor.util;

import java.util.Calendar;
import java.util.Date;

/**
 *  Format Date Utility Class
 */
public final class DateFormatter {
	
	/**
	 * Get the number of whole years between two dates
	 * 
	 * @param now
	 * @param oldDate
	 * @return
	 */
	public static long yearsBetween(Date now, Date oldDate) {

		long startSeconds = 0, endSeconds = 0;
		long minutes = 0, hours = 0, days = 0, years = 0;

		long diff = -1;

		// on calcule la difference en millisecondes
		diff = (now.getTime() - oldDate.getTime());

		// on converti en minutes
		minutes = (diff / (1000 * 60));

		// on converti en heures
		hours = (minutes / 60);

		// on cvonverti en jours
		days = (hours / 24);
		
		// on converti en années
		years = (days / 365);
		// The leap days passed make days / 365 one too high until the anniversary itself.
		Calendar anniversary = Calendar.getInstance();
		anniversary.setTime(oldDate);
		// Moves oldDate forward by the estimated number of calendar years, so the anniversary
		// keeps the same day and time of day.
		anniversary.set(Calendar.YEAR, anniversary.get(Calendar.YEAR) + (int) years);
		// Example: 1460 days apart gives days / 365 = 4, but if a leap day lies between them the
		// fourth anniversary is 1461 days on, later than now, so the count drops to 3. A zero or
		// negative estimate is left as it is.
		if (years > 0 && anniversary.getTime().getTime() > now.getTime()) {
			years--;
		}
		
		return years;
	}
	
	/**
	 * Format Date Time
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDateTime(Date date) {
		String formattedDate = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		int day = calendar.get(Calendar.DATE);
		// Calendar.MONTH counts from 0, so adding 1 gives the usual 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		String dayFormatted = null;
		String monthFormatted = null;
		String yearFormatted = null;
		String hourFormatted = null;
		String minFormatted = null;
		String secondFormatted = null;
		
		// Day, month, hour, minute and second are padded to two digits; for example, hour 9,
		// minute 5 and second 7 become 09, 05 and 07.
		if (day < 10)
			dayFormatted = "0" + day;
		else
			dayFormatted = "" + day;
		
		if (month < 10)
			monthFormatted = "0" + month;
		else
			monthFormatted = "" + month;
		
		yearFormatted = String.valueOf(year);
		
		if (hour < 10)
			hourFormatted = "0" + hour;
		else
			hourFormatted = "" + hour;

		if (min < 10)
			minFormatted = "0" + min;
		else
			minFormatted = "" + min;
		
		if (second < 10)
			secondFormatted = "0" + second;
		else
			secondFormatted = "" + second;
		
		// Yields DD/MM/YYYY HH:MM.SS, with a dot before the seconds and the year not padded.
		formattedDate = dayFormatted + "/" + monthFormatted + "/" + yearFormatted + " " + hourFormatted + ":" + minFormatted + "." + secondFormatted;
		return formattedDate;
	}
	
	
	/**
	 * Format Day, Month and Time
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDayMonthTime(Date date) {
		String formattedDate = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		int day = calendar.get(Calendar.DATE);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		
		String dayFormatted = null;
		String monthFormatted = null;
		String hourFormatted = null;
		String minFormatted = null;
		
		if (day < 10)
			dayFormatted = "0" + day;
		else
			dayFormatted = "" + day;
		
		if (month < 10)
			monthFormatted = "0" + month;
		else
			monthFormatted = "" + month;
		
		if (hour < 10)
			hourFormatted = "0" + hour;
		else
			hourFormatted = "" + hour;

		if (min < 10)
			minFormatted = "0" + min;
		else
			minFormatted = "" + min;
		
		// Yields DD/MM HH:MM, with no year.
		formattedDate = dayFormatted + "/" + monthFormatted + " " + hourFormatted + ":" + minFormatted;
		return formattedDate;
	}
	
	/**
	 * Format Date
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDate(Date date) {
		String formattedDate = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		int day = calendar.get(Calendar.DATE);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		
		String dayFormatted = null;
		String monthFormatted = null;
		String yearFormatted = null;
		String hourFormatted = null;
		String minFormatted = null;
		
		if (day < 10)
			dayFormatted = "0" + day;
		else
			dayFormatted = "" + day;
		
		if (month < 10)
			monthFormatted = "0" + month;
		else
			monthFormatted = "" + month;
		
		yearFormatted = String.valueOf(year);
		
		if (hour < 10)
			hourFormatted = "0" + hour;
		else
			hourFormatted = "" + hour;

		if (min < 10)
			minFormatted = "0" + min;
		else
			minFormatted = "" + min;
		
		// Yields DD/MM/YYYY, with no time.
		formattedDate = dayFormatted + "/" + monthFormatted + "/" + yearFormatted  + "";
		return formattedDate;
	}
	
}

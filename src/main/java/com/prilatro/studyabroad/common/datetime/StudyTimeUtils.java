/*
 * Static date and time helpers: millisecond unit constants, a lookup from a 1-based month number
 * to a three-letter English name, a Gregorian leap-year test, parsing of an "XhYm" reminder offset
 * into milliseconds, and a comparison of two StudyDateTime values by local time of day alone.
 * toLocal and fromLocal both rebuild a StudyDateTime from the input's UTC millisecond value. The
 * class holds no state and cannot be instantiated.
 */
package com.prilatro.studyabroad.common.datetime;

import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.Calendar;

public class StudyTimeUtils {
	public static final long MILLIS_PER_SECOND = 1000l;
	public static final long MILLIS_PER_MINUTE = 60000l;
	public static final long MILLIS_PER_HOUR = 3600000l;
	public static final long MILLIS_PER_DAY = 86400000l;
	/**
	 * Seven days is 604,800,000 ms; the product is computed in long, so it cannot overflow int.
	 */
	public static final long MILLIS_PER_WEEK = 86400000l * 7;
	
	/**
	 * Private so the class is only used through its static members.
	 */
	private StudyTimeUtils(){
		
	}
	
	/**
	 * Expects a 1-based month because Calendar months start at 0: 1 gives "Jan" and 12 gives
	 * "Dec", while 0, 13 or a negative value falls through to "???".
	 */
	public static String monthName3Char(int month){
		String ret = "???";
		switch(month){
		case Calendar.JANUARY+1:
			ret = "Jan";
			break;
		case Calendar.FEBRUARY+1:
			ret = "Feb";
			break;
		case Calendar.MARCH+1:
			ret = "Mar";
			break;
		case Calendar.APRIL+1:
			ret = "Apr";
			break;
		case Calendar.MAY+1:
			ret = "May";
			break;
		case Calendar.JUNE+1:
			ret = "Jun";
			break;
		case Calendar.JULY+1:
			ret = "Jul";
			break;
		case Calendar.AUGUST+1:
			ret = "Aug";
			break;
		case Calendar.SEPTEMBER+1:
			ret = "Sep";
			break;
		case Calendar.OCTOBER+1:
			ret = "Oct";
			break;
		case Calendar.NOVEMBER+1:
			ret = "Nov";
			break;
		case Calendar.DECEMBER+1:
			ret = "Dec";
			break;
		}
		
		return ret;
	}

	/**
	 * A null argument is replaced by a default-constructed StudyDateTime. The result is always a
	 * new object built from the input's UTC millis, and fromLocal below does the same.
	 */
	public static StudyDateTime toLocal(StudyDateTime gmtTime){
		if(gmtTime == null){
			gmtTime = new StudyDateTime();
		}
		return new StudyDateTime(gmtTime.getUTCTimeInMillis());
	}
	
	public static StudyDateTime fromLocal(StudyDateTime localTime){
		if(localTime == null){
			localTime = new StudyDateTime();
		}
		return new StudyDateTime(localTime.getUTCTimeInMillis());
	}
	
	/**
	 * A year divisible by 400 is a leap year; otherwise one divisible by 100 is not, and otherwise
	 * one divisible by 4 is. 2000 gives true, 1900 false, 2024 true and 2023 false.
	 */
	public static boolean isLeapYear(int year){
		boolean result = true;
		if (year % 400 != 0) {
			if (year % 100 == 0) {
				result = false;
			}else if (year % 4 != 0){
				result = false;
            }
        }
		return result;
	}
	
	/**
	 * 获取本地提前提醒时间（为GMT时间的毫秒数）
	 * @param advanceTimeStr
	 * @return
	 */
	public static long getAdvacedTime(String advanceTimeStr) {
		// The input must be non-null. Strings without "m" return 0. Text before "h" is hours and
		// the rest, with "m" removed, is minutes: "1h30m" gives (60+30)*60*1000 = 5,400,000 and
		// "45m" gives 2,700,000.
		long advanceTimeMillis = 0;
		if (advanceTimeStr.indexOf("m") >= 0) {
			try {
				int hour = 0;
				int minute = 0;
				String[] sections = advanceTimeStr.split("h");
				// split("h") yields one part for "45m" and two for "1h30m"; three or more parts,
				// as in "1h2h3m", leave both hour and minute at 0.
				if (sections.length == 1) {
					minute = StrUtils.toInt(sections[0].replace("m", ""), 0);
				}
				if (sections.length == 2) {
					hour = StrUtils.toInt(sections[0], 0);
					minute = StrUtils.toInt(sections[1].replace("m", ""), 0);
				}
				advanceTimeMillis = ((hour * 60 + minute) * 60 * 1000);
			} catch (NumberFormatException ex) {
				System.err.println(ex.getMessage());
			}
		}
		return advanceTimeMillis;
	}
	
	/**
	 * 判断两个相同时间的时、分、秒，前一个是否大于后一个
	 * @param firstTime
	 * @param secondTime
	 * @return 1：前大；0：相等；-1：后大
	 */
	public static int isHourMinuteGreater(StudyDateTime firstTime, StudyDateTime secondTime){
		// Compares local hour, then minute, then second, ignoring the date. It returns 1 when the
		// first is later in the day, -1 when earlier and 0 when equal. Both arguments must be
		// non-null.
		int result = 1;
		int firstHour = firstTime.getLocalHour();
		int firstMinute = firstTime.getLocalMinute();
		int firstSecond = firstTime.getLocalSecond();
		int secondHour = secondTime.getLocalHour();
		int secondMinute = secondTime.getLocalMinute();
		int secondSecond = secondTime.getLocalSecond();
		
		// The do-while(false) runs once so each decided comparison can break out early, and
		// reaching the end means every field matched. For example, 10:05:00 against 10:04:59
		// breaks at the minute check with 1.
		do {
			if(firstHour > secondHour){
				break;
			}
			if(firstHour < secondHour){
				result = -1;
				break;
			}
			if(firstMinute > secondMinute){
				break;
			}
			if(firstMinute < secondMinute){
				result = -1;
				break;
			}
			if(firstSecond > secondSecond){
				break;
			}
			if(firstSecond < secondSecond){
				result = -1;
				break;
			}
			result = 0;
		} while (false);
		
		return result;
	}
}

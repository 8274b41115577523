/*
 * Holds one instant in a Calendar set to the "GMT" zone and shows it two ways. getUTC* methods
 * read that calendar's fields directly, while getLocal* methods copy the instant into a new
 * default-zone Calendar on each call. Setters and add methods change the stored calendar's fields
 * in UTC. fromString and the field constructor can read input as UTC or as local clock time. Local
 * input is set on a default-zone Calendar, and only its millisecond instant is copied. The
 * day-boundary helpers and getMinusAdvacedTime return new instances and leave this one unchanged.
 */
package com.prilatro.studyabroad.common.datetime;

import com.prilatro.studyabroad.common.utils.StrUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class StudyDateTime implements Serializable {

	private static final long serialVersionUID = 100120110L;

	/**
	 * "GMT" has zero offset and no daylight saving, so it serves as UTC for every calendar built
	 * here.
	 */
	public static final String TIMEZONE_UTC = "GMT";
	public static final int MILLISECEND_OF_MINUTE = 60 * 1000;
	public static final int MILLISECEND_OF_HOUR = 60 * 60 * 1000;
	public static final int MILLISECEND_OF_DAY = 24 * 60 * 60 * 1000;
	/**
	 * 604,800,000 still fits in an int. The month and year spans are long because a fixed 30 days
	 * is already 2,592,000,000 ms, past int range.
	 */
	public static final int MILLISECEND_OF_WEEK = 7 * 24 * 60 * 60 * 1000;
	public static final long MILLISECEND_OF_MONTH = 30L * 24 * 60 * 60 * 1000;
	public static final long MILLISECEND_OF_YEAR = 365L * 24 * 60 * 60 * 1000;

	/**
	 * The only state. Every getter, setter, formatter and comparison reads or writes this calendar
	 * or its instant.
	 */
	Calendar mUTCCalendar;

	public StudyDateTime() {
		mUTCCalendar = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_UTC));
	}

	/**
	 * Keeps the passed calendar itself, so later changes through either reference show in both.
	 * getUTC* then read fields in that calendar's own zone, not necessarily GMT.
	 */
	public StudyDateTime(Calendar calendar) {
		mUTCCalendar = calendar;
	}

	public StudyDateTime(long utcTimeMilliseconds) {
		mUTCCalendar = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_UTC));
		mUTCCalendar.setTimeInMillis(utcTimeMilliseconds);
	}

	/***
	 * month 为1-12；isUTCParams 为 true 时按UTC解释参数，否则按本地时区解释。
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param second
	 * @param isUTCParams
	 */
	public StudyDateTime(int year, int month, int day, int hour, int minute, int second, boolean isUTCParams) {
		mUTCCalendar = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_UTC));
		if (isUTCParams) {
			// Months come in as 1-12 and are shifted to Calendar's 0-11; month 12 becomes 11.
			setTimeElement(year, month - 1, day, hour, minute, second);
		} else {
			// The local clock fields are set on a default-zone calendar and only its instant is
			// copied. In a UTC+8 zone, an input of 08:00 is stored as 00:00 UTC.
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, second);
			mUTCCalendar.setTimeInMillis(calendar.getTimeInMillis());
		}
	}

	public StudyDateTime(String clockTimeString, boolean isUTCString) {
		mUTCCalendar = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_UTC));
		// The boolean from fromString is dropped. If the string is empty, or has a dash but its
		// date part does not give three tokens, the instance keeps the current time from
		// getInstance.
		fromString(clockTimeString, isUTCString);
	}

	public Calendar getLocalCalendar() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTimeInMillis(getUTCTimeInMillis());
		return calendar;
	}

	public Calendar getUtcCalendar() {
		return mUTCCalendar;
	}

	/**
	 * Writes the fields in UTC with a 0-based month. The calendar is lenient by default, so
	 * out-of-range values roll over, as getUTCDayEnd relies on.
	 */
	private void setTimeElement(int year, int month, int day, int hour, int minute, int second) {
		setYear(year);
		setMonth(month);
		setDay(day);
		setHour(hour);
		setMinute(minute);
		setSecond(second);
	}

	public void setYear(int year) {
		mUTCCalendar.set(Calendar.YEAR, year);
	}

	public void setMonth(int month) {
		mUTCCalendar.set(Calendar.MONTH, month);// 0为January
	}

	public void setDay(int day) {
		mUTCCalendar.set(Calendar.DAY_OF_MONTH, day);
	}

	public void setHour(int hour) {
		mUTCCalendar.set(Calendar.HOUR_OF_DAY, hour);
	}

	public void setMinute(int minute) {
		mUTCCalendar.set(Calendar.MINUTE, minute);
	}

	public void setSecond(int second) {
		mUTCCalendar.set(Calendar.SECOND, second);
	}

	public void addYear(int diffYear) {
		mUTCCalendar.add(Calendar.YEAR, diffYear);
	}

	public void addMonth(int diffMonth) {
		mUTCCalendar.add(Calendar.MONTH, diffMonth);
	}

	public void addWeek(int diffWeek) {
		// Adding on WEEK_OF_MONTH moves the instant by whole 7-day weeks.
		mUTCCalendar.add(Calendar.WEEK_OF_MONTH, diffWeek);
	}

	public void addDay(int diffDay) {
		// Adds calendar days in GMT, where every day is 24 hours because that zone has no daylight
		// saving.
		mUTCCalendar.add(Calendar.DATE, diffDay);
	}

	public void addHour(int diffHour) {
		mUTCCalendar.add(Calendar.HOUR_OF_DAY, diffHour);
	}

	public void addMinute(int diffMinute) {
		mUTCCalendar.add(Calendar.MINUTE, diffMinute);
	}

	public void addSecond(int diffSecond) {
		mUTCCalendar.add(Calendar.SECOND, diffSecond);
	}

	// 返回为[1-7]，1为周日
	public int getLocalWeekBeginSunday() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTimeInMillis(getUTCTimeInMillis());
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	// 返回为[1-7]，1为周一
	public int getLocalWeekBeginMonday() {
		int curDayOfWeek = getLocalWeekBeginSunday();
		// Converts the Sunday-first numbering: Sunday 1 becomes 7, Monday 2 becomes 1 and Saturday
		// 7 becomes 6.
		if (curDayOfWeek >= 2) {
			curDayOfWeek--;
		} else {
			curDayOfWeek = 7;
		}
		return curDayOfWeek;
	}

	// 获取本地的年份
	public int getLocalYear() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTimeInMillis(getUTCTimeInMillis());
		return calendar.get(Calendar.YEAR);
	}

	// 获取本地的年月日字符串
	public String getLocalYearMonthDayStr() {
		// Joins the padded parts with no separators; a local month 3 and day 7 contribute "03" and
		// "07".
		return getLocalYearStr() + getLocalMonthStr() + getLocalDayStr();
	}

	// 获取本地的年份字符串
	public String getLocalYearStr() {
		int localYear = getLocalYear();
		String strYear = Integer.toString(localYear);
		// Only years below 10 get a leading zero, giving two characters. Years from 10 to 999 are
		// returned unpadded.
		if (localYear < 10) {
			strYear = "0" + strYear;
		}
		return strYear;
	}

	// 获取本地的月份，1月返回1，12月返回12
	public int getLocalMonth() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTimeInMillis(getUTCTimeInMillis());
		// Adds one to Calendar's 0-based month.
		return calendar.get(Calendar.MONTH) + 1;
	}

	public String getLocalMonthStr() {
		int localMonth = getLocalMonth();
		String strMonth = Integer.toString(localMonth);
		if (localMonth < 10) {
			strMonth = "0" + strMonth;
		}
		return strMonth;
	}

	// 获取本地月份的最大天数
	public int getLocalActualMaxMonth() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTimeInMillis(getUTCTimeInMillis());
		// Gives the real length of the local month, such as 29 for February in a leap year.
		return calendar.getActualMaximum(Calendar.DATE);
	}

	// 获取本地的天，【1-31】
	public int getLocalDay() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTimeInMillis(getUTCTimeInMillis());
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public String getLocalDayStr() {
		int localDay = getLocalDay();
		String strDay = Integer.toString(localDay);
		if (localDay < 10) {
			strDay = "0" + strDay;
		}
		return strDay;
	}

	public String getLocalHourStr() {
		int localHour = getLocalHour();
		String strHour = Integer.toString(localHour);
		if (localHour < 10) {
			strHour = "0" + strHour;
		}
		return strHour;
	}

	public String getLocalMinuteStr() {
		int localMinute = getLocalMinute();
		String strMinute = Integer.toString(localMinute);
		if (localMinute < 10) {
			strMinute = "0" + strMinute;
		}
		return strMinute;
	}

	// 获取本地的小时，【0-23】
	public int getLocalHour() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTimeInMillis(getUTCTimeInMillis());
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	// 获取本地的分钟，【0-59】
	public int getLocalMinute() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTimeInMillis(getUTCTimeInMillis());
		return calendar.get(Calendar.MINUTE);
	}

	// 获取本地的秒，【0-59】
	public int getLocalSecond() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTimeInMillis(getUTCTimeInMillis());
		return calendar.get(Calendar.SECOND);
	}

	// 获取UTC的年份，不做时区转换
	public int getUTCYear() {
		return mUTCCalendar.get(Calendar.YEAR);
	}

	// 获取UTC的月份，0-11，0为January，11为December
	public int getUTCMonth() {
		return mUTCCalendar.get(Calendar.MONTH);
	}

	// 获取UTC月份的最大天数，不做时区转换
	public int getUTCActualMaxMonth() {
		return mUTCCalendar.getActualMaximum(Calendar.DATE);
	}

	// 获取UTC的天，【1-31】不做时区转换
	public int getUTCDay() {
		return mUTCCalendar.get(Calendar.DAY_OF_MONTH);
	}

	// 获取UTC的小时，【0-23】不做时区转换
	public int getUTCHour() {
		return mUTCCalendar.get(Calendar.HOUR_OF_DAY);
	}

	// 获取UTC的分钟，【0-59】不做时区转换
	public int getUTCMinute() {
		return mUTCCalendar.get(Calendar.MINUTE);
	}

	// 获取UTC的秒，【0-59】不做时区转换
	public int getUTCSecond() {
		return mUTCCalendar.get(Calendar.SECOND);
	}

	/**
	 * Returns true only when the dashed date part splits into three tokens. The numeric branch
	 * sets the time but still returns false.
	 */
	public boolean fromString(String clockTimeString, boolean isUTCString) {
		boolean success = false;
		int year = 0;
		int month = 0;
		int day = 0;
		int hour = 0;
		int minute = 0;
		int second = 0;

		if (StrUtils.isEmpty(clockTimeString)) {
			success = false;
		} else {
			// The Chinese markers are removed only when a space follows them. "Y年 M月 D日 周X HH:mm"
			// reduces to "Y-M-D HH:mm", while markers with no trailing space stay in the text.
			clockTimeString = clockTimeString.replace("年 ", "-");
			clockTimeString = clockTimeString.replace("月 ", "-");
			clockTimeString = clockTimeString.replace("日 ", "");
			clockTimeString = clockTimeString.replace("号 ", "");
			clockTimeString = clockTimeString.replace("周一 ", "");
			clockTimeString = clockTimeString.replace("周二 ", "");
			clockTimeString = clockTimeString.replace("周三 ", "");
			clockTimeString = clockTimeString.replace("周四 ", "");
			clockTimeString = clockTimeString.replace("周五 ", "");
			clockTimeString = clockTimeString.replace("周六 ", "");
			clockTimeString = clockTimeString.replace("周日 ", "");
			clockTimeString = clockTimeString.replace("星期一 ", "");
			clockTimeString = clockTimeString.replace("星期二 ", "");
			clockTimeString = clockTimeString.replace("星期三 ", "");
			clockTimeString = clockTimeString.replace("星期四 ", "");
			clockTimeString = clockTimeString.replace("星期五 ", "");
			clockTimeString = clockTimeString.replace("星期六 ", "");
			clockTimeString = clockTimeString.replace("星期日 ", "");

			// A dash selects the clock-text branch; anything else is read as a millisecond count.
			if (clockTimeString.indexOf("-") >= 0) {
				try {
					String[] sections = clockTimeString.split(" ");
					if (sections.length > 0) {
						String[] tokens = StrUtils.split(sections[0], '-');
						if (tokens.length == 3) {
							year = StrUtils.toInt(tokens[0], 0);
							month = StrUtils.toInt(tokens[1], 0);
							day = StrUtils.toInt(tokens[2], 0);
							success = true;
						}

						// The time part is optional. Hour and minute must both be present, seconds
						// are optional, and missing values stay 0.
						if (sections.length > 1) {
							tokens = StrUtils.split(sections[1], ':');
							if (tokens.length >= 2) {
								hour = StrUtils.toInt(tokens[0], 0);
								minute = StrUtils.toInt(tokens[1], 0);
								if (tokens.length >= 3) {
									second = StrUtils.toInt(tokens[2], 0);
								}
							}
						}
					}
				} catch (java.lang.NumberFormatException ex) {
					System.err.println(ex.getMessage());
				}
				// Applied only when the date parsed; otherwise the instance is unchanged. The
				// month is shifted to 0-based in both branches.
				if (success && isUTCString) {
					setTimeElement(year, month - 1, day, hour, minute, second);
				} else if (success) {
					Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, month - 1);
					calendar.set(Calendar.DAY_OF_MONTH, day);
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);
					calendar.set(Calendar.SECOND, second);
					mUTCCalendar.setTimeInMillis(calendar.getTimeInMillis());
				}
			} else {
				// Without a dash, the whole string is read as epoch milliseconds through
				// StrUtils.toLong with a default of 0.
				setUTCTimeInMillis(StrUtils.toLong(clockTimeString, 0));
			}
		}
		return success;
	}

	public static StudyDateTime now() {
		return new StudyDateTime();
	}

	public long getUTCTimeInMillis() {
		return mUTCCalendar.getTimeInMillis();
	}

	public void setUTCTimeInMillis(long milliseconds) {
		mUTCCalendar.setTimeInMillis(milliseconds);
	}

	public long getLocalTimeInMillis() {
		// Calendar.getTimeInMillis gives the same instant in any zone, so this equals
		// getUTCTimeInMillis, and isSmaller and isGreater compare instants.
		return getLocalCalendar().getTimeInMillis();
	}

	@Override
	public String toString() {
		// Shows local time including milliseconds.
		return toLocalUniversalString();
	}

	public String toUTCString(String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
		// Formats in GMT whatever the default zone is, using the default locale for names.
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TIMEZONE_UTC));
		return simpleDateFormat.format(mUTCCalendar.getTime());
	}

	public String toUTCUniversalString() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TIMEZONE_UTC));
		return simpleDateFormat.format(mUTCCalendar.getTime());
	}

	public String toLocalString(String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		simpleDateFormat.setTimeZone(TimeZone.getDefault());
		return simpleDateFormat.format(mUTCCalendar.getTime());
	}

	public String toLocalUniversalString() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		simpleDateFormat.setTimeZone(TimeZone.getDefault());
		return simpleDateFormat.format(mUTCCalendar.getTime());
	}

	public StudyDateTime getUTCDayStart() {
		// getUTCMonth is 0-based, so one is added for the constructor's 1-based months.
		StudyDateTime dt = new StudyDateTime(getUTCYear(), getUTCMonth() + 1, getUTCDay(), 0, 0, 0, true);
		return dt;
	}

	public StudyDateTime getUTCDayEnd() {
		// Hour 24 rolls over leniently to 00:00 of the next UTC day, so the end equals the next
		// day's start.
		StudyDateTime dt = new StudyDateTime(getUTCYear(), getUTCMonth() + 1, getUTCDay(), 24, 0, 0, true);
		return dt;
	}

	public StudyDateTime getLocalDayStart() {
		// Built from local fields with isUTCParams false, which gives the instant of local
		// midnight.
		StudyDateTime dt = new StudyDateTime(getLocalYear(), getLocalMonth(), getLocalDay(), 0, 0, 0, false);
		return dt;
	}

	public StudyDateTime getLocalDayEnd() {
		StudyDateTime dt = new StudyDateTime(getLocalYear(), getLocalMonth(), getLocalDay(), 24, 0, 0, false);
		return dt;
	}

	public boolean isLeapYear() {
		return StudyTimeUtils.isLeapYear(getLocalYear());
	}

	public boolean isSameDate(StudyDateTime refDate) {
		// Compares local calendar dates, not instants, so two times on the same local day match.
		return getLocalYear() == refDate.getLocalYear() && getLocalMonth() == refDate.getLocalMonth()
				&& getLocalDay() == refDate.getLocalDay();
	}

	public boolean isSmaller(StudyDateTime refDate) {
		// A null refDate makes this never smaller, while isGreater treats it as greater.
		if (refDate == null)
			return false;
		return getLocalTimeInMillis() < refDate.getLocalTimeInMillis();
	}

	public boolean isGreater(StudyDateTime refDate) {
		if (refDate == null)
			return true;
		return getLocalTimeInMillis() > refDate.getLocalTimeInMillis();
	}

	public boolean isEmpty() {
		return getLocalYear() == 0 && getLocalMonth() == 0 && getLocalDay() == 0 && getLocalHour() == 0
				&& getLocalMinute() == 0 && getLocalSecond() == 0;
	}
	
	/**
	 * Example trace: "1-0h30m" split on 'h' gives "1-0" and "30m". The dash part must give exactly
	 * two tokens; the first becomes hour 1, and the minute is 30, so 5,400,000 ms is subtracted.
	 * With no dash, or any other shape, both stay 0 and the copy equals this instant.
	 */
	public StudyDateTime getMinusAdvacedTime(String advanceTimeStr){
		int hour = 0;
		int minute = 0;
		if (advanceTimeStr.indexOf("-") >= 0) {
			try {
				String[] sections = advanceTimeStr.split("h");
				if (sections.length > 0) {
					String[] tokens = StrUtils.split(sections[0], '-');
					if (tokens.length == 2 && sections.length > 1) {
						hour = StrUtils.toInt(tokens[0], 0);
						minute = StrUtils.toInt(sections[1].replace("m", ""), 0);
					}
				}
			} catch (java.lang.NumberFormatException ex) {
				System.err.println(ex.getMessage());
			}
		
		}
		long advanceTimeMillis = (hour * 60 + minute) * 60 * 1000;
		return new StudyDateTime(getUTCTimeInMillis() - advanceTimeMillis);
		
	}
}

/*
 * Converts between Date, millisecond counts and strings through a cache of SimpleDateFormat
 * objects keyed by pattern, and also offers day arithmetic and same-day or same-month checks.
 * Every transform and isSameDate call first runs ajustTimeZoneStatus. That method rebuilds the
 * whole cache when the default zone's raw offset has changed, so the cached formatters follow the
 * device's current zone. Lookups succeed only for the pattern constants registered in the static
 * block and in resetFormatMap; any other pattern string gets null from the map.
 */
package com.prilatro.studyabroad.common.datetime;

import android.util.Log;

import com.prilatro.studyabroad.common.utils.StrUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 时间工具类
 */
public class DateTimeUtils {

    /** log tag */
    private static final String LOG_TAG = "DateUtils";

    /** 默认时区(全局的) */
    public static TimeZone timeZone = TimeZone.getDefault();

    /** 有格式的SimpleDateFormat */
    private static final Map<String, SimpleDateFormat> _formatMap;

    /** 格式 : yyyy-MM-dd HH:mm:ss */
    public static final String ALL = "yyyy-MM-dd HH:mm:ss";
    /** 格式 : yyyyMMdd */
    public static final String DATE_INT = "yyyyMMdd";
    /** 格式 : yyyy-MM-dd */
    public static final String DATE = "yyyy-MM-dd";
    /** 格式 : yyyy-MM */
    public static final String DATE_Y_M = "yyyy-MM";
    /** 格式 : yyyy-MMM-dd */
    public static final String DATE_Y_MMM_D = "yyyy-MMM-dd";
    /** 格式 : MMM yyyy */
    public static final String DATE_M_Y = "MMM yyyy";
    /** 格式 : E */
    public static final String DATE_WEEK = "E";
    /** 格式 : yyyy */
    public static final String DATE_YEAR = "yyyy";
    /** 格式 : MM */
    public static final String DATE_MONTH = "MM";
    /** 格式 : dd */
    public static final String DATE_DAY = "dd";
    /** 格式 : MMM */
    public static final String DATE_LOCALE_MONTH = "MMM";
    /** 格式 : MMMdd  yyyy */
    public static final String DATE_M_D_Y = "MMMdd  yyyy";
    /** 格式 : yyyy.MM.dd */
    public static final String DATE_PHOTO = "yyyy.MM.dd";
    /** 格式 : yyyy年MM月dd日 HH:mm:ss */
    public static final String DATE_ALBUM = "yyyy年MM月dd日 HH:mm:ss";
    /** 格式 : HH:mm:ss */
    public static final String TIME = "HH:mm:ss";
    /** 格式 : HH:mm */
    public static final String TIME_HH_MM = "HH:mm";
    /** 格式 : yyyy-MM-dd HH:mm */
    public static final String DATE_Y_M_D_H_M = "yyyy-MM-dd HH:mm";
    /** Minute */
    public static final long MINUTE_IN_MILLS = 60 * 1000;
    /** Second */
    public static final long SECOND_IN_MILLS = 1000;
    /** Day */
    public static final int DAY_IN_MILLS = 24 * 60 * 60 * 1000;

    static {
        // Each formatter takes the default zone when it is constructed and keeps it. A later zone
        // change therefore needs the whole map rebuilt rather than a setting changed.
        _formatMap = new HashMap<String, SimpleDateFormat>();
        _formatMap.put(ALL, new SimpleDateFormat(ALL));
        _formatMap.put(DATE, new SimpleDateFormat(DATE));
        _formatMap.put(DATE_ALBUM, new SimpleDateFormat(DATE_ALBUM));
        _formatMap.put(DATE_PHOTO, new SimpleDateFormat(DATE_PHOTO));
        _formatMap.put(DATE_INT, new SimpleDateFormat(DATE_INT));
        _formatMap.put(TIME, new SimpleDateFormat(TIME));
        _formatMap.put(DATE_Y_M, new SimpleDateFormat(DATE_Y_M));
        _formatMap.put(DATE_M_Y, new SimpleDateFormat(DATE_M_Y));
        _formatMap.put(DATE_WEEK, new SimpleDateFormat(DATE_WEEK));
        _formatMap.put(DATE_YEAR, new SimpleDateFormat(DATE_YEAR));
        _formatMap.put(DATE_MONTH, new SimpleDateFormat(DATE_MONTH));
        _formatMap.put(DATE_DAY, new SimpleDateFormat(DATE_DAY));
        _formatMap.put(TIME_HH_MM, new SimpleDateFormat(TIME_HH_MM));
        _formatMap.put(DATE_LOCALE_MONTH, new SimpleDateFormat(DATE_LOCALE_MONTH));
        _formatMap.put(DATE_Y_M_D_H_M, new SimpleDateFormat(DATE_Y_M_D_H_M));
        _formatMap.put(DATE_Y_MMM_D, new SimpleDateFormat(DATE_Y_MMM_D));
        _formatMap.put(DATE_M_D_Y, new SimpleDateFormat(DATE_M_D_Y));
    }

    /**
     * 重新创建所有格式化对象，使其使用当前默认时区
     */
    private static void resetFormatMap() {
        // Must register exactly the same keys as the static block. A pattern left out here would
        // keep a formatter tied to the zone that was default when it was built.
        _formatMap.put(ALL, new SimpleDateFormat(ALL));
        _formatMap.put(DATE, new SimpleDateFormat(DATE));
        _formatMap.put(DATE_ALBUM, new SimpleDateFormat(DATE_ALBUM));
        _formatMap.put(DATE_PHOTO, new SimpleDateFormat(DATE_PHOTO));
        _formatMap.put(DATE_INT, new SimpleDateFormat(DATE_INT));
        _formatMap.put(TIME, new SimpleDateFormat(TIME));
        _formatMap.put(DATE_Y_M, new SimpleDateFormat(DATE_Y_M));
        _formatMap.put(DATE_M_Y, new SimpleDateFormat(DATE_M_Y));
        _formatMap.put(DATE_WEEK, new SimpleDateFormat(DATE_WEEK));
        _formatMap.put(DATE_YEAR, new SimpleDateFormat(DATE_YEAR));
        _formatMap.put(DATE_MONTH, new SimpleDateFormat(DATE_MONTH));
        _formatMap.put(DATE_DAY, new SimpleDateFormat(DATE_DAY));
        _formatMap.put(TIME_HH_MM, new SimpleDateFormat(TIME_HH_MM));
        _formatMap.put(DATE_LOCALE_MONTH, new SimpleDateFormat(DATE_LOCALE_MONTH));
        _formatMap.put(DATE_Y_M_D_H_M, new SimpleDateFormat(DATE_Y_M_D_H_M));
        _formatMap.put(DATE_Y_MMM_D, new SimpleDateFormat(DATE_Y_MMM_D));
        _formatMap.put(DATE_M_D_Y, new SimpleDateFormat(DATE_M_D_Y));
    }

    /**
     * Compares only the raw offset with the zone last recorded in timeZone. When they differ, it
     * stores the new default and rebuilds every formatter. Two zones with equal raw offsets count
     * as unchanged, so the cache is kept.
     */
    private static void ajustTimeZoneStatus() {
        TimeZone timeZoneRecord = TimeZone.getDefault();
        if (timeZoneRecord.getRawOffset() != timeZone.getRawOffset()) {
            timeZone = timeZoneRecord;
            resetFormatMap();
        }
    }

    /**
     * 时间机器.
     * 
     * @param date
     *            旅行目的地
     * @param day
     *            旅行天数 正数向过去旅行，负数向未来旅行
     * @return 指定的旅行目的地
     */
    public static Date runTimeMachine(Date date, int day) {
        if (date == null || day == 0) {
            return date;
        }
        // Changes the caller's Date in place and returns that same object. The long cast matters:
        // DAY_IN_MILLS * 25 computed as int would be 2,160,000,000, which is past
        // Integer.MAX_VALUE. Example: day = 2 subtracts 172,800,000 ms, moving the date two days
        // earlier.
        date.setTime(date.getTime() - (long) DAY_IN_MILLS * day);
        return date;
    }

    /**
     * 两个时间之间的相差天数
     * 
     * @param startTime
     * @param endTime
     * @param format
     *            时间显示格式(yyyy年MM月dd日  HH:mm / yyyy年MM月dd日 )
     * @return 天数
     */
    public static int dateDiffDay(String startTime, String endTime, String format) {
        // Built fresh in UTC instead of taken from the cache, so any pattern can be passed and
        // both strings are read without daylight-saving shifts.
        SimpleDateFormat sd = new SimpleDateFormat(format);
        sd.setTimeZone(TimeZone.getTimeZone("UTC"));
        long day = 0;
        try {
            long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
            // Integer division truncates. An end 36 hours after the start gives 1, and an end
            // before the start gives a negative count. On a ParseException the trace is printed
            // and 0 is returned, the same result as equal times.
            long diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            day = diff / nd;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) day;
    }

    public final static Calendar getCalenderForTransform(long milliseconds) {
        // The Calendar uses the default zone and locale; only its instant is set from the
        // argument.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliseconds);

        return c;
    }

    /**
     * 转换日期为字符串 格式 : yyyy-MM-dd
     * 
     * @param date
     *            date 时间,为null返回为""
     */
    public static String transform(Date date) {
        ajustTimeZoneStatus();

        // A null date short-circuits to "" before the cached formatter is touched.
        return date == null ? "" : _formatMap.get(DATE).format(date);
    }

    /**
     * 转换日期为字符串,可以指定格式
     * 
     * @param date
     *            Date 时间,为null返回为""
     * @param format
     *            格式
     */
    public static String transform(Date date, String format) {
        ajustTimeZoneStatus();

        // format must be one of the pattern constants registered in the map, since the formatter
        // is looked up by that exact string.
        return date == null ? "" : _formatMap.get(format).format(date);
    }

    public static String transform(long milliseconds, String format) {
        // The Date built here is never null, so this overload always formats rather than returning
        // "".
        return transform(new Date(milliseconds), format);
    }

    /**
     * 转换字符串为日期 格式 : yyyy-MM-dd
     * 
     * @param string
     *            time ,空白和空返回null
     */
    public static Date transform(String string) {
        ajustTimeZoneStatus();

        // Empty input and unparsable text both end in null. A parse error is only logged, so
        // callers must check for null.
        if (!StrUtils.isEmpty(string)) {
            try {
                return _formatMap.get(DATE).parse(string);
            } catch (ParseException e) {
                Log.e(LOG_TAG, "", e);
            }
        }
        return null;
    }

    /**
     * 转换字符串为日期,可以指定格式
     * 
     * @param string
     *            time,空白和空返回null
     * @param format
     *            格式
     */
    public static Date transform(String string, String format) {
        ajustTimeZoneStatus();

        if (!StrUtils.isEmpty(string)) {
            try {
                // Same contract as the single-argument overload, but the pattern picks the cached
                // formatter, so it must be a registered constant.
                return _formatMap.get(format).parse(string);
            } catch (ParseException e) {
                Log.e(LOG_TAG, "", e);
            }
        }
        return null;
    }

    /**
     * 转换秒数列表 到String列表，格式为HH:mm:ss
     * 
     * @param times
     *            累计秒数列表
     * @param baseTime
     *            起始时间(毫秒)
     */
    public static List<String> transform(List<Integer> times, long baseTime) {
        ajustTimeZoneStatus();

        List<String> strTimes = new ArrayList<String>();
        // An empty list returns an empty list without touching the formatter or the calendar.
        if (!times.isEmpty()) {
            SimpleDateFormat format = _formatMap.get(TIME);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(baseTime);
            for (int i = 0; i < times.size(); i++) {
                // Entries are cumulative seconds from baseTime, so each step adds only the
                // difference from the previous entry to the same calendar. Example: base 10:00:00
                // and times [5, 65] add 5 and then 60 seconds, giving "10:00:05" and "10:01:05".
                calendar.add(Calendar.SECOND, i == 0 ? times.get(i) : (times.get(i) - times
                        .get(i - 1)));
                strTimes.add(format.format(calendar.getTime()));
            }
        }
        return strTimes;
    }

    /**
     * 判断两个时间的yyyy-MM-dd是否相同
     * 
     * @param date1
     * @param date2
     */
    public static boolean isSameDate(Date date1, Date date2) {
        ajustTimeZoneStatus();

        // Compares yyyy-MM-dd strings formatted in the current default zone. A null date formats
        // as "", so two nulls count as the same date, and one null never matches a real date.
        return DateTimeUtils.transform(date1, DateTimeUtils.DATE).equals(
                DateTimeUtils.transform(date2, DateTimeUtils.DATE));
    }

    /**
     * 判断当前日期是否是今天
     * 
     * @param date
     */
    public static boolean isToday(Date date) {
        return isSameDate(new Date(System.currentTimeMillis()), date);
    }

    /** 得到当前时间 */
    public static Date getToday() {
        return new Date(System.currentTimeMillis());
    }

    /** 判断传入的两个date是否在同一个月 */
    public static boolean isSameMonth(Date date1, Date date2) {
        Boolean ret = false;
        // The deprecated getYear and getMonth read fields in the default zone. Both are compared,
        // so the same month in different years does not match.
        if ((date1.getYear() == date2.getYear()) && (date1.getMonth() == date2.getMonth())) {
            ret = true;
        }

        return ret;
    }

    /** 判断date是否是这个月。 */
    public static boolean isInThisMonth(Date date) {
        // getToday supplies the current instant, so this checks the date against the current month
        // in the default zone.
        return isSameMonth(getToday(), date);
    }
}

/*
 * Computes millisecond ranges for calendar days in the default time zone and uses them to classify
 * timestamps and date strings as today, yesterday, tomorrow, or within the coming week or month.
 * Each range getter builds two fresh Calendars from the current time, sets one to 00:00:00.000 and
 * the other to 23:59:59.999, and wraps both in a DateRange. The string checks parse "yyyy.MM.dd
 * HH:mm" through parseDate and return false for empty or unparseable text. formatRelativeTime
 * chains isToday, isYesterday and isSameYear to choose a display format, reading the language from
 * the application resources.
 */
package com.elnovia.ticket.utils;

import android.text.TextUtils;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <p>
 * 获取有关日期范围的类
 * </p>
 */
public class DateUtils {

    /**
     * 获取今天日期范围
     * 
     * @return
     */
    public static DateRange getTodayRange() {
	// The range starts at midnight today, local time.
	Calendar beginC = Calendar.getInstance();
	beginC.set(Calendar.HOUR_OF_DAY, 0);
	beginC.set(Calendar.MINUTE, 0);
	beginC.set(Calendar.SECOND, 0);
	beginC.set(Calendar.MILLISECOND, 0);

	long startTime = beginC.getTime().getTime();

	SimpleDateFormat dateFormat = new SimpleDateFormat(
		"yyyy-MM-dd HH:mm:ss S");
	// A separate Calendar leaves the start untouched. The end is the last millisecond of the day,
	// so the range is inclusive at both ends.
	Calendar endC = Calendar.getInstance();
	endC.set(Calendar.HOUR_OF_DAY, 23);
	endC.set(Calendar.MINUTE, 59);
	endC.set(Calendar.SECOND, 59);
	endC.set(Calendar.MILLISECOND, 999);
	long endTime = endC.getTime().getTime();

	DateRange dateRange = new DateRange();
	dateRange.setStart(startTime);
	dateRange.setEnd(endTime);
	return dateRange;
    }

    /**
     * 获取明天的日期范围
     * 
     * @return
     */
    public static DateRange getTomorrowRange() {
	Calendar beginC = Calendar.getInstance();
	// Adding the day before clearing the time fields lets Calendar handle month and year rollover.
	beginC.add(Calendar.DATE, 1);
	beginC.set(Calendar.HOUR_OF_DAY, 0);
	beginC.set(Calendar.MINUTE, 0);
	beginC.set(Calendar.SECOND, 0);
	beginC.set(Calendar.MILLISECOND, 0);

	long startTime = beginC.getTime().getTime();

	Calendar endC = Calendar.getInstance();
	endC.add(Calendar.DATE, 1);
	endC.set(Calendar.HOUR_OF_DAY, 23);
	endC.set(Calendar.MINUTE, 59);
	endC.set(Calendar.SECOND, 59);
	endC.set(Calendar.MILLISECOND, 999);
	long endTime = endC.getTime().getTime();

	DateRange dateRange = new DateRange();
	dateRange.setStart(startTime);
	dateRange.setEnd(endTime);
	return dateRange;
    }

    /**
     * 获取下周的日期范围(从今天到一周后)
     * 
     * @return
     */
    public static DateRange getNextWeekRange() {
	// This range starts today at midnight, not tomorrow.
	Calendar beginC = Calendar.getInstance();
	beginC.set(Calendar.HOUR_OF_DAY, 0);
	beginC.set(Calendar.MINUTE, 0);
	beginC.set(Calendar.SECOND, 0);
	beginC.set(Calendar.MILLISECOND, 0);

	long startTime = beginC.getTime().getTime();

	Calendar endC = Calendar.getInstance();
	// Adding one WEEK_OF_MONTH moves the date seven days ahead. With the end set to 23:59:59.999,
	// the range covers eight calendar days, counting today.
	endC.add(Calendar.WEEK_OF_MONTH, 1);
	endC.set(Calendar.HOUR_OF_DAY, 23);
	endC.set(Calendar.MINUTE, 59);
	endC.set(Calendar.SECOND, 59);
	endC.set(Calendar.MILLISECOND, 999);
	long endTime = endC.getTime().getTime();

	DateRange dateRange = new DateRange();
	dateRange.setStart(startTime);
	dateRange.setEnd(endTime);
	return dateRange;
    }

    /**
     * 获取下个月的日期范围(从今天到一个月后)
     * 
     * @return
     */
    public static DateRange getNextMonthRange() {
	Calendar beginC = Calendar.getInstance();
	beginC.set(Calendar.HOUR_OF_DAY, 0);
	beginC.set(Calendar.MINUTE, 0);
	beginC.set(Calendar.SECOND, 0);
	beginC.set(Calendar.MILLISECOND, 0);

	long startTime = beginC.getTime().getTime();

	Calendar endC = Calendar.getInstance();
	// When the day number does not exist in the next month, Calendar clamps to that month's last
	// day; for example, the 31st becomes the 30th.
	endC.add(Calendar.MONTH, 1);
	endC.set(Calendar.HOUR_OF_DAY, 23);
	endC.set(Calendar.MINUTE, 59);
	endC.set(Calendar.SECOND, 59);
	endC.set(Calendar.MILLISECOND, 999);
	long endTime = endC.getTime().getTime();

	DateRange dateRange = new DateRange();
	dateRange.setStart(startTime);
	dateRange.setEnd(endTime);
	return dateRange;
    }

    /**
     * 获取昨天的日期范围
     * 
     * @return
     */
    public static DateRange getYesterdayRange() {
	Calendar beginC = Calendar.getInstance();
	beginC.add(Calendar.DATE, -1);
	beginC.set(Calendar.HOUR_OF_DAY, 0);
	beginC.set(Calendar.MINUTE, 0);
	beginC.set(Calendar.SECOND, 0);
	beginC.set(Calendar.MILLISECOND, 0);

	long startTime = beginC.getTime().getTime();

	Calendar endC = Calendar.getInstance();
	endC.add(Calendar.DATE, -1);
	endC.set(Calendar.HOUR_OF_DAY, 23);
	endC.set(Calendar.MINUTE, 59);
	endC.set(Calendar.SECOND, 59);
	endC.set(Calendar.MILLISECOND, 999);
	long endTime = endC.getTime().getTime();

	DateRange dateRange = new DateRange();
	dateRange.setStart(startTime);
	dateRange.setEnd(endTime);
	return dateRange;
    }

    /**
     * 格式化时间
     * 
     * @param timestamp
     * @return
     */
    public static String formatDate(long timestamp) {
	// DateFormat.format(Object) accepts the long as a Number and treats it as epoch milliseconds.
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
		Locale.CHINA);
	return dateFormat.format(timestamp);
    }

    /**
     * <p>
     * 将日期格式化为相对时间：今天一分钟内返回str_now，一小时内返回str_x_minute_ago，
     * 今天其余时间为"HH:mm"，昨天在中文环境下为"昨天 HH:mm"，今年为"MM-dd HH:mm"，
     * 其余为"yyyy-MM-dd HH:mm"
     * </p>
     * 
     * @param date
     * @return
     */
    public static String formatRelativeTime(Date date) {
	// The result is true when the configured language code contains "zh".
	boolean isZh = QBaoApplication.getInstance().getResources()
		.getConfiguration().locale.getLanguage().contains("zh");
	String format = "";
	long timestamp;
	timestamp = date.getTime();
	// The checks run in order (today, yesterday, same year, else), so the first match picks the
	// format.
	if (isToday(timestamp)) {
	    // A time later today gives a negative difference, which also passes the next test and
	    // returns str_now.
	    long decreaseNum = new Date().getTime() - timestamp;
	    if (decreaseNum <= 60 * 1000) {
		return CommonUtils.getString(R.string.str_now);
	    }
	    if ((decreaseNum > 60 * 1000) && decreaseNum < 60 * 60 * 1000) {
		// Minutes are truncated: 150000 ms gives 2, and 59 min 59 s gives 59.
		return CommonUtils.formatString(R.string.str_x_minute_ago,
			decreaseNum / (60 * 1000));
	    }
	    format = "HH:mm";
	} else if (isYesterday(timestamp)) {
	    format = isZh ? "昨天 HH:mm" : "MM-dd HH:mm";
	} else if (isSameYear(timestamp)) {
	    format = isZh ? "MM-dd HH:mm" : "MM-dd HH:mm";
	} else {
	    format = isZh ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
	}
	// The formatter locale follows the detected language: CHINA for Chinese, US otherwise.
	return isZh ? new SimpleDateFormat(format, Locale.CHINA).format(date)
		: new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * 判断是否为今天
     * 
     * @param time
     *            毫秒时间戳
     * @return true今天 false不是
     */
    public static boolean isToday(long time) {
	DateRange today = getTodayRange();

	// Both bounds are inclusive, so 00:00:00.000 and 23:59:59.999 count as today.
	if (time >= today.getStart() && time <= today.getEnd()) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Shifts the time back one day and tests it against today's range, so tomorrow 08:00 becomes
     * today 08:00 and passes.
     */
    public static boolean isTomorrow(long time) {
	DateRange today = getTodayRange();
	Calendar day = Calendar.getInstance();
	day.setTimeInMillis(time);
	day.add(Calendar.DAY_OF_MONTH, -1);
	time = day.getTimeInMillis();

	if (time >= today.getStart() && time <= today.getEnd()) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Compares the calendar year of now with that of the timestamp, reusing one Calendar for both
     * lookups.
     */
    public static boolean isSameYear(long timestamp) {
	Date date = new Date();
	Date olddate = new Date(timestamp);
	Calendar oldCalendar = Calendar.getInstance();
	oldCalendar.setTime(date);
	int oldYear = oldCalendar.get(Calendar.YEAR);
	oldCalendar.setTime(olddate);
	int yearOfInteres = oldCalendar.get(Calendar.YEAR);
	return oldYear == yearOfInteres;
    }

    public static boolean isYesterday(long timestamp) {
	DateRange today = getYesterdayRange();
	// The range here is yesterday's. The bounds are exclusive, so exactly 00:00:00.000 or
	// 23:59:59.999 of yesterday returns false.
	return timestamp > today.getStart() && timestamp < today.getEnd();
    }

    /**
     * <p>
     * 按指定格式将字符串转化为日期,失败时返回null
     * </p>
     * 
     * @param date
     * @param format
     * @return
     */
    public static Date parseDate(String date, String format) {
	// A fresh formatter per call, in the default locale, means no formatter state is shared
	// between callers. It is lenient by default, so a month of 13 rolls into the next year.
	DateFormat dateFormat = new SimpleDateFormat(format);
	Date d = null;
	try {
	    d = dateFormat.parse(date);
	} catch (ParseException e) {
	    // On a ParseException the trace is printed and null is returned.
	    e.printStackTrace();
	}
	return d;

    }

    /**
     * <p>
     * 判断是否在明天
     * </p>
     * 
     * @param dateString
     *            格式为：yyyy.MM.dd HH:mm的时间字符串
     * @return
     */
    public static boolean isInTomorrow(String dateString) {
	// The result stays false unless the text is non-empty, parses, and falls inside tomorrow's
	// inclusive range.
	boolean result = false;
	if (!TextUtils.isEmpty(dateString)) {
	    Date date = parseDate(dateString, "yyyy.MM.dd HH:mm");
	    if (date != null) {
		long time = date.getTime();
		DateRange dateRange = getTomorrowRange();
		if (time >= dateRange.getStart() && time <= dateRange.getEnd()) {
		    result = true;
		}
	    }
	}
	return result;
    }

    /**
     * <p>
     * 判断是否在从今天到一周后的范围内
     * </p>
     * 
     * @param dateString
     *            格式为：yyyy.MM.dd HH:mm的时间字符串
     * @return
     */
    public static boolean isInNextWeek(String dateString) {
	boolean result = false;
	if (!TextUtils.isEmpty(dateString)) {
	    Date date = parseDate(dateString, "yyyy.MM.dd HH:mm");
	    if (date != null) {
		long time = date.getTime();
		// Uses the eight-day range from getNextWeekRange, which starts at midnight today.
		DateRange dateRange = getNextWeekRange();
		if (time >= dateRange.getStart() && time <= dateRange.getEnd()) {
		    result = true;
		}
	    }
	}
	return result;
    }

    /**
     * <p>
     * 判断是否在从今天到一个月后的范围内
     * </p>
     * 
     * @param dateString
     *            格式为：yyyy.MM.dd HH:mm的时间字符串
     * @return
     */
    public static boolean isInNextMonth(String dateString) {
	boolean result = false;
	if (!TextUtils.isEmpty(dateString)) {
	    Date date = parseDate(dateString, "yyyy.MM.dd HH:mm");
	    if (date != null) {
		long time = date.getTime();
		// Uses the range from midnight today through the end of the same day next month.
		DateRange dateRange = getNextMonthRange();
		if (time >= dateRange.getStart() && time <= dateRange.getEnd()) {
		    result = true;
		}
	    }
	}
	return result;
    }

    /**
     * <p>
     * 判断是否在今天
     * </p>
     * 
     * @param dateString
     *            格式为：yyyy.MM.dd HH:mm的时间字符串
     * @return
     */
    public static boolean isInToday(String dateString) {
	boolean result = false;
	if (!TextUtils.isEmpty(dateString)) {
	    Date date = parseDate(dateString, "yyyy.MM.dd HH:mm");
	    if (date != null) {
		long time = date.getTime();
		DateRange dateRange = getTodayRange();
		if (time >= dateRange.getStart() && time <= dateRange.getEnd()) {
		    result = true;
		}
	    }
	}
	return result;
    }

    /**
     * <p>
     * 获取某天开始和结束的时间段
     * </p>
     * 
     * @param time
     * @return
     */
    public static DateRange getDayRange(long time) {
	// Same construction as getTodayRange, but anchored to the given time instead of now.
	Calendar beginC = Calendar.getInstance();
	beginC.setTimeInMillis(time);
	beginC.set(Calendar.HOUR_OF_DAY, 0);
	beginC.set(Calendar.MINUTE, 0);
	beginC.set(Calendar.SECOND, 0);
	beginC.set(Calendar.MILLISECOND, 0);

	long startTime = beginC.getTime().getTime();

	Calendar endC = Calendar.getInstance();
	endC.setTimeInMillis(time);
	endC.set(Calendar.HOUR_OF_DAY, 23);
	endC.set(Calendar.MINUTE, 59);
	endC.set(Calendar.SECOND, 59);
	endC.set(Calendar.MILLISECOND, 999);
	long endTime = endC.getTime().getTime();

	DateRange dateRange = new DateRange();
	dateRange.setStart(startTime);
	dateRange.setEnd(endTime);
	return dateRange;
    }

    /**
     * <p>
     * 判断是否为同一天
     * </p>
     * 
     * @param nowTime
     * @param orgTime
     * @return
     */
    public static boolean isSameDay(long nowTime, long orgTime) {
	// Logs both inputs at debug level under the tag "show".
	Logger.getInstance().debug("show", "time1:"+nowTime+";time2:"+orgTime);
	// orgTime passes when it falls anywhere in nowTime's calendar day, bounds inclusive.
	DateRange dayRange = getDayRange(nowTime);
	if (orgTime >= dayRange.getStart() && orgTime <= dayRange.getEnd()) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * <p>
     * 判断距离传入的时间是否已经过去一天
     * </p>
     * 
     * @param orginalTime
     * @return
     */
    public static boolean isOneDayPassed(long orginalTime) {
	DateRange today = getTodayRange();
	// Checks 24 elapsed hours (86,400,000 ms, which fits in an int), not a calendar-day change: a
	// time from 23:00 yesterday counts as passed only at 23:00 today.
	return System.currentTimeMillis() >= (orginalTime + 1000 * 60 * 60 * 24);
    }
    
}

package com.w.akvalley.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing. Server datetimes look like "yyyy-MM-dd HH:mm:ss". A string that
 * does not parse gives "" for String results and 0 for numeric results.
 */
public class DateUtil {

    private static final String PATTERN_DAY = "yyyy-MM-dd";
    private static final String PATTERN_MINUTE = "yyyy-MM-dd HH:mm";
    private static final String PATTERN_SECOND = "yyyy-MM-dd HH:mm:ss";

    /**
     * Patterns tried by parse, longest first, so "yyyy-MM-dd" and "yyyy-MM-dd HH:mm" also parse.
     */
    private static final String[] PARSE_PATTERNS = {PATTERN_SECOND, PATTERN_MINUTE, PATTERN_DAY};

    /**
     * Formats date with pattern, or gives "" for a null date.
     */
    private static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Parses a server datetime, a "yyyy-MM-dd HH:mm" string or a plain "yyyy-MM-dd" day. Gives
     * null if none of them match.
     */
    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        for (String pattern : PARSE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(trimmed);
            } catch (ParseException e) {
                // try the next, shorter pattern
            }
        }
        return null;
    }

    /**
     * Reformats a parsed string with pattern, or gives "" if it does not parse.
     */
    private static String reformat(String text, String pattern) {
        return format(parse(text), pattern);
    }

    /**
     * Millis of the parsed string, or 0 if it does not parse.
     */
    private static long millisOf(String text) {
        Date date = parse(text);
        return date == null ? 0 : date.getTime();
    }

    /**
     * Midnight at the start of the day holding date.
     */
    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * "yyyy-MM-dd" of date.
     */
    public static String getDate(Date date) {
        return format(date, PATTERN_DAY);
    }

    /**
     * "yyyy-MM-dd" of millis.
     */
    public static String getDate(long millis) {
        return format(new Date(millis), PATTERN_DAY);
    }

    /**
     * The current time in millis.
     */
    public static long getCurrentMilliseconds() {
        return System.currentTimeMillis();
    }

    /**
     * Millis of a "yyyy-MM-dd" day at midnight.
     */
    public static long getMillisecondsFromyyyyMMddString(String date) {
        return millisOf(date);
    }

    /**
     * Number of days from start to end, both included, so the same day gives 1. Gives 0 if either
     * does not parse.
     */
    public static int getPayDays(String start, String end) {
        Date startDate = parse(start);
        Date endDate = parse(end);
        if (startDate == null || endDate == null) {
            return 0;
        }
        long diff = startOfDay(endDate).getTimeInMillis() - startOfDay(startDate).getTimeInMillis();
        // Rounding absorbs the hour a daylight-saving change adds or removes.
        return (int) Math.round(diff / 86400000.0) + 1;
    }

    /**
     * True if today is not later than the day of endAt, that is, now is before the end of that
     * day. False if endAt does not parse.
     */
    public static boolean isInValidityPeriod(String endAt) {
        Date endDate = parse(endAt);
        if (endDate == null) {
            return false;
        }
        return !startOfDay(new Date()).after(startOfDay(endDate));
    }

    /**
     * True if the day of date is not later than the day of endAt. False if either does not
     * parse.
     */
    public static boolean isInValidityPeriod(String date, String endAt) {
        Date day = parse(date);
        Date endDate = parse(endAt);
        if (day == null || endDate == null) {
            return false;
        }
        return !startOfDay(day).after(startOfDay(endDate));
    }

    /**
     * Current time as "yyyyMMddHHmmss", safe to use in a file name.
     */
    public static String getCurrentTimeForPicName() {
        return format(new Date(), "yyyyMMddHHmmss");
    }

    /**
     * "HH:mm" of a server datetime.
     */
    public static String getHHmmDate(String date) {
        return reformat(date, "HH:mm");
    }

    /**
     * "HH" of a server datetime.
     */
    public static String getHHDate(String date) {
        return reformat(date, "HH");
    }

    /**
     * The current hour as "HH".
     */
    public static String getCurrentDateTimeHH() {
        return format(new Date(), "HH");
    }

    /**
     * "yyyy/MM/dd" of a server datetime.
     */
    public static String getSlashyyyyMMddDate(String date) {
        return reformat(date, "yyyy/MM/dd");
    }

    /**
     * "MM-dd HH:mm" of a server datetime.
     */
    public static String getMMdd_HHmmDate(String date) {
        return reformat(date, "MM-dd HH:mm");
    }

    /**
     * "MM-dd" of a server datetime.
     */
    public static String getMM_ddDate(String date) {
        return reformat(date, "MM-dd");
    }

    /**
     * "MM-dd HH:mm" of a server datetime.
     */
    public static String getMMddHHmmDate(String date) {
        return reformat(date, "MM-dd HH:mm");
    }

    /**
     * Feed time of a server datetime, as "MM-dd HH:mm".
     */
    public static String getMM_ddeHHmmDate(String date) {
        return reformat(date, "MM-dd HH:mm");
    }

    /**
     * "MM月dd日" of date.
     */
    public static String getMMDddate(Date date) {
        return format(date, "MM月dd日");
    }

    /**
     * Millis of a "yyyy-MM-dd" day at midnight.
     */
    public static long getTimeLong(String date) {
        return millisOf(date);
    }

    /**
     * "yyyy-MM-dd" of millis.
     */
    public static String getStringDateyyyyMMddFromMilli(long millis) {
        return format(new Date(millis), PATTERN_DAY);
    }

    /**
     * "yyyy-MM-dd HH:mm" of date.
     */
    public static String getyyyyMMddHHmm(Date date) {
        return format(date, PATTERN_MINUTE);
    }

    /**
     * Millis of a "yyyy-MM-dd HH:mm" string.
     */
    public static long getMillisecondsFromyyyyMMddHHmmString(String date) {
        return millisOf(date);
    }

    /**
     * Millis of a server datetime.
     */
    public static long getMillisecondsFromString(String date) {
        return millisOf(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" of millis.
     */
    public static String getyyyy_MM_dd_HHmmssStringDateFromMilli(long millis) {
        return format(new Date(millis), PATTERN_SECOND);
    }
}

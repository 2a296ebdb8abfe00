package com.cynemex.ai25.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting in the device time zone. format/formatDate and toDate/parseDate are the same
 * helpers under the names their callers use.
 */
public class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    public static Date toDate(long time) {
        return new Date(time);
    }

    public static Date parseDate(long time) {
        return toDate(time);
    }

    /**
     * Both texts start with a yyyy-MM-dd date; only that date is compared.
     */
    public static boolean isSameDay(String first, String second) throws ParseException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return day.format(day.parse(first)).equals(day.format(day.parse(second)));
    }
}

/*
 * Parses and formats dates with a new SimpleDateFormat on each call, and finds the next day
 * through Calendar.
 */
package com.fenrevik.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting in the app's "yyyy-MM-dd" form.
 */
public class DateTimeHelper {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    public static Date parseStringToDate(String date) throws ParseException {
        // Throws ParseException when the text does not begin with a date in this pattern.
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).parse(date);
    }

    public static String formatToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * The day after the given date, as "yyyy-MM-dd".
     */
    public static String getNextDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH carries into the month and year, so the last day of a month gives
        // the first of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return formatToString(calendar.getTime(), DAY_PATTERN);
    }
}

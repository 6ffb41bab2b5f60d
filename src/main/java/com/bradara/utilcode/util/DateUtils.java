package com.bradara.utilcode.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not match.
     */
    public static Date stringToDate(String str) {
        try {
            // A new formatter per call, since SimpleDateFormat is not thread-safe and cannot be
            // shared.
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String dateToString(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
    }

    /**
     * The latest date of the list (nulls skipped), or null.
     */
    public static Date maxDate(List<Date> dates) {
        Date max = null;
        for (Date date : dates) {
            // Strictly after, so of several equal dates the first is kept; an empty list gives
            // null.
            if (date != null && (max == null || date.after(max))) {
                max = date;
            }
        }
        return max;
    }
}

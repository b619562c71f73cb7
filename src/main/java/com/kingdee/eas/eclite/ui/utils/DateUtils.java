/*
 * Formats epoch milliseconds as date or time text using the device's default locale and time zone.
 */
package com.kingdee.eas.eclite.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** e.g. "2024-05-01" */
    public static String formatDate(long millis) {
        return format(new Date(millis), "yyyy-MM-dd");
    }

    /** e.g. "14:30" */
    public static String formatTime(long millis) {
        return format(new Date(millis), "HH:mm");
    }

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat per call avoids sharing that class, which is not thread-safe,
        // across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}

/*
 * Holds shared SimpleDateFormat patterns; HH is the 24-hour clock.
 */
package com.melvenix.android.util;

/**
 * Date patterns used across the app.
 */
public final class DateFormats {

    /** Date and time, e.g. "2024-05-01 14:30". */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    private DateFormats() {
    }
}

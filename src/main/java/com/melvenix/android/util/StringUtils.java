/*
 * String helpers: a null-or-whitespace test, and a byte-size formatter that parses numeric text
 * and divides it by 1024 once per unit step until it fits a unit.
 */
package com.melvenix.android.util;

import java.util.Locale;

/**
 * String helpers.
 */
public final class StringUtils {

    /**
     * Units in ascending order, each one 1024 times the one before; the last entry caps how far
     * formatFileSize can scale.
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private StringUtils() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Formats a size in bytes, given as text, e.g. "1536" -> "1.5 KB". Text that is no number is
     * returned as it is.
     */
    public static String formatFileSize(String bytes) {
        double size;
        try {
            // Null input throws NullPointerException at trim and lands in the catch, so null comes
            // back as null.
            size = Double.parseDouble(bytes.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return bytes;
        }
        int unit = 0;
        // Each pass moves up one unit, and the loop stops at TB: 1536 becomes 1.5 in KB, while
        // 5000 TB stays 5000.0 TB.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Plain bytes are printed whole, with any fraction cut off: "12.7" gives "12 B".
        if (unit == 0) {
            return (long) size + " " + UNITS[0];
        }
        // Locale.US keeps the decimal point a dot whatever the device locale is.
        return String.format(Locale.US, "%.1f %s", size, UNITS[unit]);
    }
}

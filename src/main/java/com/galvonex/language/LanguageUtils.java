/*
 * Reads the language from the JVM default Locale on each call, with no caching, so a locale change
 * is seen at once.
 */
package com.galvonex.language;

import java.util.Locale;

/**
 * The app's current display language.
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    /** The current language code, e.g. "zh" or "en". */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isChinese() {
        return "zh".equals(getCurrentLanguage());
    }
}

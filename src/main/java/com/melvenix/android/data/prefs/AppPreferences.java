/*
 * A single instance reads and writes ints and strings in one private SharedPreferences file. It
 * looks the file up through AppContextHolder on every call, so the holder must be set before first
 * use.
 */
package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.context.AppContextHolder;

/**
 * The app's key-value settings, kept in SharedPreferences.
 */
public class AppPreferences {

    private static final String PREFS_NAME = "app_preferences";
    private static final AppPreferences INSTANCE = new AppPreferences();

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getIntValue(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putIntValue(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a put already sees the new value.
        prefs().edit().putInt(key, value).apply();
    }

    public String getStringValue(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putStringValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}

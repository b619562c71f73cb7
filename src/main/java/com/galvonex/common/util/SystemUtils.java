/*
 * Builds a small JSON object of platform facts from Build constants and returns it as a string.
 */
package com.galvonex.common.util;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facts about the device and system.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    /**
     * The extra configuration handed to the media SDK: the device's system facts as JSON.
     */
    public static String getSdkExtra() {
        JSONObject extra = new JSONObject();
        try {
            extra.put("os", "android");
            extra.put("osVersion", Build.VERSION.RELEASE);
            // sdkInt is stored as a JSON number; the other values are strings.
            extra.put("sdkInt", Build.VERSION.SDK_INT);
            extra.put("manufacturer", Build.MANUFACTURER);
            extra.put("model", Build.MODEL);
        } catch (JSONException e) {
            // put with non-null names never throws
        }
        // Each call builds a new object, so later changes to the object cannot reach a string
        // already returned.
        return extra.toString();
    }
}

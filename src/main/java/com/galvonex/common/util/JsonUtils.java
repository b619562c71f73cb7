/*
 * Parses JSON arrays into typed lists with one shared Gson instance.
 */
package com.galvonex.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON parsing with Gson.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** Parses a JSON array into a list of {@code cls}; an empty list for empty input. */
    public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
        // TypeToken.getParameterized builds List<cls> at runtime, so the elements become cls
        // instances rather than Gson's default maps.
        List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        // Gson returns null for empty input or the literal null, and that becomes an empty list.
        return list != null ? list : new ArrayList<T>();
    }
}

/*
 * Single-object request that can only be built through the factories: newRequest parses the data
 * into the given class, newEmptyRequest keeps the data as text, and send enqueues the request on
 * NetManager.
 */
package com.galvonex.meeting.common.request;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Request;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Posts an object as JSON; the reply's data is parsed into the given class, or handed on as the
 * raw JSON text for an empty request.
 */
public class ObjectJsonRequest<T> extends Request<T> {

    private static final Gson GSON = new Gson();

    /**
     * String.class selects the text path in parseResult instead of Gson.
     */
    private final Class<T> type;

    private ObjectJsonRequest(String url, Response.Callback<T> callback, Class<T> type, Object body) {
        super(url, callback, body);
        this.type = type;
    }

    public static <T> ObjectJsonRequest<T> newRequest(String url, Response.Callback<T> callback, Class<T> type, Object body) {
        return new ObjectJsonRequest<>(url, callback, type, body);
    }

    /**
     * The reply's data reaches the callback as a String (a JSON string's value, other JSON as its
     * text, null when absent).
     */
    public static ObjectJsonRequest<String> newEmptyRequest(String url, Response.Callback<String> callback, Object body) {
        return new ObjectJsonRequest<>(url, callback, String.class, body);
    }

    /**
     * Sends the request in the background; the callback runs on the main thread. Returns the
     * request id.
     */
    public long send() {
        return NetManager.getInstance().enqueue(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T parseResult(JsonElement data) {
        // A missing data field gives a null result, which the callback receives unchanged.
        if (data == null) {
            return null;
        }
        if (type == String.class) {
            // E.g. the string primitive "abc" becomes abc, and the object {"id":1} becomes its
            // JSON text {"id":1}.
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        // Other types are mapped by field name through the shared Gson instance.
        return GSON.fromJson(data, type);
    }
}

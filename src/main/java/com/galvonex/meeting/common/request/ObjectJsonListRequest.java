/*
 * List-returning request: post runs it synchronously and then also dispatches the response to the
 * callback, while parseResult converts the data array with Gson using the supplied TypeToken.
 */
package com.galvonex.meeting.common.request;

import android.support.annotation.WorkerThread;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Request;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Posts an object as JSON and parses the reply's data, a JSON array, into a list.
 */
public class ObjectJsonListRequest<T> extends Request<List<T>> {

    private static final Gson GSON = new Gson();

    /**
     * Needed because the element type T is erased at runtime; a TypeToken subclass such as new
     * TypeToken<List<Item>>(){} keeps the element type.
     */
    private final TypeToken<List<T>> typeToken;

    public ObjectJsonListRequest(String url, Response.Callback<List<T>> callback, Object body, TypeToken<List<T>> typeToken) {
        super(url, callback, body);
        this.typeToken = typeToken;
    }

    /**
     * Sends the request on the calling thread and returns the response; the callback is told on
     * the main thread as well.
     */
    @WorkerThread
    public Response<List<T>> post() {
        Response<List<T>> response = NetManager.getInstance().execute(this);
        // The response is also posted to the callback, so callers receive the result both as the
        // return value and through onResponse.
        NetManager.getInstance().postToCallback(this, response);
        return response;
    }

    @Override
    protected List<T> parseResult(JsonElement data) {
        return data == null ? null : GSON.<List<T>>fromJson(data, typeToken.getType());
    }
}

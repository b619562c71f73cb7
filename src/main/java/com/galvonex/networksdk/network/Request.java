/*
 * Pairs a URL, a body and an optional callback, and leaves turning the envelope's data into T to
 * subclasses. NetManager reads the three getters, calls parseResult on an io thread and passes the
 * result to the callback on the main thread.
 */
package com.galvonex.networksdk.network;

import com.google.gson.JsonElement;

/**
 * A request posted as JSON to the meeting server; subclasses turn the reply's data into T.
 */
public abstract class Request<T> {

    private final String url;
    /**
     * Serialized by Gson in NetManager.execute.
     */
    private final Object body;
    /**
     * May be null; the response is then dropped.
     */
    private final Response.Callback<T> callback;

    protected Request(String url, Response.Callback<T> callback, Object body) {
        this.url = url;
        this.callback = callback;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public Object getBody() {
        return body;
    }

    public Response.Callback<T> getCallback() {
        return callback;
    }

    /**
     * @param data the reply's "data", null when absent
     */
    protected abstract T parseResult(JsonElement data) throws Exception;
}

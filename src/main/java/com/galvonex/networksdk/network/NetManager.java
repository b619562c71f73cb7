/*
 * Turns a Request into a Response. execute posts the body as JSON through postJson, reads the
 * reply envelope and hands its "data" to the request's parseResult. rxRequest wraps execute in a
 * lazy Observable on the io scheduler, and enqueue subscribes to it and delivers on the main
 * thread. postToCallback only delivers a response already in hand. Every failure becomes an error
 * Response, never a thrown exception: a transport problem carries ERROR_IO, ERROR_PARSE or the
 * HTTP status, and a refusal carries a ServerException. The singleton shares one Gson and one id
 * counter across threads.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kingdee.eas.eclite.model.Me;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends requests over HTTP: the body as JSON by POST, with the signed-in user's id in the
 * X-User-Id header. Every reply is the envelope {"success", "errorCode", "error", "data"}.
 */
public class NetManager {

    /** Transport failures: no reply or an unreadable one. */
    public static final int ERROR_IO = -1;
    /**
     * Used when a reply cannot be read as an envelope or its data fails to parse, and also when a
     * status below 400 comes with a body that is not JSON.
     */
    public static final int ERROR_PARSE = -2;

    /**
     * The same limit applies to connecting and to each read, so a slow reply can take longer than
     * this in total.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final NetManager INSTANCE = new NetManager();

    private final Gson gson = new Gson();
    /**
     * Ids start at 1 and rise by one per enqueue; AtomicLong keeps them unique across threads.
     */
    private final AtomicLong nextId = new AtomicLong(1);

    public static NetManager getInstance() {
        return INSTANCE;
    }

    /**
     * The response of the request, worked out on an io thread when subscribed.
     */
    public <T> Observable<Response<T>> rxRequest(final Request<T> request) {
        // fromCallable runs nothing until subscribed, and it runs again on each new subscription.
        // Because execute catches its own failures, the stream normally emits one Response.
        return Observable.fromCallable(new Callable<Response<T>>() {
            @Override
            public Response<T> call() {
                return execute(request);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sends the request off the main thread and hands the response to its callback on the main
     * thread. Returns the request's id.
     */
    public <T> long enqueue(final Request<T> request) {
        // The id is taken before the request starts and is returned at once; it is not stored in
        // this class.
        long id = nextId.getAndIncrement();
        // The request runs on io, then the result is switched to the main thread. The subscription
        // handle is not kept, so the call runs to completion.
        rxRequest(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<T>>() {
            @Override
            public void accept(Response<T> response) {
                deliver(request, response);
            }
        });
        return id;
    }

    /**
     * Hands the response to the request's callback (if any) on the main thread.
     */
    public <T> void postToCallback(final Request<T> request, final Response<T> response) {
        // The delivery is always posted to the main looper, even when this is called from the main
        // thread, so the callback runs later rather than inline.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                deliver(request, response);
            }
        });
    }

    private <T> void deliver(Request<T> request, Response<T> response) {
        // A request without a callback is fire-and-forget: its response is dropped here.
        if (request.getCallback() != null) {
            request.getCallback().onResponse(response);
        }
    }

    /**
     * Sends the request on the calling thread (never the main thread) and returns the response.
     */
    public <T> Response<T> execute(Request<T> request) {
        JsonObject envelope;
        try {
            // The body goes through Gson, so any object Gson can serialize works; a null body
            // becomes the JSON text "null".
            envelope = postJson(request.getUrl(), gson.toJson(request.getBody()));
        } catch (NetworkException e) {
            return Response.error(e);
        }
        try {
            // A reply that has no "success" field counts as refused.
            boolean success = envelope.has("success") && envelope.get("success").getAsBoolean();
            // A missing or JSON-null "error" becomes "", so the message is never null.
            String message = envelope.has("error") && !envelope.get("error").isJsonNull()
                    ? envelope.get("error").getAsString() : "";
            if (!success) {
                // A missing "errorCode" gives code 0 in the ServerException.
                int code = envelope.has("errorCode") ? envelope.get("errorCode").getAsInt() : 0;
                return Response.error(new ServerException(code, message));
            }
            // parseResult gets null both when "data" is absent and when it is JSON null.
            JsonElement data = envelope.has("data") && !envelope.get("data").isJsonNull() ? envelope.get("data") : null;
            // Any exception that parseResult throws lands in the catch below and is reported as
            // ERROR_PARSE, not as a server error.
            return Response.success(request.parseResult(data), message);
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" instead of
            // passing null on.
            return Response.error(new NetworkException(ERROR_PARSE, String.valueOf(e.getMessage())));
        }
    }

    private JsonObject postJson(String url, String json) throws NetworkException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The header is set only when a signed-in user with an id exists; otherwise the
            // request goes out without it.
            Me me = Me.get();
            if (me != null && me.getUserId() != null) {
                connection.setRequestProperty("X-User-Id", me.getUserId());
            }
            // Getting the output stream starts the connection. The body must be written before the
            // response code is read, since that call sends the request.
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // From 400 on, HttpURLConnection serves the body through the error stream.
            // getErrorStream can return null, which gives an empty reply below.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String reply = in == null ? "" : readAll(in);
            try {
                // An empty or non-object reply makes this throw, so a missing body ends in the
                // catch.
                return new JsonParser().parse(reply).getAsJsonObject();
            } catch (RuntimeException e) {
                // no envelope: an error page of the transport, not the server's answer
                throw new NetworkException(status >= 400 ? status : ERROR_PARSE, "HTTP " + status);
            }
        } catch (NetworkException e) {
            // Rethrown as it is, so the general catch below does not rewrap it as ERROR_IO.
            throw e;
        } catch (Exception e) {
            // Bad URLs, timeouts, refused connections and other I/O errors all become ERROR_IO.
            throw new NetworkException(ERROR_IO, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                // Runs on every path, including success and both exception paths.
                connection.disconnect();
            }
        }
    }

    /**
     * Reads to end of stream in 4096-byte chunks, then decodes the bytes as UTF-8 once, so a
     * multi-byte character split across chunks is still decoded whole.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}

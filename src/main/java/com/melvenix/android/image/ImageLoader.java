/*
 * Loads HTTP images into ImageViews. Each call first shows a placeholder and serves from an
 * in-memory LRU cache when it can; otherwise it downloads and decodes on the io scheduler and sets
 * the result on the main thread. The view's tag under shell_image_loader_url holds the URL the
 * view is waiting for, so a reused view only shows the image of its latest request. Failures and
 * non-HTTP URLs leave the placeholder in place.
 */
package com.melvenix.android.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zennoria.meeting.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads images from URLs into image views: the placeholder shows at once, the image is fetched
 * and decoded off the main thread and set when it arrives (if the view still wants that URL).
 */
public final class ImageLoader {

    private static final int TIMEOUT_MILLIS = 15000;
    private static final int DEFAULT_PLACEHOLDER_COLOR = Color.LTGRAY;
    /**
     * The cache is bounded by bitmap bytes, 4 MiB in all; a 100x100 ARGB_8888 bitmap counts 40,000
     * bytes, so about a hundred of those fit before the least recently used are evicted.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageLoader() {
    }

    /**
     * @param placeholderRes colour or drawable shown until the image arrives
     * @param circle         true to show the image cropped to a circle
     */
    public static void display(Activity activity, String url, ImageView imageView, int placeholderRes,
                               boolean circle) {
        imageView.setImageResource(placeholderRes);
        load(url, imageView, circle);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(DEFAULT_PLACEHOLDER_COLOR));
        load(url, imageView, false);
    }

    public static void displayImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    /** The URL of the image's variant of the given size. */
    public static String getUrlWithSize(String url, int size) {
        if (TextUtils.isEmpty(url) || !isHttp(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "size=" + size;
    }

    public static String getSizedUrl(String url, int size) {
        return getUrlWithSize(url, size);
    }

    private static boolean isHttp(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    private static void load(final String url, final ImageView imageView, final boolean circle) {
        // Clearing the tag first voids any earlier pending load on this view, even when this call
        // returns early or hits the cache.
        imageView.setTag(R.id.shell_image_loader_url, null);
        if (TextUtils.isEmpty(url) || !isHttp(url)) {
            return;
        }
        // A cache hit is shown at once on the calling thread, which must therefore be the main
        // thread.
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            show(imageView, cached, circle);
            return;
        }
        // The tag is set only for a real download, and the result is shown only if the tag still
        // equals this URL when it arrives.
        imageView.setTag(R.id.shell_image_loader_url, url);
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                Bitmap bitmap = fetch(url);
                // A null bitmap, from a non-200 response or undecodable data, is neither cached
                // nor emitted, so the stream just completes.
                if (bitmap != null) {
                    CACHE.put(url, bitmap);
                    emitter.onNext(bitmap);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        if (url.equals(imageView.getTag(R.id.shell_image_loader_url))) {
                            show(imageView, bitmap, circle);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // the placeholder stays
                    }
                });
    }

    private static void show(ImageView imageView, Bitmap bitmap, boolean circle) {
        if (circle) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
            drawable.setCircular(true);
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    private static Bitmap fetch(String url) throws IOException {
        // Connecting and reading each time out after 15 seconds; a timeout or network error throws
        // and reaches the error consumer.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        // The stream is closed and the connection disconnected on every path, including a failed
        // decode.
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}

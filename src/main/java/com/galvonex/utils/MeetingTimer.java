/*
 * Counts the elapsed time of a meeting from a start offset. start fixes a base on the
 * elapsedRealtime clock and reports once; then a self-reposting Runnable on the main looper
 * reports again at each whole elapsed second until stop. Elapsed time is always now minus base, so
 * ticks that arrive late do not make the clock drift. The listener can be swapped at any time and
 * is read on every tick.
 */
package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Locale;

/**
 * The meeting's elapsed-time clock: ticks every second on the main thread and tells the listener
 * the elapsed time as text ("mm:ss", or "HH:mm:ss" from one hour on).
 */
public class MeetingTimer {

    private static final long TICK_MILLIS = 1000L;

    /**
     * Bound to the main looper, so both ticks and listener calls run on the main thread whatever
     * thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MeetingTimerListener listener;
    /**
     * Set so that elapsedRealtime() minus it equals the elapsed time. This clock ignores changes
     * to the wall clock and keeps counting during deep sleep.
     */
    private long baseRealtime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Guards against a tick that was already running when stop was called.
            if (!running) {
                return;
            }
            long elapsed = getElapsedMillis();
            if (listener != null) {
                listener.onTimeUpdate(elapsed, format(elapsed));
            }
            // Waits until the next whole second. For example, at 2300 ms elapsed the delay is 700
            // ms, so the next tick comes near 3000 ms.
            handler.postDelayed(this, TICK_MILLIS - elapsed % TICK_MILLIS);
        }
    };

    public void setListener(MeetingTimerListener listener) {
        this.listener = listener;
    }

    /**
     * @param alreadyElapsedMillis time the meeting has already run; the clock starts from it
     */
    public void start(long alreadyElapsedMillis) {
        // Removes any pending tick first, so restarting never leaves two tick chains running.
        stop();
        // A negative offset is treated as 0.
        long elapsed = Math.max(0L, alreadyElapsedMillis);
        baseRealtime = SystemClock.elapsedRealtime() - elapsed;
        running = true;
        if (listener != null) {
            listener.onTimeStart(elapsed, format(elapsed));
        }
        // onTimeStart reports the starting value at once, and the first tick follows at the next
        // whole second.
        handler.postDelayed(tick, TICK_MILLIS - elapsed % TICK_MILLIS);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public String getTimeText() {
        // Returns "" while the clock is stopped or has never started.
        return running ? format(getElapsedMillis()) : "";
    }

    private long getElapsedMillis() {
        return SystemClock.elapsedRealtime() - baseRealtime;
    }

    private static String format(long millis) {
        // For example, 3725000 ms is 3725 s, which gives "01:02:05", while 125000 ms gives
        // "02:05". Minutes never pass 59, because hours take over.
        long seconds = millis / 1000L;
        long hours = seconds / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long secs = seconds % 60L;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Told when the clock starts and on every tick; subclasses override what they need.
     */
    public static class MeetingTimerListener {

        public void onTimeStart(long elapsed, String timeStr) {
        }

        public void onTimeUpdate(long elapsed, String timeStr) {
        }
    }
}

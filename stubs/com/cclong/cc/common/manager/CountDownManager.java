// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.manager;

import android.os.CountDownTimer;

/**
 * A once-a-second countdown over a set duration, reporting each tick and the end to a listener on
 * the thread that starts it (the main thread).
 */
public class CountDownManager {

    private static final long TICK_MS = 1000L;

    public interface OnCountDownListener {

        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private OnCountDownListener listener;
    private long duration;
    private CountDownTimer timer;
    private boolean running;

    public static CountDownManager create() {
        return new CountDownManager();
    }

    public CountDownManager setListener(OnCountDownListener listener) {
        this.listener = listener;
        return this;
    }

    public CountDownManager setDuration(long durationMs) {
        this.duration = durationMs;
        return this;
    }

    /** Starts from the full duration; a countdown already running is started over. */
    public void start() {
        cancel();
        running = true;
        timer = new CountDownTimer(duration, TICK_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    /** Stops without calling onFinish. */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}

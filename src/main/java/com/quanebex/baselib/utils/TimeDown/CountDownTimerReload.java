package com.quanebex.baselib.utils.TimeDown;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** One ticking timer for many countdowns, each key holding its own remaining milliseconds. */
public abstract class CountDownTimerReload {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Map<Integer, Long> remaining = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    private long lastTick;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            long elapsed = now - lastTick;
            lastTick = now;
            for (Map.Entry<Integer, Long> entry : remaining.entrySet()) {
                entry.setValue(Math.max(0, entry.getValue() - elapsed));
            }
            if (now - startTime >= millisInFuture) {
                running = false;
                onFinish();
                return;
            }
            onTick(new WeakHashMap<>(remaining));
            handler.postDelayed(this, countDownInterval);
        }
    };

    public CountDownTimerReload(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /** Gets onTick with every key and its remaining milliseconds. */
    public abstract void onTick(WeakHashMap<Integer, Long> map);

    public abstract void onFinish();

    /** Adds or replaces the countdown of key with millis left. */
    public void addObserver(int key, long millis) {
        remaining.put(key, millis);
    }

    public void removeAll() {
        remaining.clear();
    }

    public int getMapSize() {
        return remaining.size();
    }

    /** Starts, or restarts from the full duration when already running. */
    public void start() {
        handler.removeCallbacks(tick);
        startTime = SystemClock.elapsedRealtime();
        lastTick = startTime;
        running = true;
        handler.postDelayed(tick, countDownInterval);
    }

    /** Stops without calling onFinish and forgets every countdown. */
    public void destroy() {
        running = false;
        handler.removeCallbacks(tick);
        remaining.clear();
    }
}

/*
 * Records the last accepted click time of each view in a WeakHashMap, so unreferenced views drop
 * out. The method is synchronized because the map is not.
 */
package com.quanebex.baselib.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/** Filters repeated clicks on the same view. */
public final class AntiShakeUtils {

    private static final long MIN_INTERVAL = 1000;
    private static final Map<View, Long> LAST_CLICKS = new WeakHashMap<>();

    private AntiShakeUtils() {
    }

    /** False when the view was already accepted less than a second ago. */
    public static synchronized boolean isValid(View view) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(view);
        if (last != null && now - last < MIN_INTERVAL) {
            return false;
        }
        // Only accepted clicks update the time. Clicks at 0, 600 and 1100 ms are accepted,
        // rejected and accepted.
        LAST_CLICKS.put(view, now);
        return true;
    }
}

/*
 * Works on Utils.ACTIVITIES, the recorded activities with the newest last, and always holds its
 * lock while reading or changing it. getTopActivity scans from the end for a live activity, and
 * startActivity starts from it or from the application. The finish methods remove activities from
 * the list before finishing them.
 */
package com.quanebex.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Starts and finishes activities using the stack that Utils records. */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** The most recently created or resumed activity that is still alive, or null. */
    public static Activity getTopActivity() {
        Utils.getApp();
        synchronized (Utils.ACTIVITIES) {
            // Walks newest first. For example, with [A, B, C] where C is finishing, B is returned.
            for (int i = Utils.ACTIVITIES.size() - 1; i >= 0; i--) {
                Activity activity = Utils.ACTIVITIES.get(i);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    return activity;
                }
            }
        }
        return null;
    }

    public static void startActivity(Intent intent) {
        Context context = getTopActivity();
        if (context == null) {
            // Starting from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, or Android
            // throws.
            context = Utils.getApp();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void finishActivity(Activity activity) {
        synchronized (Utils.ACTIVITIES) {
            Utils.ACTIVITIES.remove(activity);
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void finishAllActivities() {
        finishAllActivities(false);
    }

    /** Finishes every recorded activity, top first; without animation unless isLoadAnim. */
    public static void finishAllActivities(boolean isLoadAnim) {
        List<Activity> activities;
        synchronized (Utils.ACTIVITIES) {
            // Copies and clears the list under the lock, then finishes outside it, so finish()
            // never runs while the lock is held.
            activities = new ArrayList<>(Utils.ACTIVITIES);
            Utils.ACTIVITIES.clear();
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
                if (!isLoadAnim) {
                    // Passing 0, 0 suppresses the exit animation.
                    activity.overridePendingTransition(0, 0);
                }
            }
        }
    }
}

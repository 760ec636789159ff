/*
 * Keeps the Application that the other utilities use for resources, and a list of live activities
 * ordered from oldest to most recently created or resumed. init registers one shared set of
 * lifecycle callbacks on the Application. Those callbacks move an activity to the end of the list
 * on create and resume, and drop it on destroy. getApp falls back to the process' current
 * Application, found through reflection, when init was never called.
 */
package com.quanebex.baselib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/** Holds the Application for the other utils and keeps the stack of live activities. */
public final class Utils {

    @SuppressLint("StaticFieldLeak")
    private static Application sApp;

    /**
     * The last element is the activity most recently created or resumed; this class reads and
     * writes it only inside synchronized (ACTIVITIES).
     */
    static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    private static final Application.ActivityLifecycleCallbacks CALLBACKS =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    moveToTop(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    moveToTop(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    synchronized (ACTIVITIES) {
                        ACTIVITIES.remove(activity);
                    }
                }
            };

    private Utils() {
    }

    public static synchronized void init(Application app) {
        // Calling again with the same Application does nothing, and null is ignored; getApp relies
        // on that when reflection finds nothing.
        if (app == null || app == sApp) {
            return;
        }
        if (sApp != null) {
            // The callbacks move to the new Application so events are not recorded twice, and the
            // list starts again empty.
            sApp.unregisterActivityLifecycleCallbacks(CALLBACKS);
        }
        sApp = app;
        ACTIVITIES.clear();
        app.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    /** The Application given to init, or the process' current one when init was not called yet. */
    public static Application getApp() {
        if (sApp == null) {
            init(currentApplication());
            if (sApp == null) {
                throw new IllegalStateException("Utils.init(Application) was not called");
            }
        }
        return sApp;
    }

    private static Application currentApplication() {
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            // A static call with a null receiver; any failure, such as the class or method being
            // absent, yields null and makes getApp throw.
            return (Application) thread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static void moveToTop(Activity activity) {
        synchronized (ACTIVITIES) {
            // Skipping an activity already on top avoids a linear remove on every resume;
            // otherwise it is taken out and re-added, so it appears at most once.
            if (ACTIVITIES.peekLast() != activity) {
                ACTIVITIES.remove(activity);
                ACTIVITIES.addLast(activity);
            }
        }
    }
}

/*
 * Shows short toasts, plain or from a layout, from any thread, and keeps at most one on screen.
 * Every public call goes through runOnMain, so the shared current toast is only read, cancelled or
 * replaced on the main thread. show cancels the previous toast, applies any position set through
 * setGravity and records the new toast so cancel and later calls can reach it. Text and plain
 * toasts use the Application held by Utils.
 */
package com.quanebex.baselib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/** Short toasts from any thread, one at a time. */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast sToast;
    /**
     * -1 means no position was set, so toasts keep the system default placement; any other value
     * is applied to every toast shown afterwards.
     */
    private static int sGravity = -1;
    private static int sXOffset;
    private static int sYOffset;

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        // Null text is shown as the word null instead of failing.
        final CharSequence message = text == null ? "null" : text;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(Toast.makeText(Utils.getApp(), message, Toast.LENGTH_SHORT));
            }
        });
    }

    public static void showShort(int resId, Object... args) {
        String text = Utils.getApp().getString(resId);
        // Formatting only runs when arguments are given, so a resource string containing a bare %
        // is shown unchanged.
        if (args != null && args.length > 0) {
            text = String.format(text, args);
        }
        showShort(text);
    }

    /** Shows the given layout as a short toast. */
    public static void showCustom(final Context context, final int layoutId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Inflated with the caller's context so its theme applies, while the Toast itself
                // is built on the application context.
                View view = LayoutInflater.from(context).inflate(layoutId, null);
                Toast toast = new Toast(context.getApplicationContext());
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                show(toast);
            }
        });
    }

    /** Sets where the following toasts appear, and moves the one on screen. */
    public static void setGravity(final int gravity, final int xOffset, final int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.setGravity(gravity, xOffset, yOffset);
                }
            }
        });
    }

    public static void cancel() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                    sToast = null;
                }
            }
        });
    }

    private static void show(Toast toast) {
        if (sToast != null) {
            sToast.cancel();
        }
        if (sGravity != -1) {
            toast.setGravity(sGravity, sXOffset, sYOffset);
        }
        sToast = toast;
        toast.show();
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, so a show followed by a cancel there happens
        // in call order; from other threads it is queued on the main Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}

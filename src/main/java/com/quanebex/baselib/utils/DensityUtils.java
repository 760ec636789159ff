/*
 * Converts through TypedValue.applyDimension with the given context's display metrics, or the
 * application's when context is null. The int variants round to the nearest pixel.
 */
package com.quanebex.baselib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** dp and sp to pixel conversions and the window size. */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // For example, 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
    }

    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    public static int sp2px(Context context, int sp) {
        return Math.round(sp2px(context, (float) sp));
    }

    public static int px2sp(Context context, float px) {
        // scaledDensity includes the user's font scale, so the result changes with that setting.
        return Math.round(px / metrics(context).scaledDensity);
    }

    public static int getWindowWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return (context != null ? context : Utils.getApp()).getResources().getDisplayMetrics();
    }
}

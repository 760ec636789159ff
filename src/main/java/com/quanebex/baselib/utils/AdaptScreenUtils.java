/*
 * Scales the pt unit by overwriting DisplayMetrics.xdpi, because Android converts pt to pixels as
 * pt × xdpi / 72. pt2Px and px2Pt apply the same formula to the application's metrics.
 */
package com.quanebex.baselib.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Screen adaptation by width: the "pt" unit is rescaled so the design width fills the screen. */
public final class AdaptScreenUtils {

    private AdaptScreenUtils() {
    }

    /**
     * Rescales pt for these resources (and the application's) so that designWidth pt equal the
     * screen width in pixels.
     */
    public static Resources adaptWidth(Resources resources, int designWidth) {
        // For example, a 1080-pixel-wide screen with designWidth 360 gives xdpi 216, so 360 pt ×
        // 216 / 72 = 1080 px.
        float xdpi = resources.getDisplayMetrics().widthPixels * 72f / designWidth;
        resources.getDisplayMetrics().xdpi = xdpi;
        Resources appResources = Utils.getApp().getResources();
        if (appResources != resources) {
            appResources.getDisplayMetrics().xdpi = xdpi;
        }
        return resources;
    }

    public static int pt2Px(float ptValue) {
        DisplayMetrics metrics = Utils.getApp().getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        return (int) (ptValue * metrics.xdpi / 72f + 0.5f);
    }

    public static int px2Pt(float pxValue) {
        DisplayMetrics metrics = Utils.getApp().getResources().getDisplayMetrics();
        return (int) (pxValue * 72f / metrics.xdpi + 0.5f);
    }
}

/*
 * Converts dp to pixels with the screen's density.
 */
package com.quanebex.baselib.helper;

import android.content.Context;
import android.util.TypedValue;

/** Display unit conversion. */
public final class DisplayHelper {

    private DisplayHelper() {
    }

    public static int dp2px(Context context, int dp) {
        // Rounds to the nearest pixel: 7 dp at density 1.5 is 10.5, giving 11.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}

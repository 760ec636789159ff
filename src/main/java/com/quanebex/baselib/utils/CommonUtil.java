/*
 * Unlike DensityUtils.dp2px, returns applyDimension's float unrounded. For example, 1.5 dp at
 * density 3 gives 4.5.
 */
package com.quanebex.baselib.utils;

import android.content.Context;
import android.util.TypedValue;

/** Unit conversion giving fractional pixels. */
public final class CommonUtil {

    private CommonUtil() {
    }

    public static float dp2pxf(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}

/*
 * Sets margins, width or height on a view by editing its layout params and assigning them back, so
 * the view is laid out again. When the view has no params yet, wrap-content params are created
 * first.
 */
package com.quanebex.baselib.utils;

import android.view.View;
import android.view.ViewGroup;

/** Changes a view's layout params in place. */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            mlp = (ViewGroup.MarginLayoutParams) lp;
        } else if (lp != null) {
            // Other params are copied into margin params, which keeps their width and height.
            mlp = new ViewGroup.MarginLayoutParams(lp);
        } else {
            mlp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mlp.setMargins(left, top, right, bottom);
        view.setLayoutParams(mlp);
    }

    public static void setWidth(View view, int width) {
        // Params already on the view are edited in place; the later setLayoutParams is what makes
        // the change take effect.
        ViewGroup.LayoutParams lp = params(view);
        lp.width = width;
        view.setLayoutParams(lp);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = params(view);
        lp.height = height;
        view.setLayoutParams(lp);
    }

    private static ViewGroup.LayoutParams params(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp != null ? lp : new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

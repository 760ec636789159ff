package com.quanebex.baselib.utils;

import android.view.View;

/** Placement of a PopupWindow next to its anchor. */
public final class PopupWindowUtils {

    private PopupWindowUtils() {
    }

    /**
     * Screen position {x, y} for showAtLocation(START|TOP): below the anchor when the content
     * fits under it, otherwise above it.
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        int screenWidth = anchorView.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = anchorView.getResources().getDisplayMetrics().heightPixels;
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentHeight = contentView.getMeasuredHeight();
        int contentWidth = contentView.getMeasuredWidth();
        boolean above = screenHeight - anchorLoc[1] - anchorHeight < contentHeight;
        int[] pos = new int[2];
        pos[0] = Math.max(0, Math.min(anchorLoc[0], screenWidth - contentWidth));
        pos[1] = above ? anchorLoc[1] - contentHeight : anchorLoc[1] + anchorHeight;
        return pos;
    }
}

/*
 * Arranges children in rows, wrapping to a new row when the next child plus its margins would pass
 * the available width, and can collapse to the first row only. onMeasure computes the size with
 * the same wrapping rule. onLayout repeats the wrapping with the final width, records each row and
 * its height in mAllChildViews and mLineHeights, and positions the children. Mode 111 shows only
 * the first row: measure reports its height, and layout gives every later child an empty box. The
 * layout-params overrides make every child carry MarginLayoutParams, which both passes cast to.
 */
package com.quanebex.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit.
 * getmAllChildViews gives the visible children line by line as last laid out.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Rebuilt on every layout and handed out live by getmAllChildViews; in collapsed mode it still
     * holds every row.
     */
    private final List<List<View>> mAllChildViews = new ArrayList<>();
    private final List<Integer> mLineHeights = new ArrayList<>();
    // 111: only the first line shows (collapsed); any other mode shows every line
    private int mMode;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<List<View>> getmAllChildViews() {
        return mAllChildViews;
    }

    public void setMode(int mode) {
        mMode = mode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an unspecified width nothing wraps, and all children form one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int firstLineHeight = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChildWithMargins already subtracts padding and margins from the parent specs,
            // so 0 is passed for used space.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row never starts empty, so a child wider than the row still gets a row of its own.
            // Example: width 300 and children of 120, 120 and 120 give rows of 240 and 120.
            if (!unbounded && lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                if (firstLineHeight < 0) {
                    // Height of the first row, kept for collapsed mode; it stays -1 when
                    // everything fits in one row.
                    firstLineHeight = lineHeight;
                }
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        // Collapsed with more than one row: the height becomes the first row alone instead of the
        // sum of all rows.
        if (mMode == 111 && firstLineHeight >= 0) {
            height = 0;
            lineHeight = firstLineHeight;
        }
        // The last row is added here, because the loop only adds a row when it wraps.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mAllChildViews.clear();
        mLineHeights.clear();
        // Uses the final width rather than the measure spec, so rows are recomputed after the
        // parent settled the size.
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (!line.isEmpty() && lineWidth + childWidth > maxWidth) {
                mAllChildViews.add(line);
                mLineHeights.add(lineHeight);
                line = new ArrayList<>();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        if (!line.isEmpty()) {
            mAllChildViews.add(line);
            mLineHeights.add(lineHeight);
        }

        int top = getPaddingTop();
        for (int i = 0; i < mAllChildViews.size(); i++) {
            int left = getPaddingLeft();
            for (View child : mAllChildViews.get(i)) {
                if (mMode == 111 && i > 0) {
                    // Hidden rows stay attached but get a zero-size box at the corner.
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Rows stack by the height of the tallest child in each, margins included.
            top += mLineHeights.get(i);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children without margin params are given new ones, so the casts in measure and layout
        // hold.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            // Existing margins are copied; other params keep only their width and height.
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }
}

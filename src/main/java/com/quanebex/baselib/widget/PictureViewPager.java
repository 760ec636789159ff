/*
 * Lets a ViewPager drop a touch event that makes its own touch handling throw
 * IllegalArgumentException.
 */
package com.quanebex.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the picture preview. A pinch on a zoomable page can hand the pager a pointer index
 * it no longer has; such a touch is dropped instead of crashing.
 */
public class PictureViewPager extends ViewPager {

    public PictureViewPager(Context context) {
        super(context);
    }

    public PictureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the pager's intercept code ends in false, so that event
        // is not intercepted. Other exceptions still propagate.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The same rule applies to the pager's own handling: the event is reported as not handled.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}

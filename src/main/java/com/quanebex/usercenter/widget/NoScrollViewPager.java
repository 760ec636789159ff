/*
 * ViewPager whose swiping and page-change animation are switched by two flags. Both flags are
 * false after construction, so a new pager ignores swipes and changes pages without animation
 * until the setters turn them on.
 */
package com.quanebex.usercenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean noScroll;

    // true if page changes are animated
    // false if page changes are not animated
    private boolean noAnim;

    public NoScrollViewPager(Context context) {
        this(context, null);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        noScroll = false;
        noAnim = false;
    }

    /**
     * Returns this so calls can be chained, e.g. setNoScroll(true).setAnim(true).
     */
    public NoScrollViewPager setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;

        return this;
    }

    public boolean isNoAnim() {
        return noAnim;
    }

    public NoScrollViewPager setAnim(boolean noAnim) {
        this.noAnim = noAnim;

        return this;
    }

    @Override
    public void setCurrentItem(int item) {
        // noAnim is passed as the smoothScroll argument, so true animates the change.
        super.setCurrentItem(item,noAnim);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while noScroll is false means the pager neither takes touches from its
        // children nor handles drags itself.
        if (noScroll)
            return super.onInterceptTouchEvent(ev);
        else
            return false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return super.onTouchEvent(ev);
        else
            return false;
    }
}

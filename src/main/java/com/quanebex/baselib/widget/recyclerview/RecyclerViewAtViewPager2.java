/*
 * Lets a nested RecyclerView decide, gesture by gesture, whether its parent may take over a swipe.
 * On down it records the start point and blocks parent interception. On each move it finds the
 * dominant axis and keeps blocking only while this list can still scroll that way. Up or cancel
 * hands control back to the parent.
 */
package com.quanebex.baselib.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewAtViewPager2 extends RecyclerView {
    //滑动坐标
    private int startX;
    private int startY;

    public RecyclerViewAtViewPager2(Context context) {
        super(context);
    }

    public RecyclerViewAtViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewAtViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //通知父控件，不要干扰我们 孩子控件
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) ev.getX();
                int endY = (int) ev.getY();
                // The axis with the larger travel wins, so dx 30 and dy 10 is treated as
                // horizontal. With start 100 and end 70, the direction is 30, which asks whether
                // content can scroll toward its end. When it cannot, the flag becomes false and
                // the parent may intercept.
                if (Math.abs(endX - startX) > Math.abs(endY - startY)) {
                    //水平滑动 根据当前RecyclerView是否可以水平滑动来设置父VP是否可以滑动
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(startX - endX));
                } else {
                    //垂直滑动 根据当前RecyclerView是否可以垂直滑动来设置父VP是否可以滑动
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(startY - endY));
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Every event still reaches the normal RecyclerView handling, whatever was decided for the
        // parent.
        return super.dispatchTouchEvent(ev);
    }

}

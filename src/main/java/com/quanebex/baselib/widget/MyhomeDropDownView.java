/*
 * A full-size layer that stays hidden until show() and hides again through closeMenu(), called
 * directly or by a tap on the dimmed area around the drop-down. setDropDown() places one child at
 * the top, show() plays that child's entry animation, and closeMenu() hides the whole layer with
 * no exit animation and then calls the dismiss listener. Visibility is the only open or closed
 * state, because isShowing() reads it, so hiding the view by other means skips the listener.
 */
package com.quanebex.baselib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.quanebex.baselib.R;

/**
 * A dimmed layer with one drop-down view at its top. Tapping the dimmed part closes it; each close
 * of an open menu tells the dismiss listener.
 */
public class MyhomeDropDownView extends FrameLayout {

    private View dropDown;
    private OnDisMissListener onDisMissListener;

    public MyhomeDropDownView(Context context) {
        this(context, null);
    }

    public MyhomeDropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#60000000"));
        // Starts closed, so a closeMenu() before the first show() does nothing.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
    }

    /**
     * Replaces the drop-down view; it fills the width and keeps its own height.
     */
    public void setDropDown(View view) {
        if (dropDown != null) {
            removeView(dropDown);
        }
        dropDown = view;
        if (view == null) {
            return;
        }
        // A view that still has a parent would make addView throw, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Taps on the drop-down itself must not reach the dimmed layer
        view.setClickable(true);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        // There is no guard here, so calling show() while the layer is open replays the entry
        // animation.
        setVisibility(VISIBLE);
        if (dropDown != null) {
            dropDown.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
        }
    }

    public void closeMenu() {
        // Closing twice reports only one dismiss.
        if (!isShowing()) {
            return;
        }
        setVisibility(GONE);
        if (onDisMissListener != null) {
            onDisMissListener.onDisMiss();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setOnDisMissLister(OnDisMissListener onDisMissListener) {
        this.onDisMissListener = onDisMissListener;
    }

    public interface OnDisMissListener {
        void onDisMiss();
    }
}

package com.quanebex.baselib.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

/** The add-to-cart animation: a dot flies in an arc from the tapped view to the cart. */
public class ShopAnimUtil {

    private static final long DURATION = 500;

    /** Animates inside parent from the centre of start to the centre of cart; a null start does nothing. */
    public void addCart(View start, View cart, final ViewGroup parent, Context context) {
        if (start == null || cart == null || parent == null) {
            return;
        }
        int size = DensityUtils.dp2px(context, 16);
        final ImageView dot = new ImageView(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#FF4A4A"));
        dot.setImageDrawable(circle);
        parent.addView(dot, new ViewGroup.LayoutParams(size, size));

        int[] parentLoc = new int[2];
        int[] startLoc = new int[2];
        int[] cartLoc = new int[2];
        parent.getLocationInWindow(parentLoc);
        start.getLocationInWindow(startLoc);
        cart.getLocationInWindow(cartLoc);
        final float x0 = startLoc[0] - parentLoc[0] + start.getWidth() / 2f - size / 2f;
        final float y0 = startLoc[1] - parentLoc[1] + start.getHeight() / 2f - size / 2f;
        final float x2 = cartLoc[0] - parentLoc[0] + cart.getWidth() / 2f - size / 2f;
        final float y2 = cartLoc[1] - parentLoc[1] + cart.getHeight() / 2f - size / 2f;
        // Control point of the quadratic curve: midway and above both ends, so the dot rises then drops.
        final float x1 = (x0 + x2) / 2f;
        final float y1 = Math.min(y0, y2) - size * 4;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                dot.setTranslationX(u * u * x0 + 2 * u * t * x1 + t * t * x2);
                dot.setTranslationY(u * u * y0 + 2 * u * t * y1 + t * t * y2);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(dot);
            }
        });
        dot.setTranslationX(x0);
        dot.setTranslationY(y0);
        animator.start();
    }
}

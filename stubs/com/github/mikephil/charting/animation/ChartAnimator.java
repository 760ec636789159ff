/*
 * Stands in for MPAndroidChart's ChartAnimator (com.github.mikephil.charting, not served by any
 * registry): the x and y phases run from 0 to 1 and every frame reaches the update listener.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * Each animate call sets one phase to 0, then a ValueAnimator runs it to 1, storing it each frame
 * before passing that frame to the listener.
 */
public class ChartAnimator {

    private final ValueAnimator.AnimatorUpdateListener listener;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }

    public void animateX(int durationMillis) {
        phaseX = 0f;
        start(durationMillis, Easing.Linear, true);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        phaseY = 0f;
        start(durationMillis, easing, false);
    }

    private void start(int durationMillis, TimeInterpolator interpolator, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (float) animation.getAnimatedValue();
                } else {
                    phaseY = (float) animation.getAnimatedValue();
                }
                if (listener != null) {
                    listener.onAnimationUpdate(animation);
                }
            }
        });
        animator.start();
    }

    public float getPhaseX() {
        return phaseX;
    }

    public float getPhaseY() {
        return phaseY;
    }
}

/*
 * Stands in for MPAndroidChart's Easing (com.github.mikephil.charting, not served by any
 * registry): the two curves the app names, as time interpolators.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Only Linear and EaseInOutQuad exist here, whereas MPAndroidChart's Easing offers many more
 * curves.
 */
public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction Linear = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return input;
        }
    };

    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            if (input < 0.5f) {
                return 2f * input * input;
            }
            float rest = 1f - input;
            return 1f - 2f * rest * rest;
        }
    };
}

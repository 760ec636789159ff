/*
 * Computes the alpha from the view's current state, so it must run after the new pressed or
 * enabled value is stored.
 */
package com.rensatra.baselib.widget.view.alpha;

import android.view.View;

/**
 * The alpha rule that every Alpha* view shares: half transparent while pressed or disabled.
 */
final class AlphaHelper {

    private static final float DIM_ALPHA = 0.5f;

    private AlphaHelper() {
    }

    /** Called after the view's pressed or enabled state changed. */
    static void update(View view) {
        view.setAlpha(view.isPressed() || !view.isEnabled() ? DIM_ALPHA : 1f);
    }
}

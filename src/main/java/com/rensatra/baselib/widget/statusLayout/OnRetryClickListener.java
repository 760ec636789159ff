/*
 * Callback that a StatusFrameLayout invokes with the tapped cover view.
 */
package com.rensatra.baselib.widget.statusLayout;

import android.view.View;

/**
 * Called when the error or network-error view of a StatusFrameLayout is tapped.
 */
public interface OnRetryClickListener {
    void onRetryClick(View view);
}

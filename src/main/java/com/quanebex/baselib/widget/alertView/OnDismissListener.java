/*
 * Callback run after an alert leaves the screen, given the alert.
 */
package com.quanebex.baselib.widget.alertView;

public interface OnDismissListener {
    void onDismiss(Object o);
}

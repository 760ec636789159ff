/*
 * Callback given the clicked confirm button when an alert is confirmed.
 */
package com.quanebex.baselib.widget.alertView;

import android.view.View;

public interface OnConfirmListener {
    void onConfirm(View view);
}

/*
 * Positive-button callback, likewise handed the dialog to dismiss.
 */
package com.rensatra.baselib.widget.dialog.alert;

import android.view.View;

public interface OnPositiveClickListener {
    void onClick(NormalDialog dialog, View view);
}

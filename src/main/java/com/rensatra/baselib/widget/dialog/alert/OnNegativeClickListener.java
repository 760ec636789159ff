/*
 * Negative-button callback that receives the dialog so it can dismiss it.
 */
package com.rensatra.baselib.widget.dialog.alert;

import android.view.View;

public interface OnNegativeClickListener {
    void onClick(NormalDialog dialog, View view);
}

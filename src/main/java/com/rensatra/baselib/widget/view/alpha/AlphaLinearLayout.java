/*
 * A LinearLayout that lets AlphaHelper reset its alpha after every pressed or enabled update. An
 * alpha given to it by other code is therefore replaced by the next update.
 */
package com.rensatra.baselib.widget.view.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that turns half transparent while pressed or disabled.
 */
public class AlphaLinearLayout extends LinearLayout {

    public AlphaLinearLayout(Context context) {
        super(context);
    }

    public AlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        AlphaHelper.update(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        AlphaHelper.update(this);
    }
}

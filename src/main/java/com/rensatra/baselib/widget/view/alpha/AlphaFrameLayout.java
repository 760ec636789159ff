/*
 * A FrameLayout whose pressed and enabled setters hand the view to AlphaHelper once the new state
 * is stored. Any alpha assigned by other code lasts only until the next such change.
 */
package com.rensatra.baselib.widget.view.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that turns half transparent while pressed or disabled.
 */
public class AlphaFrameLayout extends FrameLayout {

    public AlphaFrameLayout(Context context) {
        super(context);
    }

    public AlphaFrameLayout(Context context, AttributeSet attrs) {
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

/*
 * A TextView whose setPressed and setEnabled call AlphaHelper after the state changes, so its
 * alpha tracks being pressed or disabled. An alpha set by other code is lost on the next change.
 */
package com.rensatra.baselib.widget.view.alpha;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that turns half transparent while pressed or disabled.
 */
public class AlphaTextView extends AppCompatTextView {

    public AlphaTextView(Context context) {
        super(context);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This constructor also passes through a default style attribute.
     */
    public AlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

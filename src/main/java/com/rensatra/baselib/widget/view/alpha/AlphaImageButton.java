/*
 * An ImageButton that reapplies the shared alpha rule through AlphaHelper each time its pressed or
 * enabled state is set. Because of this, an alpha chosen elsewhere is overwritten at the next
 * state change.
 */
package com.rensatra.baselib.widget.view.alpha;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An ImageButton that turns half transparent while pressed or disabled.
 */
public class AlphaImageButton extends AppCompatImageButton {

    public AlphaImageButton(Context context) {
        super(context);
    }

    public AlphaImageButton(Context context, AttributeSet attrs) {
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

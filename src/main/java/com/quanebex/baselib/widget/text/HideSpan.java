/*
 * A clickable span for a collapse link. It forwards clicks to an optional listener and draws a
 * fixed link color with no underline. Its background depends on a pressed flag that the owning
 * text view toggles.
 */
package com.quanebex.baselib.widget.text;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class HideSpan extends ClickableSpan {
    private boolean isPressed = false;
    private OnHideSpanClickListener clickListener;

    public HideSpan(OnHideSpanClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onClick(View widget) {
        // With no listener, a click does nothing.
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    /**
     * This only stores the flag; it is applied the next time updateDrawState runs.
     */
    public void setPressed(boolean isPressed) {
        this.isPressed = isPressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (isPressed) {
            ds.bgColor = Color.parseColor("#aaaaaa");
        } else {
            ds.bgColor = Color.parseColor("#00000000");

        }
        ds.setColor(Color.parseColor("#0b95ff"));
        ds.setUnderlineText(false);
    }


    public interface OnHideSpanClickListener {
        void onClick(View v);
    }
}

/*
 * A clickable span for an expand link. It forwards clicks to an optional listener and draws a
 * fixed link color with no underline. Its background follows a pressed flag set by the owning text
 * view.
 */
package com.quanebex.baselib.widget.text;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ShowAllSpan extends ClickableSpan {
    private boolean isPressed = false;
    private OnAllSpanClickListener clickListener;

    public ShowAllSpan(OnAllSpanClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onClick(View widget) {
        // A null listener turns a click into a no-op.
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    /**
     * This only records the state, which is read on the next draw pass.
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


    public interface OnAllSpanClickListener {
        void onClick(View v);
    }
}

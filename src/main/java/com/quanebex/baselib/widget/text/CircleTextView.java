/*
 * Text view that paints a filled red anti-aliased circle behind its text, centred in the view and
 * sized to its shorter side.
 */
package com.quanebex.baselib.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.rensatra.baselib.widget.view.alpha.AlphaTextView;

/**
 * 圆点的Red的TextView
 */

public class CircleTextView extends AlphaTextView {
    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Radius is half the smaller side: a 40x30 view gets 30 / 2 = 15, so the circle touches
        // top and bottom.
        int wh = height > width ? width / 2 : height / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        canvas.drawCircle(width / 2, height / 2, wh, paint);
        // Drawing the circle before super.onDraw keeps the text on top of it.
        super.onDraw(canvas);
    }

}

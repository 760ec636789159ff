/*
 * Draws a rounded frame split into six equal boxes and puts a dot in each of the first N boxes,
 * where N is the number of digits in the builder. setPS is the only way to change the digits, and
 * every call asks for a redraw; getPS returns the digits as a string.
 */
package com.quanebex.baselib.widget.pay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanebex.baselib.utils.DensityUtils;

/**
 * Six boxes for a payment password; each digit entered shows as a dot.
 */
public class PSBoxView extends View {

    private static final int LENGTH = 6;

    private final StringBuilder ps = new StringBuilder();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public PSBoxView(Context context) {
        this(context, null);
    }

    public PSBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        dotPaint.setColor(Color.BLACK);
    }

    public String getPS() {
        return ps.toString();
    }

    /**
     * add puts the digit after the others (up to six); otherwise the last digit is removed.
     */
    public void setPS(boolean add, int digit) {
        // When add is false the digit argument is ignored; adding to six digits or removing from
        // none leaves the value unchanged.
        if (add) {
            if (ps.length() < LENGTH) {
                ps.append(digit);
            }
        } else if (ps.length() > 0) {
            ps.deleteCharAt(ps.length() - 1);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(DensityUtils.dp2px(getContext(), 48) * LENGTH, widthMeasureSpec);
        // The height defaults to one box width, so with the default 48dp per box each box is
        // square.
        setMeasuredDimension(width, resolveSize(width / LENGTH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = linePaint.getStrokeWidth() / 2;
        // Insets by half the stroke so that the outer line is not clipped at the view's edge.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        float corner = DensityUtils.dp2px(getContext(), 4);
        canvas.drawRoundRect(rect, corner, corner, linePaint);
        float box = rect.width() / LENGTH;
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(rect.left + box * i, rect.top, rect.left + box * i, rect.bottom, linePaint);
        }
        // An eighth of the box's smaller side, so a 48dp square box gives a 6dp radius.
        float radius = Math.min(box, rect.height()) / 8;
        for (int i = 0; i < ps.length(); i++) {
            canvas.drawCircle(rect.left + box * i + box / 2, getHeight() / 2f, radius, dotPaint);
        }
    }
}

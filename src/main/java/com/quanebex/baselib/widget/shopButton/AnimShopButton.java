/*
 * Draws a plus disc at the right edge and, while fraction is above 0, a minus ring and the count
 * that slide between that disc and the left edge. Touches are read only on finger-up and split
 * into zones by x. add and del change count, start the slide when count goes from 0 to 1 or from 1
 * to 0, redraw, then report the new count. setCount changes the value without calling the listener
 * and without animating.
 */
package com.quanebex.baselib.widget.shopButton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanebex.baselib.utils.DensityUtils;

/**
 * Cart button: a "-" circle, the count and a "+" circle. A tap on "+" or "-" changes the count
 * and tells IOnAddDelListener; at 0 only the "+" shows and the "-" slides out from under it when
 * the count leaves 0.
 */
public class AnimShopButton extends View {

    /**
     * Never negative: setCount clamps at 0, and del runs only while count is above 0.
     */
    private int count;
    // 0 = "-" and count hidden under "+", 1 = fully shown
    private float fraction;
    private ValueAnimator animator;
    private IOnAddDelListener onAddDelListener;

    private final Paint addPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint delPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The measured width is 3.5 diameters: one each for the minus ring, the count and the plus
     * disc, plus half a diameter.
     */
    private final int diameter;

    public AnimShopButton(Context context) {
        this(context, null);
    }

    public AnimShopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        diameter = DensityUtils.dp2px(context, 22);
        int color = Color.parseColor("#2E92FF");
        addPaint.setColor(color);
        delPaint.setColor(color);
        delPaint.setStyle(Paint.Style.STROKE);
        delPaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        signPaint.setColor(Color.WHITE);
        signPaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(DensityUtils.sp2px(context, 14));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        cancelAnim();
        // The running slide is cancelled first so that it cannot overwrite the snapped fraction.
        fraction = this.count > 0 ? 1f : 0f;
        invalidate();
    }

    public void setOnAddDelListener(IOnAddDelListener onAddDelListener) {
        this.onAddDelListener = onAddDelListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(diameter * 3 + diameter / 2, widthMeasureSpec), resolveSize(diameter, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = diameter / 2f;
        float cy = getHeight() / 2f;
        float addX = getWidth() - radius;
        float line = radius / 2;
        if (fraction > 0) {
            // Moves from addX at fraction 0 to radius at fraction 1; with radius 11 and addX 66, a
            // fraction of 0.5 gives 38.5.
            float delX = addX - (addX - radius) * fraction;
            int alpha = (int) (255 * fraction);
            delPaint.setAlpha(alpha);
            // The ring is shrunk by the stroke width so that the stroke stays inside the circle's
            // bounds.
            canvas.drawCircle(delX, cy, radius - delPaint.getStrokeWidth(), delPaint);
            canvas.drawLine(delX - line, cy, delX + line, cy, delPaint);
            textPaint.setAlpha(alpha);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(String.valueOf(count), getWidth() / 2f, cy - (fm.ascent + fm.descent) / 2, textPaint);
        }
        // Drawn after the minus ring, so the plus disc covers the ring while it is still
        // underneath.
        canvas.drawCircle(addX, cy, radius, addPaint);
        canvas.drawLine(addX - line, cy, addX + line, cy, signPaint);
        canvas.drawLine(addX, cy - line, addX, cy + line, signPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The rightmost diameter adds, and the leftmost diameter removes only while count is
            // above 0; a tap in the middle changes nothing but still performs a click.
            if (event.getX() >= getWidth() - diameter) {
                add();
            } else if (count > 0 && event.getX() <= diameter) {
                del();
            }
            performClick();
        }
        // Every event is consumed, including the down, so that the view goes on to receive the up.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void add() {
        count++;
        // Only the change from 0 to 1 starts the slide; the listener then gets the new count.
        if (count == 1) {
            animTo(1f);
        }
        invalidate();
        if (onAddDelListener != null) {
            onAddDelListener.onAddSuccess(count);
        }
    }

    private void del() {
        count--;
        if (count == 0) {
            animTo(0f);
        }
        invalidate();
        if (onAddDelListener != null) {
            onAddDelListener.onDelSuccess(count);
        }
    }

    private void animTo(float to) {
        cancelAnim();
        // Starting from the current fraction lets a reversed slide continue from where the
        // cancelled one stopped.
        animator = ValueAnimator.ofFloat(fraction, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void cancelAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}

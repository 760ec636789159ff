/*
 * Draws a grey track arc and a blue filled arc over it, both starting at 135 degrees and running
 * clockwise. Screen y grows downward, so that start is the lower left. The filled share comes from
 * fraction(). Touches map through valueAt() to a rounded value, which updates currentValue,
 * redraws and reports to the listener, and setCurrentValue() does the same for code. Setting min
 * or max never clamps the stored value or notifies the listener; only the drawing and the reported
 * percentage are held within 0 to 100.
 */
package com.quanebex.baselib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanebex.baselib.utils.DensityUtils;

/**
 * A 270 degree dial from min to max with a thumb on its end, dragged in whole steps. The listener
 * hears each new value while dragging and the last one when the finger lifts.
 */
public class RoundProgressBar extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private int min = 0;
    private int max = 100;
    private float currentValue;
    private Drawable thumb;
    private OnProgressChangeListener changeListener;
    private boolean dragged;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int stroke = DensityUtils.dp2px(context, 8);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(stroke);
        bgPaint.setColor(Color.parseColor("#E5E5E5"));
        // Copies style, cap and stroke width from the track paint so both arcs line up; only the
        // colour differs.
        progressPaint.set(bgPaint);
        progressPaint.setColor(Color.parseColor("#2E92FF"));
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(float currentValue) {
        // The listener fires only when the value changes. With min 10, max 30 and value 15 it
        // receives 15 and 25.
        boolean changed = currentValue != this.currentValue;
        this.currentValue = currentValue;
        invalidate();
        if (changed && changeListener != null) {
            changeListener.onProgressChange((int) currentValue, (int) (fraction() * 100));
        }
    }

    public Drawable getThumb() {
        return thumb;
    }

    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        invalidate();
    }

    public void setChangeListener(OnProgressChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    // Share of the dial that is filled, from 0 to 1
    private float fraction() {
        // An empty or inverted range shows nothing filled instead of dividing by zero. Values
        // outside the range are clamped, so 150 on 0..100 draws a full dial.
        if (max <= min) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, (currentValue - min) / (max - min)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float thumbSize = thumb == null ? 0 : Math.max(thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
        // Insets the circle by half of the thicker of stroke and thumb so neither is cut off at
        // the view's edge.
        float radius = Math.min(cx, cy) - Math.max(bgPaint.getStrokeWidth(), thumbSize) / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, bgPaint);
        float sweep = SWEEP_ANGLE * fraction();
        canvas.drawArc(oval, START_ANGLE, sweep, false, progressPaint);
        if (thumb != null) {
            // The thumb sits at the end of the filled arc, centred on the circle's line.
            double angle = Math.toRadians(START_ANGLE + sweep);
            int x = (int) (cx + radius * Math.cos(angle));
            int y = (int) (cy + radius * Math.sin(angle));
            int halfW = thumb.getIntrinsicWidth() / 2;
            int halfH = thumb.getIntrinsicHeight() / 2;
            thumb.setBounds(x - halfW, y - halfH, x + halfW, y + halfH);
            thumb.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                // Keeps a scrolling parent from taking over once the finger is down.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a tap on the dial moves it there
            case MotionEvent.ACTION_MOVE:
                float value = valueAt(event.getX(), event.getY());
                // dragged becomes true only when the step changes. A tap on the current value
                // therefore sends no end callback, while a tap that moves the value sends both
                // callbacks.
                if (value != currentValue) {
                    currentValue = value;
                    dragged = true;
                    invalidate();
                    if (changeListener != null) {
                        changeListener.onProgressChange((int) currentValue, (int) (fraction() * 100));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (dragged && changeListener != null) {
                    changeListener.onProgressChangeEnd((int) currentValue, (int) (fraction() * 100));
                }
                dragged = false;
                // Only a real lift counts as a click; a cancel just ends the drag.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // The whole step under the finger; a touch in the gap at the bottom goes to the nearer end
    private float valueAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // Gives the angle clockwise from the arc start, in the range 0 to 360. With min 0 and max
        // 100, a touch straight to the right gives an angle of 0, along 225 and value 83. A touch
        // straight down gives along 315, which lies exactly mid-gap and so goes to min.
        double along = (angle - START_ANGLE + 720) % 360;
        if (along > SWEEP_ANGLE) {
            along = along - SWEEP_ANGLE < (360 - SWEEP_ANGLE) / 2 ? SWEEP_ANGLE : 0;
        }
        return Math.round(min + along / SWEEP_ANGLE * (max - min));
    }

    public interface OnProgressChangeListener {
        void onProgressChange(int duration, int progress);

        void onProgressChangeEnd(int duration, int progress);
    }
}

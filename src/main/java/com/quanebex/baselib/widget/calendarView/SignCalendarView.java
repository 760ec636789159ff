/*
 * Draws a seven-column grid for the current month: a header row of weekday labels, then one row
 * per week with each day number centred in its cell. Signed days come from setSignDays or setTime
 * and are drawn as filled discs, and the day held in today gets an outline only when it is not
 * signed. onMeasure and onDraw both read the clock afresh, but today is set at construction and
 * changes only through setTime.
 */
package com.quanebex.baselib.widget.calendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quanebex.baselib.utils.DensityUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Sign-in calendar of the current month, weeks from Monday: signed days are drawn on an orange
 * disc, today is outlined.
 */
public class SignCalendarView extends View {

    /**
     * Header labels in column order; index 0 is the first column, which the offset used in onDraw
     * treats as Monday.
     */
    private static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};

    private final Set<Integer> signDays = new HashSet<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rowHeight;
    /**
     * Read once when the view is created, so it does not follow the clock past midnight unless
     * setTime is called.
     */
    private int today;

    public SignCalendarView(Context context) {
        this(context, null);
    }

    public SignCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = DensityUtils.dp2px(context, 40);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.dp2px(context, 14));
        signPaint.setColor(Color.parseColor("#FF6332"));
        todayPaint.setColor(Color.parseColor("#FF6332"));
        todayPaint.setStyle(Paint.Style.STROKE);
        todayPaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        long now = System.currentTimeMillis();
        today = new DateHandle(now).getDay(now);
    }

    /** The days of this month already signed. */
    public void setSignDays(Set<Integer> days) {
        // Copies the elements, so later changes to the caller's set are not seen until this is
        // called again.
        signDays.clear();
        signDays.addAll(days);
        invalidate();
    }

    /** Marks the given day of this month as signed just now and outlines it as today. */
    public void setTime(int day) {
        // onDraw checks signed before today, so this day is drawn as a filled disc rather than an
        // outline.
        today = day;
        signDays.add(day);
        invalidate();
    }

    private int rows() {
        long now = System.currentTimeMillis();
        return new DateHandle(now).getMonthWeekNum3(now);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // One extra row holds the weekday header, so a five-week month with 40dp rows is 240dp
        // tall plus vertical padding; the width is taken from the spec whatever its mode.
        setMeasuredDimension(width, rowHeight * (rows() + 1) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        DateHandle handle = new DateHandle(now);
        int dayOfMonth = handle.getDay(now);
        // Monday-based column of the 1st of this month
        long first = now - (dayOfMonth - 1) * 24L * 60 * 60 * 1000;
        int offset = handle.getWeekDay(first);
        int days = handle.getMonthDays(now);
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        float radius = Math.min(cellWidth, rowHeight) * 0.38f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textOffset = -(fm.ascent + fm.descent) / 2;

        textPaint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < 7; i++) {
            float cx = getPaddingLeft() + cellWidth * (i + 0.5f);
            canvas.drawText(WEEK[i], cx, getPaddingTop() + rowHeight / 2f + textOffset, textPaint);
        }
        for (int day = 1; day <= days; day++) {
            int index = offset + day - 1;
            float cx = getPaddingLeft() + cellWidth * (index % 7 + 0.5f);
            // Row 0 is the header, so week rows start at 1, and the extra half centres the text.
            // With offset 2, day 10 has index 11, which gives column 4 and a centre 2.5 row
            // heights down. rows() must cover the largest index / 7, or the last week is drawn
            // below the measured height.
            float cy = getPaddingTop() + rowHeight * (index / 7 + 1.5f);
            boolean signed = signDays.contains(day);
            if (signed) {
                canvas.drawCircle(cx, cy, radius, signPaint);
            } else if (day == today) {
                canvas.drawCircle(cx, cy, radius, todayPaint);
            }
            textPaint.setColor(signed ? Color.WHITE : Color.parseColor("#333333"));
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, textPaint);
        }
    }
}

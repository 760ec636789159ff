/*
 * Stands in for MPAndroidChart's BarChart (com.github.mikephil.charting, not served by any
 * registry): bars of each series side by side per x, the left axis' labels and grid lines, the x
 * labels under the bars, the marker over a tapped bar; when zoomed in x by the view port, a drag
 * pans the bars. Zoom gestures, shadows and the grid background are not drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These four switches are stored and never read, so pinch zoom, bar shadows, the grid
     * background and scale gestures do nothing here, whereas MPAndroidChart acts on each of them.
     */
    private boolean pinchZoom, drawBarShadow, drawGridBackground, scaleEnabled = true;
    // the plot area of the last draw, and its x range
    private float left, top, right, bottom, xMin, xMax;
    private float downX, lastX;
    private boolean dragged;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(dp(10f));
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /** The stand-in draws no right axis. */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getBarData() {
        return data;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    private float px(float x) {
        return left + viewPortHandler.getTransX()
                + (x - xMin) / (xMax - xMin) * (right - left) * viewPortHandler.getScaleX();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the stub draws nothing, whereas MPAndroidChart shows its no-data text in
        // the empty chart.
        if (data == null) {
            return;
        }
        float dataMaxY = 0f;
        float dataMaxX = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                dataMaxY = Math.max(dataMaxY, e.getY());
                dataMaxX = Math.max(dataMaxX, e.getX() + data.getBarWidth());
            }
        }
        float yMin = axisLeft.getAxisMinimum(0f);
        float yMax = axisLeft.getAxisMaximum(dataMaxY > 0f ? dataMaxY * 1.1f : 1f);
        xMin = xAxis.getAxisMinimum(0f);
        xMax = Math.max(xMin + 1f, xAxis.getAxisMaximum(dataMaxX));

        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(axisLeft.getTextColor());
        String widest = axisLeft.getValueFormatter().getFormattedValue(yMax);
        left = getPaddingLeft() + extraLeft + textPaint.measureText(widest) + dp(8f);
        right = getWidth() - getPaddingRight() - extraRight - dp(8f);
        top = getPaddingTop() + extraTop + dp(10f);
        bottom = getHeight() - getPaddingBottom() - extraBottom - textPaint.getTextSize() * 2.5f;
        if (right <= left || bottom <= top) {
            return;
        }

        // left axis: evenly spread labels and their grid lines
        int count = axisLeft.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = yMin + i * (yMax - yMin) / (count - 1);
            float y = bottom - (value - yMin) / (yMax - yMin) * (bottom - top);
            if (axisLeft.isDrawGridLinesEnabled() && i > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(0.7f));
                paint.setColor(0xFFDDDDDD);
                paint.setPathEffect(axisLeft.getGridDashPathEffect());
                Path path = new Path();
                path.moveTo(left, y);
                path.lineTo(right, y);
                canvas.drawPath(path, paint);
                paint.setPathEffect(null);
            }
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(value),
                    left - dp(6f), y + textPaint.getTextSize() / 3f, textPaint);
        }
        paint.setStyle(Paint.Style.FILL);
        if (axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawRect(left - dp(0.5f), top, left + dp(0.5f), bottom, paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawRect(left, bottom - dp(0.5f), right, bottom + dp(0.5f), paint);
        }

        int saved = canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        // bars, growing with the animation phases: x reveals groups from the left, y raises them
        float barWidth = data.getBarWidth() / (xMax - xMin) * (right - left) * viewPortHandler.getScaleX();
        float valueSize = dp(data.getValueTextSize());
        for (BarDataSet set : data.getDataSets()) {
            int shown = (int) Math.ceil(set.getValues().size() * animator.getPhaseX());
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getValues().get(i);
                float cx = px(e.getX());
                float h = (Math.min(e.getY(), yMax) - yMin) / (yMax - yMin) * (bottom - top) * animator.getPhaseY();
                paint.setColor(set.getColor(i));
                canvas.drawRect(cx - barWidth / 2f, bottom - Math.max(0f, h), cx + barWidth / 2f, bottom, paint);
                if (set.isDrawValuesEnabled()) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(valueSize);
                    textPaint.setColor(data.getValueTextColor());
                    canvas.drawText(data.getValueFormatter().getFormattedValue(e.getY()),
                            cx, bottom - h - dp(3f), textPaint);
                    textPaint.setTextSize(dp(10f));
                }
            }
        }

        // x labels: one a step, on the step or in the middle of it
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(xAxis.getTextColor());
        float step = xAxis.getGranularity();
        float offset = xAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
        for (float x = (float) Math.ceil(xMin / step) * step; x + offset <= xMax; x += step) {
            float lx = px(x + offset);
            float ly = bottom + textPaint.getTextSize() * 1.4f;
            canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), lx, ly);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), lx, ly, textPaint);
            canvas.restore();
        }
        canvas.restoreToCount(saved);

        // The selected bar is not tinted here and only the marker shows, whereas MPAndroidChart
        // also draws a highlight over the selected bar.
        if (highlightedEntry != null && getMarker() != null) {
            float h = (Math.min(highlightedEntry.getY(), yMax) - yMin) / (yMax - yMin) * (bottom - top);
            getMarker().draw(canvas, px(highlightedEntry.getX()), bottom - h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(viewPortHandler.getScaleX() > 1f);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > dp(8f)) {
                    dragged = true;
                }
                viewPortHandler.translateX(event.getX() - lastX, right - left);
                lastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap on the bar that is already selected selects it again here, whereas
                // MPAndroidChart clears the highlight on a second tap.
                if (!dragged) {
                    selectBarAt(event.getX());
                }
                return true;
            default:
                return true;
        }
    }

    /** Selects the bar under x, shows the marker over it; a tap beside the bars clears it. */
    private void selectBarAt(float x) {
        highlight = null;
        highlightedEntry = null;
        float halfWidth = data.getBarWidth() / 2f / (xMax - xMin) * (right - left) * viewPortHandler.getScaleX();
        for (int s = 0; s < data.getDataSets().size(); s++) {
            for (BarEntry e : data.getDataSets().get(s).getValues()) {
                if (Math.abs(px(e.getX()) - x) <= halfWidth) {
                    highlight = new Highlight(e.getX(), e.getY(), s);
                    highlightedEntry = e;
                    if (getMarker() != null) {
                        getMarker().refreshContent(e, highlight);
                    }
                }
            }
        }
        invalidate();
    }
}

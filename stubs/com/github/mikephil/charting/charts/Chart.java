/*
 * Stands in for MPAndroidChart's Chart (com.github.mikephil.charting, not served by any registry):
 * the view that holds the data, the caption and legend switches, the marker, the extra margins and
 * the grow-in animation; BarChart and PieChart draw on it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends ViewGroup {

    protected T data;
    protected final ChartAnimator animator = new ChartAnimator(animation -> postInvalidateOnAnimation());
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected Highlight highlight;
    protected Entry highlightedEntry;
    protected float extraLeft, extraTop, extraRight, extraBottom;
    /**
     * The description and legend are kept but never drawn here, whereas MPAndroidChart draws both
     * by default.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private IMarker marker;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        highlightValues(null);
        invalidate();
    }

    /** Nothing is cached: the chart reads its data each time it draws. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** Margins in dp around the drawing. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        float density = getResources().getDisplayMetrics().density;
        extraLeft = left * density;
        extraTop = top * density;
        extraRight = right * density;
        extraBottom = bottom * density;
    }

    /** Null clears the selection; otherwise the first highlight is selected. */
    public void highlightValues(Highlight[] highs) {
        highlight = highs == null || highs.length == 0 ? null : highs[0];
        highlightedEntry = null;
        invalidate();
    }

    public void animateX(int durationMillis) {
        animator.animateX(durationMillis);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animator.animateY(durationMillis, easing);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}

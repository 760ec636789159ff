/*
 * Stands in for MPAndroidChart's MarkerView (com.github.mikephil.charting, not served by any
 * registry): a marker made from a layout, drawn above the selected entry and kept inside the chart.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout implements IMarker {

    private Chart<?> chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    public Chart<?> getChartView() {
        return chartView;
    }

    public void setChartView(Chart<?> chart) {
        chartView = chart;
    }

    /** Subclasses fill their views, then call this to size the marker to them. */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // The marker is centred above the point here; the library's MarkerView puts its top-left
        // corner at the point plus getOffset(), which is zero unless set.
        float left = posX - getWidth() / 2f;
        float top = posY - getHeight();
        if (chartView != null) {
            left = Math.max(0f, Math.min(left, chartView.getWidth() - getWidth()));
        }
        top = Math.max(0f, top);
        int count = canvas.save();
        canvas.translate(left, top);
        draw(canvas);
        canvas.restoreToCount(count);
    }
}

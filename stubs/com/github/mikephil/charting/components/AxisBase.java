/*
 * Stands in for MPAndroidChart's AxisBase (com.github.mikephil.charting, not served by any
 * registry): an axis' range, label count and step, its line and grid lines, and how labels are
 * written and placed.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private float granularity = 1f;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private Float axisMinimum;
    private Float axisMaximum;
    private int axisLineColor = Color.GRAY;
    private boolean centerAxisLabels;
    private ValueFormatter valueFormatter = new ValueFormatter();
    private int labelCount = 6;
    private DashPathEffect gridDashPathEffect;

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        // Values of zero or less become 1 here; the library keeps any value it is given.
        this.granularity = granularity > 0f ? granularity : 1f;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    /** The set minimum, or else the given one (taken from the data). */
    public float getAxisMinimum(float fromData) {
        return axisMinimum != null ? axisMinimum : fromData;
    }

    public float getAxisMinimum() {
        // With no minimum set this gives 0, where the library gives the minimum it computed from
        // the data.
        return getAxisMinimum(0f);
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** The set maximum, or else the given one (taken from the data). */
    public float getAxisMaximum(float fromData) {
        return axisMaximum != null ? axisMaximum : fromData;
    }

    public float getAxisMaximum() {
        return getAxisMaximum(0f);
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    /** Labels go to the middle between two steps (the middle of a bar group) instead of on them. */
    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter == null ? new ValueFormatter() : formatter;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** The stand-in always spreads exactly count labels evenly over the range. */
    public void setLabelCount(int count, boolean force) {
        // Ignores force and sets no upper limit; the library keeps the force flag and caps the
        // count at 25.
        labelCount = Math.max(2, count);
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
}

/*
 * Stands in for MPAndroidChart's YAxis (com.github.mikephil.charting, not served by any
 * registry): a vertical axis and where its labels sit.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    public YAxisLabelPosition getPosition() {
        return position;
    }

    /** The stand-in draws the labels outside, left of the axis, whatever the position. */
    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }
}

/*
 * Stands in for MPAndroidChart's XAxis (com.github.mikephil.charting, not served by any
 * registry): the horizontal axis, its side and the angle of its labels.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * Only two of the library's five positions exist here.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle = 0f;

    public XAxisPosition getPosition() {
        return position;
    }

    /** The stand-in draws the labels below the bars whatever the position. */
    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }
}

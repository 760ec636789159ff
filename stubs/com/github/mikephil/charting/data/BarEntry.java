/*
 * Stands in for MPAndroidChart's BarEntry (com.github.mikephil.charting, not served by any
 * registry): one bar, its x (the group index, moved to the bar's centre by groupBars) and height.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}

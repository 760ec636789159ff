/*
 * Stands in for MPAndroidChart's BarDataSet (com.github.mikephil.charting, not served by any
 * registry): one series of bars.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }
}

/*
 * Stands in for MPAndroidChart's PieData (com.github.mikephil.charting, not served by any
 * registry): the one data set of a pie chart.
 */
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }
}

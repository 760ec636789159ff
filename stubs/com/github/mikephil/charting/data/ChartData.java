/*
 * Stands in for MPAndroidChart's ChartData (com.github.mikephil.charting, not served by any
 * registry): the data sets of one chart and how their values are written on it.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final List<T> dataSets;
    private ValueFormatter valueFormatter = new ValueFormatter();
    /**
     * This defaults to 10 here, whereas the library's data sets start at 17.
     */
    private float valueTextSize = 10f;
    private int valueTextColor = Color.BLACK;

    @SafeVarargs
    public ChartData(T... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    /** Nothing is cached here: the chart reads the entries each time it draws. */
    public void notifyDataChanged() {
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter == null ? new ValueFormatter() : formatter;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** In dp, as the library takes it. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setDrawValues(boolean enabled) {
        for (T set : dataSets) {
            set.setDrawValues(enabled);
        }
    }
}

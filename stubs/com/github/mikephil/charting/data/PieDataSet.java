/*
 * Stands in for MPAndroidChart's PieDataSet (com.github.mikephil.charting, not served by any
 * registry): the slices, the gap between them and how far a selected slice stands out (pixels).
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    private float sliceSpace = 0f;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSliceSpace(float sliceSpace) {
        // This is kept as given and drawn as pixels; the library limits it to 0 to 20 dp and
        // converts it to pixels.
        this.sliceSpace = sliceSpace;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }
}

/*
 * Stands in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting, not served by any
 * registry): the chart's zoom and pan as a matrix; the bar chart reads its x scale and x shift.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];

    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        // The matrix is stored unclamped; the library first limits scale and shift and copies the
        // result back into newMatrix.
        matrix.set(newMatrix);
        if (invalidate) {
            chart.invalidate();
        }
        return matrix;
    }

    public float getScaleX() {
        matrix.getValues(values);
        return Math.max(1f, values[Matrix.MSCALE_X]);
    }

    public float getTransX() {
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /** Shifts the view by dx pixels, kept between the chart's two ends (contentWidth wide). */
    public void translateX(float dx, float contentWidth) {
        float min = -(getScaleX() - 1f) * contentWidth;
        float trans = Math.min(0f, Math.max(min, getTransX() + dx));
        matrix.postTranslate(trans - getTransX(), 0f);
    }
}

/*
 * Stands in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting, not served by any
 * registry): a percentage with one decimal, e.g. "33.3 %".
 */
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        // Always a point and no grouping here; the library formats through a DecimalFormat with
        // grouping, in the default locale.
        return String.format(Locale.ROOT, "%.1f %%", value);
    }
}

/*
 * Stands in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting, not served by any
 * registry): turns a value or an axis position into the text drawn for it.
 */
package com.github.mikephil.charting.formatter;

public class ValueFormatter {

    public String getFormattedValue(float value) {
        // Whole values lose the ".0" here; the library's base class returns String.valueOf(value).
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}

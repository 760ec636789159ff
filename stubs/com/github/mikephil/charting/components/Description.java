/*
 * Stands in for MPAndroidChart's Description (com.github.mikephil.charting, not served by any
 * registry): the chart's caption; the app only turns it off, and the stand-in never draws it.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}

/*
 * Stands in for MPAndroidChart's IMarker (com.github.mikephil.charting, not served by any
 * registry): what a chart shows over the entry that a tap selected.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker {

    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker with its bottom centre at (posX, posY). */
    void draw(Canvas canvas, float posX, float posY);
}

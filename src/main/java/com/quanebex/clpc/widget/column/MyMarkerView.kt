/*
 * Marker text for a highlighted bar: the name of the bar's data set followed by its whole-number
 * value.
 */
package com.quanebex.clpc.widget.column

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.quanebex.clpc.R

/**
 * Shown over a tapped bar: the bar's series name and its count, e.g. "预约份数 12".
 */
class MyMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {
    private val mTvMarkerContent: TextView = findViewById(R.id.mTvMarkerContent)

    override fun refreshContent(e: Entry, highlight: Highlight) {
        // Looks up the data set at the highlight's index in the chart's BarData; this is null when
        // the chart has no data or it is not bar data.
        val label = (chartView?.data as? BarData)?.getDataSetByIndex(highlight.dataSetIndex)?.label
        // The value is cut to an Int, so 12.0 shows as "12"; with no label, only the number is
        // shown.
        mTvMarkerContent.text = if (label.isNullOrEmpty()) "${e.y.toInt()}" else "$label ${e.y.toInt()}"
        // Called after the text is set because MarkerView measures and lays itself out here,
        // sizing the marker to the new text.
        super.refreshContent(e, highlight)
    }
}

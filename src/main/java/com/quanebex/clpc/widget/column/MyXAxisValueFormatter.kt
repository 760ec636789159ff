/*
 * Turns an x-axis position into the name of the bar group at that index.
 */
package com.quanebex.clpc.widget.column

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Names the bar groups on the x axis: group i (x from i to i + 1) shows mNameList[i]; positions
 * outside the list show nothing.
 */
class MyXAxisValueFormatter(private val names: List<String>) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        // The float is truncated, so 1.5 gives names[1]; indices before 0 or past the end give "".
        return names.getOrElse(value.toInt()) { "" }
    }
}

/*
 * Keeps the bar chart's group names and two parallel value lists, filled by setName and setData.
 * It also holds the legend labels and bar colours, and derives the y-axis step from the values.
 */
package com.quanebex.clpc.widget.column

import com.quanebex.clpc.R
import kotlin.math.ceil

/**
 * Two bars per name for the grouped bar chart: mDataOneList (left, e.g. booked) and mDataTwoList
 * (right, e.g. eaten) in the same order as mNameList. Add a name and its pair of values together.
 */
class ColumnBarData {
    val mNameList = mutableListOf<String>()
    val mDataOneList = mutableListOf<Int>()
    val mDataTwoList = mutableListOf<Int>()
    var bottomLeftName = "预约份数"
    var bottomRightName = "消费份数"
    /** Colour resources of the two bars and their legends. */
    var leftPColumnColor = R.color.chart_column_left
    var rightPColumnColor = R.color.chart_column_right

    /**
     * The left axis shows four steps of yInterval from 0, so the step is the largest value over 4,
     * rounded up, and at least 1.
     */
    val yInterval: Float
        get() {
            // For values 3, 9 and 14, the max is 14, 14 / 4 = 3.5 rounds up to 4, and the axis
            // reaches 16; with no values the max is 0 and the step falls back to 1.
            val max = (mDataOneList + mDataTwoList).maxOrNull() ?: 0
            return ceil(max / 4f).coerceAtLeast(1f)
        }

    fun setName(name: String) {
        mNameList.add(name)
    }

    /**
     * Both lists always grow together, so index i of each belongs to the i-th name given to
     * setName.
     */
    fun setData(one: Int, two: Int) {
        mDataOneList.add(one)
        mDataTwoList.add(two)
    }
}

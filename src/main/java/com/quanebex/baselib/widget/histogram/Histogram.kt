/*
 * Holds one bar's label, its value, an optional [start, end] colour pair and an optional unit,
 * with equality and hashing written by hand so that the colour array is compared by its contents.
 */
package com.quanebex.baselib.widget.histogram

data class Histogram(
    var name: String,
    var num: Double,
    //颜色可以指定，不指定时使用默认的渐变色
    //[startColor,endColor]
    var colors: IntArray? = null,
    var unit: String? = null
) {
    /**
     * A data class compares array properties by reference, so colors is checked with contentEquals
     * here; two null arrays count as equal, and a null array never equals a non-null one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Histogram

        if (name != other.name) return false
        if (num != other.num) return false
        if (colors != null) {
            if (other.colors == null) return false
            if (!colors!!.contentEquals(other.colors!!)) return false
        } else if (other.colors != null) return false
        if (unit != other.unit) return false

        return true
    }

    /**
     * This stays consistent with equals by using contentHashCode for the array and 0 for a null
     * colors or unit.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + num.hashCode()
        result = 31 * result + (colors?.contentHashCode() ?: 0)
        result = 31 * result + (unit?.hashCode() ?: 0)
        return result
    }
}

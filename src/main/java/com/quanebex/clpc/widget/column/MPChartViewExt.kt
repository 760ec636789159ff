/*
 * Fills a BarChart with two side-by-side bar series from a ColumnBarData and sets the chart's
 * look. It turns off zoom, the legend and the description, installs MyMarkerView and labels the x
 * axis through MyXAxisValueFormatter. The left axis is fixed at four steps of yInterval. Entries
 * are either swapped into the chart's two existing data sets or wrapped in new ones. The bars are
 * then grouped, stretched horizontally when there are many groups, and animated along x for 500
 * ms.
 */
package com.quanebex.clpc.widget.column

import android.graphics.Color
import android.graphics.Matrix

import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.clpc.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry

fun BarChart.setNewData(
        mDataBean: ColumnBarData
) {
    description.isEnabled = false
    axisRight.isEnabled = false
    this.setPinchZoom(false)
    this.setDrawBarShadow(false)
    this.setDrawGridBackground(false)
    //缩放  禁止
    this.setScaleEnabled(false)

    //图例
    legend.isEnabled = false

    val customMarkerView = MyMarkerView(context, R.layout.custom_marker_view)
    customMarkerView.chartView = this
    marker = customMarkerView

    var xAxis = this.xAxis
    xAxis.granularity = 1f
    xAxis.setDrawAxisLine(false)
    xAxis.setDrawGridLines(false)
    xAxis.axisMinimum = 0f
    xAxis.textColor = Color.parseColor("#2C2D2D")
    xAxis.axisLineColor = Color.parseColor("#dddddd")
    xAxis.setCenterAxisLabels(true)
    xAxis.position = XAxis.XAxisPosition.BOTTOM

    xAxis.valueFormatter =
        when {
            mDataBean.mNameList.isNotEmpty() -> {
                MyXAxisValueFormatter(mDataBean.mNameList)
            }
            else -> {
                // With no names, the formatter gets a list holding one blank label, so it is never
                // handed an empty list.
                val mutableList = mutableListOf<String>()
                mutableList.add("")
                MyXAxisValueFormatter(mutableList)
            }
        }

    //设置文字旋转角度
    xAxis.labelRotationAngle = if (mDataBean.mDataOneList.size in 0..4) {
        0f
    } else {
        //判断字符串长度
        val indexOfName = mDataBean.mNameList.maxBy { it.length }
        // Labels tilt to -12 degrees only with five or more groups and a longest name over six
        // characters: 5 groups with an 8-character name tilt, while 3 groups never do; maxBy
        // returns null on an empty list, which counts as length 0.
        if ((indexOfName?.length ?: 0) in 0..6) 0f else -12f
    }

    val leftAxis = axisLeft
    leftAxis.setLabelCount(5, true)
    leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART

    leftAxis.granularity = mDataBean.yInterval
    // Five forced labels over 0 to 4×yInterval put one label at each yInterval step; a yInterval
    // of 25 gives 0, 25, 50, 75 and 100, and the axis does not grow for larger values.
    leftAxis.axisMaximum = mDataBean.yInterval * 4
    leftAxis.axisMinimum = 0f
    leftAxis.enableGridDashedLine(10f, 10f, 1f)


    /**
     * //----------------------------动态创建dataSet---------------------------------//
     */
    var barDataSet1: BarDataSet? = null
    var barDataSet2: BarDataSet? = null

    var mDataSet1 = mutableListOf<BarEntry>()
    var mDataSet2 = mutableListOf<BarEntry>()

    // The loop runs over mDataOneList, so mDataTwoList must hold at least as many items; both
    // values pass through toInt first, so bars only show whole numbers.
    for (i in 0 until mDataBean.mDataOneList.size) {

        val x = i.toFloat()

        //对数据处理，转化为int
        var yOne = mDataBean.mDataOneList[i].toInt()
        val y1 = yOne.toFloat()

        var yTwo = mDataBean.mDataTwoList[i].toInt()
        val y2 = yTwo.toFloat()

        mDataSet1.add(BarEntry(x, y1))
        mDataSet2.add(BarEntry(x, y2))
    }

    when {
        (data != null && childCount > 0) -> {
            // Reuse path: when the chart already has data and childCount > 0, it expects
            // BarDataSets at indices 0 and 1. Only their values change; the labels and colours set
            // at first creation stay.
            barDataSet1 = (data as BarData).getDataSetByIndex(0) as BarDataSet
            barDataSet2 = (data as BarData).getDataSetByIndex(1) as BarDataSet

            barDataSet1.setValues(mDataSet1)
            barDataSet2.setValues(mDataSet2)

            (data as BarData).notifyDataChanged()
            this.notifyDataSetChanged()
        }
        else -> {
            barDataSet1 = BarDataSet(mDataSet1, mDataBean.bottomLeftName)
            barDataSet1.setDrawValues(false)
            barDataSet2 = BarDataSet(mDataSet2, mDataBean.bottomRightName)
            barDataSet2.setDrawValues(false)

            barDataSet1.color = ResourceUtils.getColor(mDataBean.leftPColumnColor)
            barDataSet2.color = ResourceUtils.getColor(mDataBean.rightPColumnColor)


            this.data = BarData(barDataSet1, barDataSet2)
        }
    }


    // The width must be set before getGroupWidth is called. A width of 0.15 with barSpace 0.1 and
    // groupSpace 0.5 gives 2×(0.15+0.1)+0.5 = 1.0, so each group spans one x unit and the axis
    // maximum equals the group count.
    this.barData.barWidth = 0.15f
    this.xAxis.axisMinimum = 0f


    //根据柱状图组数来设置 X轴的范围
    this.xAxis.axisMaximum = 0f + barData.getGroupWidth(0.5f, 0.1f) * mDataBean.mDataOneList.size


    val groupSpace = 0.5f
    val barSpace = 0.1f
    // Grouping from 0 places group i on [i, i+1), and with centred labels each name sits under its
    // pair of bars.
    groupBars(0f, groupSpace, barSpace) // perform the "explicit" grouping

    this.invalidate()

    // Up to 4 groups stay unscaled and 5 or 6 scale by 1.5; larger counts scale by n/4, so 10
    // groups give 2.5 and about four groups fit the view at once.
    val scalex = when {
        (mDataBean.mDataOneList.size in 0..4) -> {
            1f
        }
        (mDataBean.mDataOneList.size in 5..6) -> {
            1.5f
        }
        else -> {
            (mDataBean.mDataOneList.size / 4f)
        }
    }

    val m = Matrix()

    m.postScale(scalex, 1f)

    // The false argument skips an immediate redraw; the animateX call that follows redraws the
    // chart.
    this.viewPortHandler.refresh(m, this, false)

    // 设置动画效果
    this.animateX(500)
}

/*
 * Draws a row of vertical rounded bars, one column per Histogram entry, each with its name at the
 * bottom and its formatted num above the bar. setData stores the list and starts a two-second
 * ChartAnimator, and every frame of it calls requestLayout and postInvalidate. onMeasure then
 * picks a height from the item count. onDraw finds the largest num, splits the width evenly into
 * itemWidth and passes control to drawHistogram, which draws the bottom text first because its
 * height sets the bar baseline, then the track, the filled bar and the top label. Colours, text
 * sizes and dimensions come from the VerticalHistogramView styleable, with dp defaults.
 */
package com.quanebex.baselib.widget.histogram

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.quanebex.baselib.R
import com.quanebex.baselib.utils.DensityUtils
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.animation.Easing

class VerticalHistogramView : View {


    /**
     * Null until setData is called. onDraw and onMeasure return early when it is null or empty, so
     * chartAnimator is always initialized whenever bars are drawn.
     */
    private var datas: List<Histogram>? = null
    private lateinit var bottomPaint: Paint
    private var bottomTextColor = 0
    private var bottomTextSize = 0f
    private lateinit var topPaint: Paint
    private var topTextColor = 0
    private var topTextSize = 0f
    private var histogramHeight = 0f
    private var histogramBgColor = 0
    private var histogramStartColor = 0
    private var histogramEndColor = 0
    private var textMarginHistogram = 0f
    private var itemMargin = 0f
    private var isGradient = true
    private var isInt = true
    private lateinit var histogramPaint: Paint
    private lateinit var bgPaint: Paint

    /**
     * Column width in px. It starts at 90dp for onMeasure and is replaced by width / datas.size on
     * each onDraw, so onMeasure during the animation uses the last drawn value.
     */
    private var itemWidth: Int = 0

    /**
     * Created only by setData. Its phaseY scales the bar tops and the top-text y in drawHistogram
     * and drawTopText.
     */
    private lateinit var chartAnimator: ChartAnimator

    /**
     * Rebuilt for each bar when isGradient is true; the field only holds the one most recently set
     * on histogramPaint.
     */
    private var linearGradient: LinearGradient? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attributes are read and the paints built before the dp defaults below are assigned. In
        // this constructor those assignments therefore replace any histogramHeight, itemMargin,
        // textMarginHistogram, isGradient and isInt given in XML.
        initAttrsAndPaint(context, attrs)
        initPaint()
        histogramHeight = DensityUtils.dp2px(context, 40f).toFloat()
        isGradient = true
        isInt = true
        itemMargin = DensityUtils.dp2px(context, 50f).toFloat()
        textMarginHistogram = DensityUtils.dp2px(context, 8f).toFloat()
        itemWidth = DensityUtils.dp2px(context, 90f)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        // Reads the attributes a second time, after the primary constructor has run. Dimension
        // attributes now fall back to the dp defaults, but the paints already built by initPaint
        // are not rebuilt.
        initAttrsAndPaint(context, attrs)
    }

    constructor(context: Context) : this(context, null, 0) {
        initAttrsAndPaint(context, null)
    }

    /**
     * With no attrs, colours and text sizes take their defaults and the dimensions keep their
     * current values. Each dimension attribute falls back to the field's value at the time of this call.
     */
    private fun initAttrsAndPaint(context: Context, attrs: AttributeSet?) {
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.VerticalHistogramView)
        bottomTextColor = array.getColor(
            R.styleable.VerticalHistogramView_bottomTextColor,
            Color.parseColor("#555555")
        )
        bottomTextSize = array.getDimension(
            R.styleable.VerticalHistogramView_bottomTextSize,
            DensityUtils.dp2px(context, 24f).toFloat()
        )
        topTextColor = array.getColor(
            R.styleable.VerticalHistogramView_topTextColor,
            Color.parseColor("#222222")
        )
        topTextSize = array.getDimension(
            R.styleable.VerticalHistogramView_topTextSize,
            DensityUtils.dp2px(context, 32f).toFloat()
        )
        histogramHeight =
            array.getDimension(R.styleable.VerticalHistogramView_histogramHeight, histogramHeight)
        itemMargin = array.getDimension(R.styleable.VerticalHistogramView_itemMargin, itemMargin)
        textMarginHistogram = array.getDimension(
            R.styleable.VerticalHistogramView_textMarginHistogram,
            textMarginHistogram
        )
        histogramBgColor = array.getColor(
            R.styleable.VerticalHistogramView_histogramBgColor,
            Color.parseColor("#F4F4F4")
        )
        histogramEndColor = array.getColor(
            R.styleable.VerticalHistogramView_histogramEndColor,
            Color.parseColor("#0984E3")
        )
        histogramStartColor = array.getColor(
            R.styleable.VerticalHistogramView_histogramStartColor,
            Color.parseColor("#ACD4F3")
        )
        isGradient = array.getBoolean(R.styleable.VerticalHistogramView_isGradient, isGradient)
        isInt = array.getBoolean(R.styleable.VerticalHistogramView_isInt, isInt)
        array.recycle()
    }

    /**
     * Builds the paints from the colour and size fields, so it must run after initAttrsAndPaint.
     * Both text paints align RIGHT, and the draw methods add half the text width to centre each
     * label on its column.
     */
    private fun initPaint() {
        bottomPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bottomPaint.textSize = bottomTextSize
        bottomPaint.color = bottomTextColor
        bottomPaint.textAlign = Paint.Align.RIGHT
        topPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        topPaint.textSize = topTextSize
        topPaint.color = topTextColor
        topPaint.textAlign = Paint.Align.RIGHT
        histogramPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bgPaint.color = histogramBgColor
    }


    /**
     * Each call replaces the list and starts a new linear 2000 ms animation of phaseY from 0 to 1.
     * Every frame requests a layout and a redraw, so the height and the bars follow the phase.
     */
    fun setData(datas: List<Histogram>) {
        this.datas = datas
        chartAnimator = ChartAnimator(ValueAnimator.AnimatorUpdateListener {
            requestLayout()
            postInvalidate()
        })
        chartAnimator.animateY(2000, Easing.Linear)
    }

    /**
     * Only changes the label format and does not invalidate, so the new format appears on the next
     * redraw.
     */
    fun setIsInt(isInt: Boolean) {
        this.isInt = isInt
    }

    override fun onDraw(canvas: Canvas?) {
        if (datas == null || datas!!.size == 0) {
            return
        }
        // maxNum starts at 0.0, so a list whose nums are all zero or negative takes the zero
        // branch of drawHistogram.
        var maxNum = 0.0
        for (data in datas!!) {
            if (data.num > maxNum) {
                maxNum = data.num
            }
        }
        if (datas != null) {
            // Integer division: a 1000 px width with 3 items gives itemWidth 333, leaving 1 px
            // unused on the right.
            this.itemWidth = width / datas!!.size
        }
        drawHistogram(canvas, maxNum)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (datas == null || datas!!.size == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        val size = MeasureSpec.getSize(heightMeasureSpec)
        // Width the items need at the current itemWidth. It is used as the measured height when
        // the spec is UNSPECIFIED or AT_MOST is not smaller than this.
        val totalSize = datas!!.size * itemWidth
        // The width is passed through from the spec; only the height is chosen here. Example: 4
        // items at 180 px itemWidth give totalSize 720, so AT_MOST 600 measures 600 and AT_MOST
        // 900 measures 720.
        when (mode) {
            MeasureSpec.EXACTLY -> {
                setMeasuredDimension(widthMeasureSpec, size)
            }
            MeasureSpec.AT_MOST -> {
                if (size < totalSize) {
                    setMeasuredDimension(widthMeasureSpec, size)
                } else {
                    setMeasuredDimension(widthMeasureSpec, totalSize)
                }
            }
            MeasureSpec.UNSPECIFIED -> {
                setMeasuredDimension(widthMeasureSpec, totalSize)
            }
        }
    }

    /**
     * Every bar shares a baseline at height minus the bottom text height minus 40dp. Each track
     * runs from y 0 to that baseline, is histogramHeight wide, is centred in its column and uses
     * histogramHeight as its corner radius.
     */
    private fun drawHistogram(canvas: Canvas?, maxNum: Double) {
        if (maxNum == 0.0) {
            // With no positive maximum no fill is sized. The zero-size rect draws nothing, and
            // each top label is placed as for percent 0.
            var i = 0
            for (data in datas!!) {
                val bgRectF = RectF(0f, 0f, 0f, 0f)
                canvas?.drawRoundRect(bgRectF, histogramHeight, histogramHeight, histogramPaint)
                val bottomTextHeight = drawBottomText(canvas, i, data)
                val bgRectF1 = RectF(
                    (i * itemWidth + (itemWidth / 2)).toFloat() - histogramHeight / 2,
                    0f,
                    (i * itemWidth + (itemWidth / 2)).toFloat() + histogramHeight / 2,
                    (height - bottomTextHeight - DensityUtils.dp2px(context, 40f)).toFloat()
                )
                canvas?.drawRoundRect(bgRectF1, histogramHeight, histogramHeight, bgPaint)
                drawTopText(canvas, i, data, 0.0)
                i++
            }
        } else {
            var i = 0
            for (data in datas!!) {
                val bottomTextHeight = drawBottomText(canvas, i, data)
                val bgRectF1 = RectF(
                    (i * itemWidth + (itemWidth / 2)).toFloat() - histogramHeight / 2,
                    0f,
                    (i * itemWidth + (itemWidth / 2)).toFloat() + histogramHeight / 2,
                    (height - bottomTextHeight - DensityUtils.dp2px(context, 40f)).toFloat()
                )
                canvas?.drawRoundRect(bgRectF1, histogramHeight, histogramHeight, bgPaint)
                // Fraction of the tallest value, e.g. num 30 with maxNum 40 gives 0.75; the entry
                // holding maxNum gets 1.0.
                var percent = (data.num * 1.0) / maxNum
                if (isGradient) {
                    val colors = IntArray(2) { index ->
                        if (index == 0) {
                            histogramStartColor
                        } else histogramEndColor
                    }
                    val prop = FloatArray(2) { index ->
                        if (index == 0) {
                            0.0f
                        } else 1.0f
                    }
                    //如果比例大于80%，则预留10%的空间。
                    if (percent > 0.8) {
                        percent *= 0.9
                    }
                    // The gradient runs vertically, from the baseline in the start colour to the
                    // bar's final top in the end colour. CLAMP repeats the edge colours beyond
                    // those points, so while the bar is taller than its final size its upper part
                    // is drawn in the end colour.
                    linearGradient = LinearGradient(
                        0f,
                        (height - bottomTextHeight - DensityUtils.dp2px(context, 40f)).toFloat(),
                        0f,
                        (height - bottomTextHeight - DensityUtils.dp2px(context, 40f)).toFloat() * (1 - percent).toFloat(),
                        colors,
                        prop,
                        Shader.TileMode.CLAMP
                    )
                    histogramPaint.shader = linearGradient
                } else {
                    // Same 0.9 scaling as the gradient path: percent 1.0 becomes 0.9 and 0.85
                    // becomes 0.765, while values at or below 0.8 are unchanged.
                    if (percent > 0.8) {
                        percent *= 0.9
                    }
                    histogramPaint.color = histogramEndColor
                }
                // The top is baseline*(1-percent)*phaseY, so at phase 0 the top is at y 0 and the
                // bar fills the whole track, then it moves down to its value. Example: baseline
                // 500 and percent 0.6 give top 0 at the start, 100 at phase 0.5 and 200 at the
                // end.
                val bgRectF = RectF(
                    (i * itemWidth + (itemWidth / 2)).toFloat() - histogramHeight / 2,
                    (((height - bottomTextHeight - DensityUtils.dp2px(
                        context,
                        40F
                    )).toDouble() * (1 - percent)).toFloat() * chartAnimator.phaseY),
                    (i * itemWidth + (itemWidth / 2)).toFloat() + histogramHeight / 2,
                    (height - bottomTextHeight - DensityUtils.dp2px(context, 40f)).toFloat()
                )
                canvas?.drawRoundRect(bgRectF, histogramHeight, histogramHeight, histogramPaint)
                // Passes the scaled percent, so the label follows the drawn bar height rather than
                // the raw ratio.
                drawTopText(canvas, i, data, percent)
                i++
            }
        }
    }

    private fun drawTopText(
        canvas: Canvas?,
        index: Int,
        histogram: Histogram,
        percent: Double
    ): Int {
        val rect = Rect()
        var num = ""
        // toInt truncates toward zero, so 3.7 shows as 3. The unit, when present, follows after
        // one space.
        if (isInt) {
            num = histogram.num.toInt().toString()
        } else {
            num = histogram.num.toString()
        }
        if (!histogram.unit.isNullOrEmpty()) {
            num = num + " " + histogram.unit
        }
        topPaint.getTextBounds(num, 0, num.length, rect)
        val fm = topPaint.fontMetricsInt
        val topTextWidth = topPaint.measureText(num)
        // Full line height from the font's top to its bottom, not just the descent.
        val topTextDesc = Math.abs(fm.top - fm.bottom)

        // The baseline y is height minus 60dp minus the text height, scaled by (1 - percent) and
        // phaseY, so like the bar it starts at y 0 and moves down with the phase. The x is the
        // column centre plus half the text width because of the RIGHT alignment.
        canvas?.drawText(
            num,
            (index * itemWidth + (itemWidth / 2)).toFloat() + topTextWidth / 2,
            ((height - DensityUtils.dp2px(context, 60f) - topTextDesc))
                .toFloat() * (1 - percent).toFloat() * chartAnimator.phaseY,
            topPaint
        )
        // Line height plus a 10 px gap.
        return topTextDesc + 10
    }

    /**
     * Draws the item name with its baseline one line height above the view's bottom. It returns
     * that height, which drawHistogram subtracts to place the bar baseline.
     */
    private fun drawBottomText(canvas: Canvas?, index: Int, histogram: Histogram): Int {
        val rect = Rect()
        bottomPaint.getTextBounds(histogram.name, 0, histogram.name.length, rect)
        val fm = bottomPaint.fontMetricsInt
        val bottomTextWidth = bottomPaint.measureText(histogram.name)
        val bottomTextDesc = Math.abs(fm.top - fm.bottom)

        canvas?.drawText(
            histogram.name,
            (index * itemWidth + (itemWidth / 2)).toFloat() + bottomTextWidth / 2,
            (height - bottomTextDesc).toFloat(),
            bottomPaint
        )
        return bottomTextDesc
    }

}

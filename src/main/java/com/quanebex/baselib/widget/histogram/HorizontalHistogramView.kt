/*
 * Draws a list of Histogram values as horizontal bars, one row per item, with each bar's length
 * set by its value against the largest value and grown in by an animation. setData stores the list
 * and starts a 2000 ms ChartAnimator whose frames request layout and redraw. onMeasure and
 * onSizeChanged split the height into equal rows and set the width limit for labels. onDraw finds
 * the maximum, and drawHistogram then paints each row's background track, bar, name and value.
 * Tapping the middle half of a row shows a toast with its name and value, at most once per second.
 */
package com.quanebex.baselib.widget.histogram

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.graphics.toColorInt
import com.quanebex.baselib.R
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.utils.ToastUtils
import com.github.mikephil.charting.animation.ChartAnimator

/**
 * The primary constructor runs init only. The two secondary constructors call initAttrsAndPaint
 * again afterwards, so with those constructors any XML attribute wins over the defaults assigned
 * in init.
 */
@SuppressLint("ViewConstructor")
class HorizontalHistogramView constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private lateinit var bottomPaint: Paint
    private lateinit var topPaint: Paint

    private var bottomTextSize = 0f

    @ColorInt
    private var bottomTextColor = 0

    private var topTextSize = 0f

    @ColorInt
    private var topTextColor = 0

    /**
     * This is two thirds of the view width, set in onSizeChanged. A name wider than this is
     * shortened by drawBottomText.
     */
    private var limitWidth = 0.0
    private var histogramEndColor = 0

    private var histogramStartColor = 0

    @ColorInt
    private var histogramBgColor = 0

    private var histogramHeight = 0f
    /**
     * When this is true, each bar is drawn with a LinearGradient shader. When it is false, the
     * bars use a single colour, histogramEndColor.
     */
    private var isGradient = false
    /**
     * When this is true, the value label drops its fraction, so 12.7 is shown as "12".
     */
    private var isInt = false
    private var linearGradient: LinearGradient? = null
    private lateinit var bgPaint: Paint
    private var datas: List<Histogram>? = null
    private var itemMargin = 0f
    private var textMarginHistogram = 0f
    private lateinit var histogramPaint: Paint
    /**
     * This is the height of one row in pixels. It starts at 90dp and is replaced by h / item count
     * in onSizeChanged, so with a height of 600 px and 3 items each row is 200 px.
     */
    private var itemHeight = 0
    /**
     * This holds the time of the last toast and is used to allow at most one toast per 1000 ms.
     */
    private var lastTime = 0L

    /**
     * This is only created in setData. It is only read in drawHistogram, which runs only when
     * datas is non-empty, and that can only happen after setData.
     */
    private lateinit var chartAnimator: ChartAnimator

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initAttrsAndPaint(context, attrs)
    }

    constructor(context: Context) : this(context, null, 0) {
        initAttrsAndPaint(context, null)
    }

    /**
     * The order matters. Attributes are read first, then the paints are built from them, and only
     * then are the bar height, margins, colours and flags assigned. With the three-argument
     * constructor, those assignments override any attribute values.
     */
    init {
        initAttrsAndPaint(context, attrs)
        // The paints take the text sizes and colors read just above; if attrs is null those take
        // their defaults.
        initPaint()

        histogramEndColor = Color.parseColor("#0984E3")
        histogramStartColor = Color.parseColor("#ACD4F3")
        histogramHeight = DensityUtils.dp2px(context, 28f).toFloat()
        isGradient = true
        isInt = true
        itemMargin = DensityUtils.dp2px(context, 50f).toFloat()
        textMarginHistogram = DensityUtils.dp2px(context, 8f).toFloat()
        itemHeight = DensityUtils.dp2px(context, 90f)
    }

    /**
     * The defaults for bar height, margins, bar colours and flags are the current field values. A
     * second call after init therefore keeps init's values wherever an attribute is absent. The
     * TypedArray must be recycled once it has been read.
     */
    private fun initAttrsAndPaint(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalHistogramView)
        bottomTextColor =
            a.getColor(R.styleable.HorizontalHistogramView_bottomTextColor, "#555555".toColorInt())
        bottomTextSize = a.getDimension(
            R.styleable.HorizontalHistogramView_bottomTextSize, DensityUtils.dp2px(context, 24f).toFloat()
        )
        topTextColor =
            a.getColor(R.styleable.HorizontalHistogramView_topTextColor, "#222222".toColorInt())
        topTextSize = a.getDimension(
            R.styleable.HorizontalHistogramView_topTextSize, DensityUtils.dp2px(context, 32f).toFloat()
        )
        histogramHeight = a.getDimension(
            R.styleable.HorizontalHistogramView_histogramHeight, histogramHeight
        )
        itemMargin = a.getDimension(R.styleable.HorizontalHistogramView_itemMargin, itemMargin)
        textMarginHistogram = a.getDimension(
            R.styleable.HorizontalHistogramView_textMarginHistogram, textMarginHistogram
        )
        histogramBgColor = a.getColor(
            R.styleable.HorizontalHistogramView_histogramBgColor, "#F4F4F4".toColorInt()
        )
        histogramEndColor =
            a.getColor(R.styleable.HorizontalHistogramView_histogramEndColor, histogramEndColor)
        histogramStartColor =
            a.getColor(R.styleable.HorizontalHistogramView_histogramStartColor, histogramStartColor)
        isGradient = a.getBoolean(R.styleable.HorizontalHistogramView_isGradient, isGradient)
        isInt = a.getBoolean(R.styleable.HorizontalHistogramView_isInt, isInt)
        a.recycle()
    }

    /**
     * Both text paints are right-aligned, so the x passed to drawText is where the text ends.
     * histogramPaint gets its colour or shader later, in onSizeChanged and drawHistogram.
     */
    private fun initPaint() {
        bottomPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = bottomTextSize
            color = bottomTextColor
            textAlign = Paint.Align.RIGHT
        }
        topPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = topTextSize
            color = topTextColor
            textAlign = Paint.Align.RIGHT
        }
        histogramPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = histogramBgColor
        }
    }

    /**
     * Each call builds a new animator. Its listener requests layout and a redraw on every frame
     * while phaseX rises from 0 to 1 over 2000 ms, which grows every bar from zero to its full
     * length.
     */
    fun setData(datas: List<Histogram>) {
        this.datas = datas
        chartAnimator = ChartAnimator(ValueAnimator.AnimatorUpdateListener {
            requestLayout()
            postInvalidate()
        })
        chartAnimator.animateX(2000)
    }

    /**
     * This does not invalidate the view, so the new format only appears on the next draw.
     */
    fun setIsInt(isInt: Boolean) {
        this.isInt = isInt
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // This full-width gradient is the default. drawHistogram replaces it for each bar with one
        // that spans only that bar's final length.
        if (isGradient) {
            //        水平方向从左到右的渐变
            val colors = intArrayOf(histogramStartColor, histogramEndColor)
            val positions = floatArrayOf(0f, 1f)
            linearGradient = LinearGradient(0f, 0f, w.toFloat(), 0f, colors, positions, Shader.TileMode.CLAMP)
            histogramPaint.shader = linearGradient
        } else {
            histogramPaint.color = histogramEndColor
        }
        // The row height is only recomputed when data is present at the time of the size change.
        // Otherwise it keeps its previous value.
        if (datas != null && datas!!.isNotEmpty()) {
            //规定每个条目占的高度
            itemHeight = h / datas!!.size
        }

        //过长的长度
        limitWidth = w / 3.0 * 2
    }

    override fun onDraw(canvas: Canvas) {
        // maxNum starts at 0.0, so if every value is zero or negative it stays 0.0, and
        // drawHistogram takes its branch that draws no bars.
        if (datas != null && datas!!.size != 0) {
            var maxNum = 0.0
            //获取数据中的最大值
            for (h in datas!!) {
                if (h.num > maxNum) {
                    maxNum = h.num
                }
            }
            drawHistogram(canvas, maxNum)
        }
    }

    /**
     * Height is the given size under EXACTLY, otherwise itemHeight times the item count, and under
     * AT_MOST it is never less than the bound. The width spec is passed as the width itself, not
     * resolved with getSize.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // With no data, the default View measurement is used instead of the row-based height.
        if (datas == null || datas!!.size == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val modeH = MeasureSpec.getMode(heightMeasureSpec)
        val sizeH = MeasureSpec.getSize(heightMeasureSpec)
        val size = datas!!.size
        // For example, 4 items with 200 px rows want 800 px. Under AT_MOST with a bound of 600,
        // the view still measures 800.
        val wantHeight = itemHeight * size
        when (modeH) {
            MeasureSpec.EXACTLY ->
                //确定的值，使用父布局给定的高度
                setMeasuredDimension(widthMeasureSpec, sizeH)

            MeasureSpec.UNSPECIFIED ->
                //不限制时使用期望的高度
                setMeasuredDimension(widthMeasureSpec, wantHeight)

            MeasureSpec.AT_MOST ->
                //这种情况下可以规定为wrapcontent
                if (sizeH < wantHeight) {
                    setMeasuredDimension(widthMeasureSpec, wantHeight)
                } else {
                    setMeasuredDimension(widthMeasureSpec, sizeH)
                }

            else -> {}
        }
    }

    @SuppressLint("DrawAllocation", "SetTextI18n")
    private fun drawHistogram(canvas: Canvas?, maxNum: Double) {

        // Dividing by a zero maximum would give NaN or infinite widths, so in this branch only the
        // tracks and texts are drawn, with an empty bar rectangle.
        if (maxNum == 0.0) {
            //恢复到0的情况
            for ((i, h) in datas!!.withIndex()) {
                // Row i ends at (i + 1) * itemHeight, and the track and bar sit at the bottom of
                // the row, histogramHeight tall. With 200 px rows and a 28 px bar, row 0 spans 172
                // to 200.
                val index = i + 1
                //背景的矩形
                val bgRect = RectF(
                    0f,
                    index * itemHeight - histogramHeight,
                    width.toFloat(),
                    index * itemHeight.toFloat()
                )
                // The corner radius is itemHeight, which is normally larger than half the bar
                // height, so the ends are drawn fully rounded.
                canvas?.drawRoundRect(
                    bgRect,
                    itemHeight.toFloat(),
                    itemHeight.toFloat(),
                    bgPaint
                )
                //画布中实际柱状图的矩形
                val rect = RectF(0f, 0f, 0f, 0f)
                canvas?.drawRoundRect(
                    rect,
                    itemHeight.toFloat(),
                    itemHeight.toFloat(),
                    histogramPaint
                )
                //Bottom
                drawBottomText(canvas, i, h)
                //Top
                drawTopText(canvas, i, h)
            }
        } else {
            for ((i, h) in datas!!.withIndex()) {
                val index = i + 1
                //背景的矩形
                val bgRect = RectF(
                    0f,
                    index * itemHeight - histogramHeight,
                    width.toFloat(),
                    index * itemHeight.toFloat()
                )
                canvas?.drawRoundRect(
                    bgRect,
                    itemHeight.toFloat(),
                    itemHeight.toFloat(),
                    bgPaint
                )
                //获取该条目数目占最大值的比例
                val percent = h.num / maxNum

                //渐变颜色，未指定时使用默认的起止色
                val colors = IntArray(2)
                // Only indices 0 and 1 of a custom colors array are used, so it must hold at least
                // two entries.
                if (h.colors == null) {
                    colors[0] = histogramStartColor
                    colors[1] = histogramEndColor
                } else {
                    colors[0] = h.colors!![0]
                    colors[1] = h.colors!![1]
                }
                val positions = floatArrayOf(0f, 1f)
                //获取渐变的线性色
                // Without a gradient the bars keep the solid colour that onSizeChanged set.
                if (isGradient) {
                    // The gradient spans the bar's final length rather than its animated length,
                    // so a growing bar shows only the start of its colour run until phaseX reaches
                    // 1.
                    linearGradient =
                        LinearGradient(0f, 0f, width * percent.toFloat(), 0f, colors, positions, Shader.TileMode.CLAMP)
                    histogramPaint.shader = linearGradient
                }
                //画布中实际柱状图的矩形
                val rect = RectF(
                    0f,
                    index * itemHeight - histogramHeight,
                    (width * percent.toFloat()) * chartAnimator.phaseX,
                    index * itemHeight.toFloat()
                )
                canvas?.drawRoundRect(
                    rect,
                    itemHeight.toFloat(),
                    itemHeight.toFloat(),
                    histogramPaint
                )
                //Bottom
                drawBottomText(canvas, i, h)
                //Top
                drawTopText(canvas, i, h)
            }
        }
    }

    /**
     * The value is drawn right-aligned 10 px from the view's right edge. Its baseline is
     * itemMargin below the row's top (index times itemHeight). The unit, if present, follows after
     * a space.
     */
    private fun drawTopText(canvas: Canvas?, index: Int, h: Histogram) {
        val rect = Rect()
        var num = if (isInt) h.num.toInt().toString() else h.num.toString()
        if (h.unit?.isNotEmpty() == true) {
            num += " ${h.unit}"
        }
        topPaint.getTextBounds(num, 0, num.length, rect)
        val fontMetrics = topPaint.fontMetricsInt
        val numLength = topPaint.measureText(num)
        canvas?.drawText(
            num,
            width.toFloat() - 10,
            index * itemHeight + itemMargin,
            topPaint
        )
    }

    /**
     * If the name is wider than limitWidth, it is shortened once by dropping its last four
     * characters and adding "...". Drawing right-aligned at x equal to the text's own width puts
     * its left edge at 0.
     */
    private fun drawBottomText(canvas: Canvas?, index: Int, histogram: Histogram) {
        val rectText = Rect()
        bottomPaint.getTextBounds(histogram.name, 0, histogram.name.length, rectText)
        val fontMetrics = bottomPaint.fontMetricsInt
        var bottomDesStr = histogram.name
        var bottomDesWidth = bottomPaint.measureText(bottomDesStr)
        if (bottomDesWidth > limitWidth) {
            bottomDesStr = "${bottomDesStr.substring(0, bottomDesStr.length - 4)}..."
            bottomDesWidth = bottomPaint.measureText(bottomDesStr)
        }
        canvas?.drawText(
            bottomDesStr,
            bottomDesWidth,
            index * itemHeight + itemMargin,
            bottomPaint
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only ACTION_DOWN is acted on. The return value of super decides whether the rest of the
        // gesture is delivered to this view.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                val currentTime = TimeUtils.getCurTimeMills()
                if (currentTime - lastTime > 1000) {
                    lastTime = currentTime
                    showToast(event.x, event.y)
                }
            }

            MotionEvent.ACTION_MOVE -> {}
            else -> {}
        }
        return super.onTouchEvent(event)
    }

    /**
     * Taps are only handled when x lies strictly inside the middle half of the width. The row is
     * found from y, so with 200 px rows a tap at y = 250 picks the second item. A tap exactly on a
     * row boundary matches no row. The toast shows the value as an integer, with the unit appended
     * directly and nothing added when the unit is null.
     */
    private fun showToast(x: Float, y: Float) {
        datas ?: return
        if (x > width / 4 && x < width * 3 / 4) {
            var index = 0
            for (histogram in datas!!) {
                if (y > index * itemHeight && y < (index + 1) * itemHeight) {
                    ToastUtils.showShort("${histogram.name}   ${histogram.num.toInt()}${histogram.unit ?: ""}")
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0)
                }
                ++index
            }
        }
    }

    /**
     * Toasts from showToast go through ToastUtils, which is told to cancel them when the view
     * leaves its window.
     */
    override fun onDetachedFromWindow() {
        ToastUtils.cancel()
        super.onDetachedFromWindow()
    }
}

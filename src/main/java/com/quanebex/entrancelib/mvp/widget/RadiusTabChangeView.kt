/*
 * Draws a tab strip made of three layers: a light bar with rounded top corners, a white shape
 * under the selected slot whose inner bottom corners flare outward, and a text label centred in
 * each equal-width slot. onSizeChanged builds the bar rectangle, the corner radii and the slot
 * width. onDraw then paints the bar, the selected shape and the labels in that order, so the text
 * stays on top. A touch-down picks the slot under the finger, stores it in currentPosition, calls
 * onTabChangeListener and requests a redraw.
 */
package com.quanebex.entrancelib.mvp.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.quanebex.baselib.utils.AdaptScreenUtils

class RadiusTabChangeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    /**
     * rectF and radiusArray are set only in onSizeChanged, so drawBg depends on the view having
     * been sized before it is drawn.
     */
    private lateinit var rectF: RectF
    private var deltaTextCellY: Int = 0
    private var deltaTextCellX: Int = 0
    private val defaultColor = "#FFEDEFF2"
    private val selectColor = "#ffffff"
    private val selectTextColor = "#FF3C4353"
    private val textColor= "#FFA6AAB8"
    private val textSize = 28f
    private val selectTextSize = 32f
    private val defaultRadius = AdaptScreenUtils.pt2Px(16f).toFloat()

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * itemWidth is derived from this list only in onSizeChanged. If the list is set after sizing,
     * the slot width keeps the earlier value, which is zero if the list was empty then.
     */
    var data: List<String> = ArrayList()
    private val bgPath: Path
    private val selectPath: Path
    private val trect: Rect
    /**
     * Index of the highlighted slot. Assigning it directly does not redraw; a touch also calls
     * postInvalidate.
     */
    var currentPosition: Int = 0
    private lateinit var radiusArray: FloatArray
    var itemWidth: Float = 0.toFloat()
    private var textX: Float = 0.toFloat()
    private var textY: Float = 0.toFloat()
    var onTabChangeListener: ((position: Int) -> Unit)? = null

    init {
        bgPaint.color = Color.parseColor(defaultColor)
        //填充样式Style是个enum类型，

        bgPaint.style = Paint.Style.FILL
        selectPaint.color = Color.parseColor(selectColor)
        selectPaint.strokeWidth = 1f
        selectPaint.style = Paint.Style.FILL

        selectTextPaint.textSize = AdaptScreenUtils.pt2Px(selectTextSize).toFloat()
        selectTextPaint.color = Color.parseColor(selectTextColor)
        selectTextPaint.style = Paint.Style.FILL

        textPaint.textSize = AdaptScreenUtils.pt2Px(textSize).toFloat()
        textPaint.color = Color.parseColor(textColor)
        textPaint.style = Paint.Style.FILL
        bgPath = Path()
        selectPath = Path()
        trect = Rect()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the two top corners are rounded.
        radiusArray = floatArrayOf(
            defaultRadius, defaultRadius, defaultRadius, defaultRadius,
            0f, 0f, 0f, 0f
        )
        // Integer division: width 1000 with three tabs gives 333 per slot, leaving the last pixel
        // unused.
        itemWidth = if (data.isEmpty()) 0f else (w / data.size).toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (data.isEmpty()) {
            return
        }
        drawBg(canvas)

        drawSelectBg(canvas)

        drawText(canvas)
    }

    private fun drawText(canvas: Canvas?) {
        for ((index, s) in data.withIndex()) {
            if (currentPosition == index) {
                selectTextPaint.getTextBounds(s, 0, s.length, trect)
                val fontMetricsInt = selectTextPaint.fontMetricsInt
                deltaTextCellY = (fontMetricsInt.bottom + fontMetricsInt.top) / 2
                deltaTextCellX = (trect.right - trect.left) / 2
                // Centres the label in its slot. Index 1, slot 333 and half-width 30 give 333 +
                // 166.5 - 30 = 469.5.
                textX = index * itemWidth + itemWidth / 2 - (deltaTextCellX)
                // The baseline-to-middle offset is negative, so subtracting it puts the text's
                // middle on the vertical centre.
                textY = (height / 2 - (deltaTextCellY)).toFloat()
                canvas?.drawText(s, textX, textY, selectTextPaint)
            } else {
                textPaint.getTextBounds(s, 0, s.length, trect)
                val fontMetricsInt = textPaint.fontMetricsInt
                deltaTextCellY = (fontMetricsInt.bottom + fontMetricsInt.top) / 2
                deltaTextCellX = (trect.right - trect.left) / 2
                textX = index * itemWidth + itemWidth / 2 - (deltaTextCellX)
                textY = (height / 2 - (deltaTextCellY)).toFloat()
                canvas?.drawText(s, textX, textY, textPaint)
            }
        }
    }

    private fun drawSelectBg(canvas: Canvas?) {
        //draw selected tab bg
        selectPath.reset()
        val fheight = height.toFloat()
        val fwidth = width.toFloat()
        // Each branch traces the selected slot's outline. The top corners are rounded with quadTo.
        // On each side that faces a neighbour, the bottom corner curves outward by defaultRadius
        // into that neighbour, and close() draws the straight bottom edge back to the start. The
        // first tab keeps a square left edge on the view border, and the last tab a square right
        // edge. With a single tab, the 0 branch is taken.
        when (currentPosition) {
            0 -> {
                selectPath.moveTo(0f, fheight)
                selectPath.lineTo(0f, defaultRadius)
                selectPath.quadTo(0f, 0f, defaultRadius, 0f)
                selectPath.lineTo(itemWidth - defaultRadius, 0f)
                selectPath.quadTo(itemWidth, 0f, itemWidth, defaultRadius)
                selectPath.lineTo(itemWidth, fheight - defaultRadius)
                selectPath.quadTo(itemWidth, fheight, itemWidth + defaultRadius, fheight)
                selectPath.close()
            }
            data.size - 1 -> {
                selectPath.moveTo(fwidth, fheight)
                selectPath.lineTo(fwidth, defaultRadius)
                selectPath.quadTo(fwidth, 0f, fwidth - defaultRadius, 0f)
                selectPath.lineTo(fwidth - itemWidth + defaultRadius, 0f)
                selectPath.quadTo(fwidth - itemWidth, 0f, fwidth - itemWidth, defaultRadius)
                selectPath.lineTo(fwidth - itemWidth, fheight - defaultRadius)
                selectPath.quadTo(fwidth - itemWidth, fheight, fwidth - itemWidth - defaultRadius, fheight)
                selectPath.close()
            }
            else -> {
                // Starts defaultRadius left of the slot on the bottom edge, so the flare curves up
                // into the slot's left side.
                selectPath.moveTo(currentPosition * itemWidth - defaultRadius, fheight)
                selectPath.quadTo(currentPosition * itemWidth, fheight, currentPosition * itemWidth, fheight - defaultRadius)
                selectPath.lineTo(currentPosition * itemWidth, defaultRadius)
                selectPath.quadTo(currentPosition * itemWidth, 0f, currentPosition * itemWidth + defaultRadius, 0f)
                selectPath.lineTo((currentPosition + 1) * itemWidth - defaultRadius, 0f)
                selectPath.quadTo((currentPosition + 1) * itemWidth, 0f, (currentPosition + 1) * itemWidth, defaultRadius)
                selectPath.lineTo((currentPosition + 1) * itemWidth, fheight - defaultRadius)
                selectPath.quadTo((currentPosition + 1) * itemWidth, fheight, (currentPosition + 1) * itemWidth + defaultRadius, fheight)
                selectPath.close()
            }
        }
        canvas?.drawPath(selectPath, selectPaint)
    }

    private fun drawBg(canvas: Canvas?) {
        //draw round bg with top corners rounded
        bgPath.addRoundRect(rectF, radiusArray, Path.Direction.CW)
        canvas?.drawPath(bgPath, bgPaint)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            //如果是按下事件
            if (event.action == MotionEvent.ACTION_DOWN) {
                //获取点击的x坐标
                val x = event.x
                for ((i, s) in data.withIndex()) {
                    // Both bounds are strict, so a touch exactly on a slot edge selects nothing.
                    // Otherwise at most one slot matches.
                    if ((i + 1) * itemWidth > x && i * itemWidth < x) {
                        currentPosition = i
                        onTabChangeListener?.invoke(i)
                        postInvalidate()
                    }
                }
            }
        }
        // The selection is made on ACTION_DOWN alone, so it does not depend on later events of the
        // gesture reaching this view.
        return super.onTouchEvent(event)
    }

}

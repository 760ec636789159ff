/*
 * Draws one row of text labels, six percentage steps by default, spread across the view's width
 * and centred vertically. onDraw sizes a step from the last label's width, then places each label:
 * the first and last get fixed offsets from the edges, and the rest are centred on multiples of
 * the step.
 */
package com.quanebex.entrancelib.mvp.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.quanebex.baselib.utils.AdaptScreenUtils

class AverageScoreView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    private var deltaTextCellY: Int = 0
    private var deltaTextCellX: Int = 0
    private val textColor = "#FFA6AAB8"

    private val textSize = AdaptScreenUtils.pt2Px(24f).toFloat()
    private var textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Labels drawn left to right. A change shows on the next redraw, and an empty list draws
     * nothing.
     */
    var data: MutableList<String> = ArrayList()
    private val trect = Rect()
    private var textX: Float = 0.toFloat()
    var itemWidth: Float = 0.toFloat()
    private var textY: Float = 0.toFloat()

    init {
        textPaint.textSize = textSize
        textPaint.color = Color.parseColor(textColor)
        data.add("0")
        data.add("20%")
        data.add("40%")
        data.add("60%")
        data.add("80%")
        data.add("100%")
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (data.isEmpty()) {
            return
        }
        val last = data[data.size - 1]
        val sLast = data[data.size - 1]
        textPaint.getTextBounds(last, 0, last.length, trect)
        deltaTextCellX = trect.right - trect.left
        // The division is done in integers before the float conversion. Width 600 with a 60-pixel
        // last label and six labels gives 540 / 5 = 108.
        itemWidth = ((width - deltaTextCellX) / (data.size - 1)).toFloat()

        for ((index, s) in data.withIndex()) {
            textPaint.getTextBounds(s, 0, s.length, trect)
            val fontMetricsInt = textPaint.fontMetricsInt
            // Half of top plus bottom is the offset from the baseline to the text's middle. With
            // top -28 and bottom 8 it is -10, so the baseline lands 10 pixels below the centre
            // line.
            deltaTextCellY = (fontMetricsInt.bottom + fontMetricsInt.top) / 2
            deltaTextCellX = (trect.right - trect.left) / 2
            textX = when (index) {
                0 -> {
                    deltaTextCellX * 2f
                }
                data.size - 1 -> {
                    width - deltaTextCellX * 3f
                }
                else -> {
                    // deltaTextCellX now holds half of this label's width. Index 2, step 108 and
                    // half-width 20 give x = 196.
                    index * itemWidth - deltaTextCellX
                }
            }
            textY = (height / 2 - (deltaTextCellY)).toFloat()
            canvas?.drawText(s, textX, textY, textPaint)
        }
    }
}

/*
 * Plays a circular reveal. start() copies the view's current background into a bitmap. Each onDraw
 * paints that bitmap in an offscreen layer and clears a circle from its centre that grows by
 * perRadius per frame. Redraws are posted every 10 ms until the radius exceeds the longer side,
 * and then animateFinish stops the loop and recycles the bitmap. View draws its background before
 * onDraw, so a background set after start() shows through the growing hole.
 */
package com.quanebex.entrancelib.mvp.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.drawable.toBitmap

open class SkinChangeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr){
    private var radius: Int = 0
    private lateinit var paint: Paint
    private var start: Boolean = false
    private var bg: Bitmap? = null
    private var totalRadius = 3000
    private var perRadius: Int = 55

    init {
        initPaint()
        totalRadius = 3000
        perRadius = 55
    }

    private fun initPaint() {
        paint = Paint()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!start) {
            return
        }
        //如果圆形半径已经超出控件的较长边，则绘制结束
        if (radius > totalRadius) {
            animateFinish()
            return
        }
        // The separate layer confines CLEAR to the bitmap, so the circle cuts through the copy
        // rather than the whole canvas.
        val count = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        if (bg == null) {
            // createBg leaves bg null while the view has no size, so the animation is dropped.
            start = false
        } else {
            canvas.drawBitmap(bg!!, 0f, 0f, null)
            //通过setXFermode()方法，上下两层图像结合，实现挖空效果
            canvas.drawCircle(
                (width / 2).toFloat(), (height / 2).toFloat(), (radius + perRadius).toFloat(), paint
            )
            radius += perRadius
            canvas.restoreToCount(count)
            postInvalidateDelayed(10L)
        }
    }

    fun start() {
        if (!start) {
            createBg()
            start = true
            invalidate()
        }
    }


    private fun createBg() {
        if (width == 0 || height == 0) return
        // The longer side becomes the end radius. 1080 by 1920 gives 1920, which is passed after
        // 35 steps of 55 (1925).
        totalRadius = if (width > height) {
            width
        } else {
            height
        }
        //将控件的背景转为Bitmap
        val background = background
        bg = background.toBitmap(width, height)
    }

    private fun animateFinish() {
        start = false
        if (bg != null) {
            bg!!.recycle()
        }
        radius = 0
    }

    fun hasStart(): Boolean {
        return start
    }
}

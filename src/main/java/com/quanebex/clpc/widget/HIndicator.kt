/*
 * Draws a rounded grey track with a blue thumb over it, and moves the thumb to match a horizontal
 * RecyclerView. bindRecyclerView attaches scroll and layout listeners that both call update.
 * update reads the list's scroll range, extent and offset into ratio and progress, then
 * invalidates. onDraw turns those two values into the thumb's width and left edge. Until
 * bindRecyclerView is called, the thumb covers the whole track.
 */
package com.quanebex.clpc.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A short bar under a horizontal list that shows how far the list is scrolled: the thumb's
 * width is the visible share of the list and its place follows the scroll offset.
 */
class HIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E0E0E0") }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#2E92FF") }
    private val rect = RectF()
    /**
     * Starting at 1 makes an unbound indicator, or one whose list has nothing to scroll, draw the
     * thumb across the full track.
     */
    private var ratio = 1f
    private var progress = 0f

    fun bindRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                update(recyclerView)
            }
        })
        // The layout listener also catches changes that scroll nothing, such as data loaded into
        // the adapter, so the thumb width stays right.
        recyclerView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> update(v as RecyclerView) }
    }

    private fun update(recyclerView: RecyclerView) {
        val range = recyclerView.computeHorizontalScrollRange()
        val extent = recyclerView.computeHorizontalScrollExtent()
        val offset = recyclerView.computeHorizontalScrollOffset()
        // For example, a range of 1000 and an extent of 250 give a thumb a quarter of the track
        // wide; an empty range keeps the full width.
        ratio = if (range > 0) (extent.toFloat() / range).coerceIn(0f, 1f) else 1f
        // The denominator is how far the list can scroll, so an offset of 375 with 1000 − 250 =
        // 750 scrollable gives 0.5; a list that fits entirely gives 0.
        progress = if (range > extent) offset.toFloat() / (range - extent) else 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        // One RectF is reused for both the track and the thumb, so onDraw allocates nothing.
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        val thumbWidth = width * ratio
        // The thumb travels over the track width minus its own width; a 200 px track at ratio 0.25
        // and progress 0.5 gives a 50 px thumb starting at 75.
        val left = (width - thumbWidth) * progress
        rect.set(left, 0f, left + thumbWidth, height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, thumbPaint)
    }
}

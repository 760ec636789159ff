/*
 * Draws a circular gauge. Water fills it from the bottom up to level percent, with a sine-wave
 * surface clipped to the circle, and a ring and the value and unit text are drawn on top. Each
 * setter stores its value and invalidates, so onDraw always uses the latest values.
 */
package com.quanebex.entrancelib.mvp.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * A round gauge filled with water up to a percentage, its top a sine wave, with a value and its
 * unit in the middle (the irrigation screen's water level: setText, setUnit, setProgress 0-100).
 */
class WaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {
    /** What the gauge shows: the value, its unit, and the water's height in percent. */
    var valueText: String = ""
        private set
    var unitText: String = ""
        private set
    /**
     * Set only through setProgress, which keeps it within 0 to 100.
     */
    var level: Int = 0
        private set
    private val water = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#4DA6FF") }
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#4DA6FF"); style = Paint.Style.STROKE; strokeWidth = 4f }
    private val label = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#333333"); textAlign = Paint.Align.CENTER }
    private val wave = Path()

    fun setText(text: String) { valueText = text; invalidate() }

    fun setUnit(unit: String) { unitText = unit; invalidate() }

    /** The water's height in percent of the gauge, kept within 0 to 100. */
    fun setProgress(progress: Int) { level = progress.coerceIn(0, 100); invalidate() }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // The radius is half the shorter side less 2, so the 4 px ring stroke, half of it outside
        // the circle, stays inside the view.
        val r = minOf(w, h) / 2 - 2
        // The water's top edge is measured from the bottom; for a 200 px view at level 25, top =
        // 200 − 50 = 150.
        val top = h - h * level / 100
        wave.reset()
        wave.moveTo(0f, top)
        var x = 0f
        while (x <= w) {
            // Points every 4 px trace two full sine periods (4π) across the width, 8 px above and
            // below the water line.
            wave.lineTo(x, top + 8 * Math.sin(x / w * 4 * Math.PI).toFloat())
            x += 4
        }
        // Closing down to the bottom corners turns the wave line into a filled body of water.
        wave.lineTo(w, h)
        wave.lineTo(0f, h)
        wave.close()
        // Saves before clipping so that the restore lets the ring and text draw outside the circle
        // clip.
        canvas.save()
        val clip = Path().apply { addCircle(w / 2, h / 2, r, Path.Direction.CW) }
        // Clipping to the circle keeps the rectangular water inside the round gauge.
        canvas.clipPath(clip)
        canvas.drawPath(wave, water)
        canvas.restore()
        canvas.drawCircle(w / 2, h / 2, r, ring)
        // Text size follows the radius, so the label scales with the view.
        label.textSize = r / 2.5f
        // The value and unit share one string, centred horizontally. The baseline sits a third of
        // the text size below the centre, so the text appears roughly centred vertically.
        canvas.drawText(valueText + unitText, w / 2, h / 2 + label.textSize / 3, label)
    }
}

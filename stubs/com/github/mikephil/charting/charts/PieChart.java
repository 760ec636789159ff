/*
 * Stands in for MPAndroidChart's PieChart (com.github.mikephil.charting, not served by any
 * registry): the slices as a ring (a donut when the hole is on, with round ends when asked) that
 * grows round with the y animation, the values if drawn, and the centre text (spans kept) in the
 * hole. Entry labels, the legend and touch selection are not drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean usePercentValues;
    private boolean drawHoleEnabled = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private boolean drawEntryLabels = true;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSizePixels;
    private float rotationAngle = 270f;
    private boolean drawRoundedSlices;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerTextSizePixels = dp(12f);
    }

    public boolean isUsePercentValues() {
        return usePercentValues;
    }

    /** Values are written as their share of the total, in percent. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return drawHoleEnabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    public int getHoleColor() {
        return holeColor;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    /** In percent of the chart's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDrawEntryLabels(boolean enabled) {
        // Only stored: entry labels are never drawn here, while the library draws each slice's
        // label when this is on.
        drawEntryLabels = enabled;
    }

    public boolean isDrawCenterText() {
        return drawCenterText;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public int getCenterTextColor() {
        return centerTextColor;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public float getCenterTextSizePixels() {
        return centerTextSizePixels;
    }

    public void setCenterTextSizePixels(float size) {
        centerTextSizePixels = size;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public boolean isDrawRoundedSlices() {
        return drawRoundedSlices;
    }

    public void setDrawRoundedSlices(boolean enabled) {
        drawRoundedSlices = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float l = getPaddingLeft() + extraLeft;
        float t = getPaddingTop() + extraTop;
        float r = getWidth() - getPaddingRight() - extraRight;
        float b = getHeight() - getPaddingBottom() - extraBottom;
        float radius = Math.min(r - l, b - t) / 2f;
        if (radius <= 0f) {
            return;
        }
        float cx = (l + r) / 2f;
        float cy = (t + b) / 2f;
        float holeR = drawHoleEnabled ? radius * holeRadius / 100f : 0f;
        PieDataSet set = data == null ? null : data.getDataSet();
        float total = 0f;
        if (set != null) {
            for (PieEntry e : set.getValues()) {
                total += Math.max(0f, e.getValue());
            }
        }

        if (total > 0f) {
            float ring = radius - holeR;
            float mid = holeR + ring / 2f;
            oval.set(cx - mid, cy - mid, cx + mid, cy + mid);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setStrokeCap(drawRoundedSlices && drawHoleEnabled ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            float gap = set.getSliceSpace() / (float) (Math.PI * mid) * 180f;
            float angle = rotationAngle;
            float phase = animator.getPhaseY();
            for (int i = 0; i < set.getValues().size(); i++) {
                float sweep = Math.max(0f, set.getValues().get(i).getValue()) / total * 360f * phase;
                if (sweep > 0f) {
                    paint.setColor(set.getColor(i));
                    canvas.drawArc(oval, angle + gap / 2f, Math.max(0.1f, sweep - gap), false, paint);
                }
                angle += sweep;
            }
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setStyle(Paint.Style.FILL);

            if (set.isDrawValuesEnabled()) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(dp(data.getValueTextSize()));
                textPaint.setColor(data.getValueTextColor());
                angle = rotationAngle;
                for (PieEntry e : set.getValues()) {
                    float value = Math.max(0f, e.getValue());
                    float sweep = value / total * 360f * phase;
                    double middle = Math.toRadians(angle + sweep / 2f);
                    String text = data.getValueFormatter()
                            .getFormattedValue(usePercentValues ? value / total * 100f : e.getValue());
                    canvas.drawText(text, cx + (float) Math.cos(middle) * mid,
                            cy + (float) Math.sin(middle) * mid + textPaint.getTextSize() / 3f, textPaint);
                    angle += sweep;
                }
            }
        }

        // Only the hole is painted here; the library also draws a translucent circle around the
        // hole, 55 % of the radius by default.
        if (holeR > 0f) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, holeR, paint);
        }
        if (drawCenterText && centerText.length() > 0) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(centerTextSizePixels);
            textPaint.setColor(centerTextColor);
            int width = (int) Math.max(1f, (holeR > 0f ? holeR : radius) * 1.6f);
            StaticLayout layout = new StaticLayout(centerText, textPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            int saved = canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }
}

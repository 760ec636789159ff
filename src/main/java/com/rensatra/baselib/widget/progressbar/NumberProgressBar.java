/*
 * Draws a progress from 0 to 100 as a bar split by its own percentage text. The filled segment
 * grows into the space left after the text and two gaps, the text follows it, and the unfilled
 * segment takes what remains.
 */
package com.rensatra.baselib.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quanebex.baselib.R;

/**
 * A thin bar with the percentage written where the filled part ends: filled part, "n%", rest.
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;

    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both sizes are in pixels, converted from dp once in the constructor.
     */
    private final float barHeight;
    private final float textGap;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedPaint.setColor(ContextCompat.getColor(context, R.color.number_progress_reached));
        unreachedPaint.setColor(ContextCompat.getColor(context, R.color.number_progress_unreached));
        textPaint.setColor(ContextCompat.getColor(context, R.color.number_progress_reached));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        barHeight = dp(2);
        textGap = dp(3);
    }

    public int getProgress() {
        return progress;
    }

    /** Values outside 0..100 are clamped. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        // Only a redraw is needed, since the measured size does not depend on progress.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the text's line height plus vertical padding; the 2dp bar fits inside it.
        int height = (int) Math.ceil(textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        // Width 200, no padding, "50%" text 30 pixels wide, gap 3: (200 - 30 - 6) * 50 / 100 = 82,
        // so the text starts at 85 and the unfilled part at 118.
        float reachedEnd = left + (right - left - textWidth - textGap * 2) * progress / MAX;
        // At 0 the filled segment has no width and is skipped, and the text starts one gap from
        // the left.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        float textStart = reachedEnd + textGap;
        // Subtracting half of ascent plus descent moves the baseline so that the text is centred
        // vertically on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textGap;
        // At 100 the text ends one gap before right, so the unfilled segment would start at right
        // and is skipped.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

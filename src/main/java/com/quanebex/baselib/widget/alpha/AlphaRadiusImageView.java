/*
 * Clips drawing to a rounded rectangle that is rebuilt from the current size on every draw, and
 * halves the view's alpha while it is pressed.
 */
package com.quanebex.baselib.widget.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quanebex.baselib.R;

/**
 * An ImageView with rounded corners (attribute radius) that turns half transparent while pressed.
 */
public class AlphaRadiusImageView extends AppCompatImageView {

    private final float radius;
    private final Path clip = new Path();
    private final RectF rect = new RectF();

    public AlphaRadiusImageView(Context context) {
        this(context, null);
    }

    public AlphaRadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlphaRadiusImageView);
        // Read once here. A missing attribute gives 0, which turns clipping off.
        radius = a.getDimension(R.styleable.AlphaRadiusImageView_radius, 0f);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            clip.reset();
            // Built from the current width and height each time, so size changes need no extra
            // handling.
            rect.set(0, 0, getWidth(), getHeight());
            clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        // The clip is set before super.onDraw, so the image is clipped. The background is drawn
        // earlier by View.draw and is not clipped.
        super.onDraw(canvas);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Overwrites any alpha set elsewhere, so after release it is always 1.
        setAlpha(pressed ? 0.5f : 1f);
    }
}

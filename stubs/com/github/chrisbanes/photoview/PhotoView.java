/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which no registry serves: an ImageView
 * that fits its picture in the centre, zooms in and out around the touch point on a double tap,
 * pans the zoomed picture with one finger, and reports single taps on and off the picture.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    /**
     * This one fixed zoom is toggled by a double tap, whereas PhotoView steps through its medium
     * and maximum scales (1.75 and 3 by default) and also zooms by pinching, which this stub does
     * not handle.
     */
    private static final float ZOOM = 2.5f;

    private final Matrix zoom = new Matrix();
    private final Matrix shown = new Matrix();
    private final GestureDetector gestures;
    private OnPhotoTapListener onPhotoTapListener;
    private OnOutsidePhotoTapListener onOutsidePhotoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stub forces MATRIX here and does not override setScaleType, so a later call to
        // setScaleType stops the fitted matrix from being used, whereas PhotoView keeps MATRIX
        // internally and treats the given type as its base fit.
        super.setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = pictureRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (onPhotoTapListener != null) {
                        onPhotoTapListener.onPhotoTap(PhotoView.this,
                                (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    }
                } else if (onOutsidePhotoTapListener != null) {
                    onOutsidePhotoTapListener.onOutsidePhotoTap(PhotoView.this);
                } else {
                    performClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    zoom.reset();
                } else {
                    zoom.setScale(ZOOM, ZOOM, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!isZoomed()) {
                    return false;
                }
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        onOutsidePhotoTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom != null) { // null while the ImageView constructor sets android:src
            zoom.reset();
            apply();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isZoomed() && getParent() != null) {
            // A zoomed picture keeps the finger, so an enclosing pager does not turn the page.
            getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
        }
        return gestures.onTouchEvent(event);
    }

    private boolean isZoomed() {
        return !zoom.isIdentity();
    }

    /** Fits the picture in the centre, then applies the zoom, keeping the picture on screen. */
    private void apply() {
        Drawable drawable = getDrawable();
        int w = getWidth(), h = getHeight();
        if (drawable == null || w == 0 || h == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        shown.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        if (!isZoomed()) {
            setImageMatrix(shown);
            return;
        }
        shown.postConcat(zoom);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        shown.mapRect(rect);
        float dx = rect.width() <= w ? (w - rect.width()) / 2 - rect.left
                : rect.left > 0 ? -rect.left : rect.right < w ? w - rect.right : 0;
        float dy = rect.height() <= h ? (h - rect.height()) / 2 - rect.top
                : rect.top > 0 ? -rect.top : rect.bottom < h ? h - rect.bottom : 0;
        zoom.postTranslate(dx, dy);
        shown.postTranslate(dx, dy);
        setImageMatrix(shown);
    }

    private RectF pictureRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        return rect;
    }
}

/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which no registry serves: a tap on the
 * picture, at x and y as fractions (0 to 1) of the picture's shown width and height.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}

/*
 * Stand-in for the super-like animation library (com.sum.slike), which no registry serves: the
 * pictures SuperLikeLayout throws, one at random per particle, and the "+n" count.
 */
package com.sum.slike;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap getRandomBitmap();

    Bitmap getNumberBitmap(int number);
}

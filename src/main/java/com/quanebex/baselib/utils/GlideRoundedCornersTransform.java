/*
 * Center-crops the source to the requested size using Glide's bitmap pool. It then draws the crop
 * through a BitmapShader into a pooled ARGB bitmap as a rounded rectangle, leaving the corners
 * transparent. equals, hashCode and updateDiskCacheKey all combine ID, cornerType and radius, so
 * Glide caches one result per setting.
 */
package com.quanebex.baselib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Glide transformation that center-crops and then rounds the chosen corners. */
public class GlideRoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.quanebex.baselib.utils.GlideRoundedCornersTransform";

    /** Which corners are rounded. */
    public enum CornerType {
        /**
         * ALL is the only constant. cornerType still goes into equality and the cache key.
         */
        ALL
    }

    private final float radius;
    private final CornerType cornerType;

    public GlideRoundedCornersTransform(float radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // The pooled bitmap may be reused. setHasAlpha lets the transparent corners show.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP matters only outside the source's bounds, which the rectangle never reaches
        // because it matches the source size.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + cornerType).getBytes(Charset.forName("UTF-8")));
        // The radius is written as its four float bytes, so 8.0 and 8.5 give different keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundedCornersTransform
                && ((GlideRoundedCornersTransform) o).radius == radius
                && ((GlideRoundedCornersTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal transforms hash equally.
        return (ID + cornerType).hashCode() * 31 + Float.floatToIntBits(radius);
    }
}

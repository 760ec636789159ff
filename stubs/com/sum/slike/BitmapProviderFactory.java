/*
 * Stand-in for the super-like animation library (com.sum.slike), which no registry serves: a
 * provider that draws emoji glyphs and the "+n" count into bitmaps; the HD one draws them 36dp
 * tall.
 */
package com.sum.slike;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Random;

public final class BitmapProviderFactory {
    private static final String[] EMOJI = {"\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE04", "\uD83C\uDF89", "\u2B50", "\uD83C\uDF39"};

    private BitmapProviderFactory() {
    }

    public static BitmapProvider getHDProvider(Context context) {
        final float size = 36 * context.getResources().getDisplayMetrics().density;
        final Random random = new Random();
        return new BitmapProvider() {
            @Override
            public Bitmap getRandomBitmap() {
                return draw(EMOJI[random.nextInt(EMOJI.length)], size, Color.BLACK, false);
            }

            @Override
            public Bitmap getNumberBitmap(int number) {
                return draw("+" + number, size, Color.rgb(0xFF, 0x6D, 0x2E), true);
            }
        };
    }

    private static Bitmap draw(String text, float size, int color, boolean bold) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.bottom - metrics.top));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.top, paint);
        return bitmap;
    }
}

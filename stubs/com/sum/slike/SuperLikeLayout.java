/*
 * Stand-in for the super-like animation library (com.sum.slike), which no registry serves: an
 * overlay that, on launch(x, y, likeNum), throws a burst of the provider's pictures outward and
 * upward from (x, y) while the "+likeNum" count rises above it, each fading out.
 */
package com.sum.slike;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

public class SuperLikeLayout extends FrameLayout {
    private static final int PARTICLES = 8;

    private final Random random = new Random();
    private BitmapProvider provider;

    public SuperLikeLayout(Context context) {
        this(context, null);
    }

    public SuperLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProvider(BitmapProvider provider) {
        this.provider = provider;
    }

    public void launch(int x, int y, int likeNum) {
        if (provider == null) {
            provider = BitmapProviderFactory.getHDProvider(getContext());
        }
        float reach = 120 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < PARTICLES; i++) {
            // Angles spread over the upper half circle, with some jitter.
            double angle = Math.PI + Math.PI * (i + random.nextFloat()) / PARTICLES;
            float distance = reach * (0.6f + 0.4f * random.nextFloat());
            fly(provider.getRandomBitmap(), x, y,
                    (float) (Math.cos(angle) * distance), (float) (Math.sin(angle) * distance), 800);
        }
        fly(provider.getNumberBitmap(likeNum), x, y, 0, -reach / 2, 1000);
    }

    private void fly(Bitmap bitmap, int x, int y, float dx, float dy, long duration) {
        final ImageView view = new ImageView(getContext());
        view.setImageBitmap(bitmap);
        addView(view, new LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        view.setTranslationX(x - bitmap.getWidth() / 2f);
        view.setTranslationY(y - bitmap.getHeight() / 2f);
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        view.animate()
                .translationXBy(dx)
                .translationYBy(dy)
                .alpha(0f)
                .setDuration(duration)
                .withEndAction(() -> removeView(view))
                .start();
    }
}

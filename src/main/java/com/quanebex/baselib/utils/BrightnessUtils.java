/*
 * Converts between the system setting, stored as 0-255, and a window's screenBrightness, a 0-1
 * fraction where a negative value means the window follows the system.
 */
package com.quanebex.baselib.utils;

import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/** System and window screen brightness on the 0-255 scale. */
public final class BrightnessUtils {

    private BrightnessUtils() {
    }

    public static int getBrightness() {
        return Settings.System.getInt(Utils.getApp().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** The window's own brightness, or the system's when the window follows it. */
    public static int getWindowBrightness(Window window) {
        float brightness = window.getAttributes().screenBrightness;
        if (brightness < 0) {
            return getBrightness();
        }
        // For example, 0.5 × 255 = 127.5, which rounds to 128.
        return Math.round(brightness * 255);
    }

    public static void setWindowBrightness(Window window, int brightness) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // Clamped first, so 300 becomes 255 (1.0) and -5 becomes 0.
        lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        window.setAttributes(lp);
    }
}

/*
 * Maps an alert's gravity and direction to an animation resource: bottom gravity slides, center
 * gravity fades, and any other gravity gives -1.
 */
package com.quanebex.baselib.widget.alertView;

import android.view.Gravity;

import com.quanebex.baselib.R;

public class AlertAnimateUtil {

    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            case Gravity.CENTER:
                return isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
        }
        return INVALID;
    }

    /**
     * Ignores gravity and always returns the center fade pair; SingleAlertView uses this overload.
     */
    public static int getAnimationResource(boolean isInAnimation) {
        return isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
    }

}

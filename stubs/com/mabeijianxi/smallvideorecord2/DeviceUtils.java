/*
 * Stand-in for the small-video-record library's device checks (not served by any registry).
 */
package com.mabeijianxi.smallvideorecord2;

import android.os.Build;

public class DeviceUtils {
    /** Whether this is a ZTE phone, whose DCIM folder may sit on the external card. */
    public static boolean isZte() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("zte");
    }
}

/*
 * Reads the package name, debuggable flag, label and version code through the application that
 * Utils holds.
 */
package com.quanebex.baselib.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Facts about the running app package. */
public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppPackageName() {
        return Utils.getApp().getPackageName();
    }

    public static boolean isAppDebug() {
        ApplicationInfo info = Utils.getApp().getApplicationInfo();
        // FLAG_DEBUGGABLE mirrors the manifest's android:debuggable, which debug build types turn
        // on.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getAppName() {
        ApplicationInfo info = Utils.getApp().getApplicationInfo();
        CharSequence label = info.loadLabel(Utils.getApp().getPackageManager());
        // loadLabel falls back to the package name when the app has no label.
        return label == null ? "" : label.toString();
    }

    /** The versionCode of the installed package, or -1 when it cannot be read. */
    public static int getAppVersionCode() {
        try {
            PackageInfo info = Utils.getApp().getPackageManager()
                    .getPackageInfo(getAppPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}

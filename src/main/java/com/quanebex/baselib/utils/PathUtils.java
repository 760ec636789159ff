package com.quanebex.baselib.utils;

import android.os.Environment;

/** Well-known storage paths. */
public final class PathUtils {

    private PathUtils() {
    }

    /** The shared Pictures folder on external storage. */
    @SuppressWarnings("deprecation")
    public static String getExternalPicturesPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath();
    }
}

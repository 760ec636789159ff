/*
 * Stand-in for the small-video-record library's set-up (not served by any registry): it keeps the
 * cache folder that recordings go to; no native encoder is loaded.
 */
package com.mabeijianxi.smallvideorecord2;

import java.io.File;

public class JianXiCamera {
    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    /** Creates the cache folder; debug output and the log path are not used by this stand-in. */
    public static void initialize(boolean isDebug, String logPath) {
        if (videoCachePath != null) {
            new File(videoCachePath).mkdirs();
        }
    }
}

/*
 * Writes the body into a .part file beside the target and renames it into place only after the
 * whole body is written. One shared OkHttpClient runs the call on the calling thread.
 */
package com.quanebex.baselib.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Blocking file download; call it off the main thread. */
public final class DownloadUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private DownloadUtils() {
    }

    /**
     * Saves url to dir + fileName (fileName may start with a separator), creating dir.
     * Returns 0 on success and -1 on any failure, leaving no partial file behind.
     */
    public static int downloadFile(String dir, String fileName, String url) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return -1;
        }
        // For example, "/a.apk" and "a.apk" both name a.apk inside folder.
        File target = new File(folder, fileName.startsWith(File.separator) ? fileName.substring(1) : fileName);
        File part = new File(target.getPath() + ".part");
        // execute blocks the calling thread. A malformed url throws IllegalArgumentException,
        // which is caught below.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return -1;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // An existing target is deleted first so the rename can take its name. If it cannot be
            // deleted, the old file stays and -1 is returned.
            if (target.exists() && !target.delete()) {
                return -1;
            }
            return part.renameTo(target) ? 0 : -1;
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.e("downloadFile failed", url, e.toString());
            // Removes whatever part was written before the failure.
            part.delete();
            return -1;
        }
    }
}

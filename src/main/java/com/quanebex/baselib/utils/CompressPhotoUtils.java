/*
 * Runs BitmapTools.compress over every path on one new background thread. Then it posts the whole
 * result list to a Handler on the main Looper, so the callback never runs on the worker thread.
 */
package com.quanebex.baselib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Compresses a list of photos off the main thread and hands back the new paths. */
public class CompressPhotoUtils {

    /** Receives the compressed paths, in the order given, on the main thread. */
    public interface CompressCallBack {
        void success(List<String> list);
    }

    public void CompressPhoto(Context context, final List<String> paths, final CompressCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A path that cannot be compressed comes back unchanged, so the result holds one
                // entry per input.
                final List<String> result = new ArrayList<>();
                // paths is read on the worker thread, so the caller must not change it before the
                // callback.
                for (String path : paths) {
                    result.add(BitmapTools.compress(path));
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(result);
                    }
                });
            }
        }, "CompressPhoto").start();
    }
}

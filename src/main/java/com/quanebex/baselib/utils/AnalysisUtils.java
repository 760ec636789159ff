/*
 * One static OkHttpClient serves every call. getUniAppInfo queues the request, and OkHttp's
 * callback thread posts the text to the caller's Handler, so the handling runs on that Handler's
 * Looper.
 */
package com.quanebex.baselib.utils;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Fetches a uni-app mini program's version.json. */
public final class AnalysisUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private AnalysisUtils() {
    }

    /**
     * Downloads the JSON at url in the background and sends it to handler as a message whose
     * what is the given type and whose obj is the body text. Failures are logged only.
     */
    public static void getUniAppInfo(String url, final Handler handler, final int type) {
        // enqueue returns at once. A malformed url throws IllegalArgumentException here on the
        // caller's thread, before anything is sent.
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("getUniAppInfo failed", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is closed on every path. A null resource is simply not closed, so the
                // null check below is still reached.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        LogUtils.e("getUniAppInfo failed", response.code());
                        return;
                    }
                    // body.string() reads the whole body as text, and Message.obtain takes a
                    // message from the pool.
                    Message message = Message.obtain(handler, type, body.string());
                    handler.sendMessage(message);
                }
            }
        });
    }
}

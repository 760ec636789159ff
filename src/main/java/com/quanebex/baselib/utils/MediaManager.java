package com.quanebex.baselib.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/** Plays one short sound from the app's assets at a time. */
public final class MediaManager {

    private static MediaPlayer sPlayer;

    private MediaManager() {
    }

    /** Plays assets/fileName; the listener gets the player when it ends. */
    public static synchronized void playSoundAssets(Context context, String fileName,
                                                    MediaPlayer.OnCompletionListener listener) {
        release();
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor afd = context.getAssets().openFd(fileName)) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setOnCompletionListener(listener);
            player.prepare();
            player.start();
            sPlayer = player;
        } catch (IOException | RuntimeException e) {
            LogUtils.e("playSoundAssets failed", fileName, e.toString());
            player.release();
        }
    }

    /** Stops and frees the player; safe to call when it already ended or was released. */
    public static synchronized void release() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
    }
}

/*
 * Shares one static MediaPlayer across the app. playSound resets and reloads it for each file,
 * pause and resume toggle it through the isPause flag, and release frees it until the next
 * playSound makes a new one. getDuration uses its own short-lived player and leaves the shared one
 * alone.
 */
package cn.quanebex.ims.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.quanebex.baselib.utils.LogUtils;

/**
 * Plays one recording at a time, from a local file or a URL.
 */
public class MediaManager {

	private static MediaPlayer mMediaPlayer;
	private static boolean isPause;

	/**
	 * Starts filePath from the beginning; a recording already playing is stopped first.
	 */
	public static void playSound(Context context, String filePath,
			MediaPlayer.OnCompletionListener onCompletionListener) {
		if (filePath == null || filePath.isEmpty()) {
			return;
		}
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mMediaPlayer.reset();
					return false;
				}
			});
		} else {
			// Reset returns the player to its idle state so a new data source can be set.
			mMediaPlayer.reset();
		}
		try {
			mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
			mMediaPlayer.setOnCompletionListener(onCompletionListener);
			mMediaPlayer.setDataSource(filePath);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			isPause = false;
		} catch (Exception e) {
			LogUtils.e("playSound failed", filePath, e.toString());
			// After a failed load the player is reset, so the next call starts from idle.
			mMediaPlayer.reset();
		}
	}

	public static void pause() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			isPause = true;
		}
	}

	/**
	 * Continues only a recording that pause() stopped.
	 */
	public static void resume() {
		// Only the isPause flag set by pause() allows this; playSound clears it.
		if (mMediaPlayer != null && isPause) {
			mMediaPlayer.start();
			isPause = false;
		}
	}

	public static void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Length of the recording in whole seconds, rounded up; 0 when it can't be read. Reads the
	 * file or URL, so call it off the main thread.
	 */
	public static int getDuration(String filePath) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(filePath);
			player.prepare();
			// Rounds up: 1200 ms gives 2 and 1000 ms gives 1, while an unknown duration of -1
			// gives 0.
			return (player.getDuration() + 999) / 1000;
		} catch (Exception e) {
			LogUtils.e("getDuration failed", filePath, e.toString());
			return 0;
		} finally {
			player.release();
		}
	}
}

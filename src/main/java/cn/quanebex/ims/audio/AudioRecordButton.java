/*
 * Drives a recording from the button's touch events. ACTION_DOWN starts the MediaRecorder and
 * enters the recording state, and moves switch between recording and wanting to cancel. ACTION_UP
 * or ACTION_CANCEL stops the recorder and either deletes the file or hands it to the listener.
 * mCurrentState gates every step, so a press whose recorder failed to start is ignored until the
 * next press.
 */
package cn.quanebex.ims.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.quanebex.baselib.utils.LogUtils;

import java.io.File;
import java.util.UUID;

/**
 * Press and hold to record, release to finish; sliding up out of the button cancels. The
 * recording goes through MediaRecorder into the app's files and is handed to the listener.
 */
public class AudioRecordButton extends AppCompatButton {

	private static final int STATE_NORMAL = 1;
	private static final int STATE_RECORDING = 2;
	private static final int STATE_WANT_TO_CANCEL = 3;
	/** Shorter presses are dropped. */
	private static final float MIN_SECONDS = 0.6f;

	private int mCurrentState = STATE_NORMAL;
	private boolean mChangeView = true;
	private CharSequence mNormalText;
	private MediaRecorder mRecorder;
	private String mFilePath;
	private long mStartTime;
	private AudioFinishRecorderListener mListener;

	/**
	 * seconds is the recorded length; filePath the local file.
	 */
	public interface AudioFinishRecorderListener {
		void onFinished(float seconds, String filePath);
	}

	public AudioRecordButton(Context context) {
		this(context, null);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mNormalText = getText();
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		mListener = listener;
	}

	/**
	 * When false the button keeps its own text while recording and only dims.
	 */
	public void setChangeView(boolean changeView) {
		mChangeView = changeView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (startRecord()) {
					changeState(STATE_RECORDING);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Only a press that started recording is tracked; text and alpha follow the finger
				// in and out of the cancel area.
				if (mCurrentState != STATE_NORMAL) {
					changeState(wantToCancel((int) event.getX(), (int) event.getY())
							? STATE_WANT_TO_CANCEL : STATE_RECORDING);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mCurrentState == STATE_NORMAL) {
					break;
				}
				// Measured before stopping, from the moment start() succeeded; a 0.5 s hold gives
				// 0.5, and the file is dropped as too short.
				float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
				boolean saved = stopRecord();
				// A file is kept only if the finger ended inside the area, stop() produced data
				// and the press lasted at least MIN_SECONDS.
				if (mCurrentState == STATE_WANT_TO_CANCEL || !saved) {
					deleteFile();
				} else if (seconds < MIN_SECONDS) {
					deleteFile();
					Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
				} else if (mListener != null) {
					mListener.onFinished(seconds, mFilePath);
				}
				changeState(STATE_NORMAL);
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mCurrentState != STATE_NORMAL) {
					stopRecord();
					deleteFile();
					changeState(STATE_NORMAL);
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	private boolean wantToCancel(int x, int y) {
		// With a button height of 100 px, y = -150 or y = 250 counts as cancel, and so does any x
		// left or right of the button.
		return x < 0 || x > getWidth() || y < -getHeight() || y > getHeight() * 2;
	}

	private void changeState(int state) {
		// Moves fire repeatedly with the same state, so this return keeps the text from being
		// reset on each one.
		if (mCurrentState == state) {
			return;
		}
		mCurrentState = state;
		setAlpha(state == STATE_NORMAL ? 1f : 0.6f);
		if (!mChangeView) {
			return;
		}
		switch (state) {
			case STATE_NORMAL:
				setText(mNormalText);
				break;
			case STATE_RECORDING:
				setText("松开 结束");
				break;
			case STATE_WANT_TO_CANCEL:
				setText("松开手指，取消录音");
				break;
		}
	}

	private boolean startRecord() {
		// Falls back to internal storage when getExternalFilesDir returns null because external
		// files are unavailable.
		File dir = getContext().getExternalFilesDir("audio");
		if (dir == null) {
			dir = new File(getContext().getFilesDir(), "audio");
		}
		dir.mkdirs();
		mFilePath = new File(dir, UUID.randomUUID().toString() + ".mp3").getAbsolutePath();
		mRecorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, then format, then encoder and output file,
			// then prepare and start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mFilePath);
			mRecorder.prepare();
			mRecorder.start();
			mStartTime = SystemClock.elapsedRealtime();
			return true;
		} catch (Exception e) {
			LogUtils.e("startRecord failed", e.toString());
			mRecorder.release();
			mRecorder = null;
			Toast.makeText(getContext(), "无法录音，请检查麦克风权限", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * False when the recorder had nothing to save.
	 */
	private boolean stopRecord() {
		if (mRecorder == null) {
			return false;
		}
		boolean saved = true;
		try {
			// stop() throws when no valid audio was captured, as with a release right after the
			// press; the file is then reported as not saved.
			mRecorder.stop();
		} catch (RuntimeException e) {
			saved = false;
		}
		mRecorder.release();
		mRecorder = null;
		return saved;
	}

	private void deleteFile() {
		if (mFilePath != null) {
			new File(mFilePath).delete();
			mFilePath = null;
		}
	}
}

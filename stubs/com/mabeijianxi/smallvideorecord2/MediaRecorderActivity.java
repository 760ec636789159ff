/*
 * Stand-in for the small-video recorder's recording screen (com.mabeijianxi:small-video-record2),
 * which no registry serves. goSmallVideoRecorder() hands over to the system video recorder
 * (MediaStore.ACTION_VIDEO_CAPTURE, limited to the config's longest time) from an invisible platform
 * fragment, so no activity of its own needs declaring and the recorder's answer never reaches the
 * activity's onActivityResult. The fragment copies the recording into the app's Movies folder,
 * takes a JPEG thumbnail at the config's thumbnail time, and then calls the activity's
 * onActivityResult with the request code, RESULT_OK and the extras "video_uri" (video
 * path) and "video_screenshot" (thumbnail path, absent when no frame could be read), as the
 * recorder did. A cancelled recording, or one shorter than the config's shortest time, reports
 * RESULT_CANCELED and no data.
 */
package com.mabeijianxi.smallvideorecord2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MediaRecorderActivity {
    private static final String VIDEO_URI = "video_uri";
    private static final String VIDEO_SCREENSHOT = "video_screenshot";

    private MediaRecorderActivity() {
    }

    @SuppressWarnings("deprecation")
    public static void goSmallVideoRecorder(Activity activity, int requestCode, MediaRecorderConfig config) {
        Bundle args = new Bundle();
        args.putInt(RecorderFragment.ARG_REQUEST_CODE, requestCode);
        args.putInt(RecorderFragment.ARG_MAX, config.getRecordTimeMax());
        args.putInt(RecorderFragment.ARG_MIN, config.getRecordTimeMin());
        args.putInt(RecorderFragment.ARG_THUMB_TIME, config.getCaptureThumbnailsTime());
        RecorderFragment fragment = new RecorderFragment();
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction()
                .add(fragment, "small-video-recorder").commitAllowingStateLoss();
    }

    /** Runs the system recorder for its activity and turns the recording into the recorder's result. */
    @SuppressWarnings("deprecation") // android.app.Fragment: its results bypass Activity.onActivityResult
    public static class RecorderFragment extends android.app.Fragment {
        static final String ARG_REQUEST_CODE = "requestCode";
        static final String ARG_MAX = "max";
        static final String ARG_MIN = "min";
        static final String ARG_THUMB_TIME = "thumbTime";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                // Quality 0 asks the system recorder for its low-quality setting. The library's
                // own recorder instead encodes at the config's width, height and bitrate, which
                // this stub passes on nowhere.
                Intent record = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                        .putExtra(MediaStore.EXTRA_DURATION_LIMIT, getArguments().getInt(ARG_MAX) / 1000)
                        .putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                try {
                    startActivityForResult(record, 1);
                } catch (android.content.ActivityNotFoundException e) {
                    finish(Activity.RESULT_CANCELED, null);
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Intent result = null;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                dir = new File(dir == null ? getActivity().getCacheDir() : dir, "small_video");
                dir.mkdirs();
                String name = String.valueOf(System.currentTimeMillis());
                File video = new File(dir, name + ".mp4");
                if (copy(getActivity(), data.getData(), video)) {
                    result = describe(video, new File(dir, name + ".jpg"));
                }
            }
            finish(result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        }

        /** The result for a recording, or null (and the file removed) when it is too short. */
        private Intent describe(File video, File thumbnail) {
            Bundle args = getArguments();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(video.getAbsolutePath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null && Long.parseLong(duration) < args.getInt(ARG_MIN)) {
                    video.delete();
                    return null;
                }
                Intent result = new Intent().putExtra(VIDEO_URI, video.getAbsolutePath());
                Bitmap frame = retriever.getFrameAtTime(args.getInt(ARG_THUMB_TIME) * 1000000L,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    try (OutputStream out = new FileOutputStream(thumbnail)) {
                        if (frame.compress(Bitmap.CompressFormat.JPEG, 85, out)) {
                            result.putExtra(VIDEO_SCREENSHOT, thumbnail.getAbsolutePath());
                        }
                    }
                }
                return result;
            } catch (RuntimeException | IOException unreadable) {
                // The recording is kept; only its length and thumbnail are unknown.
                return new Intent().putExtra(VIDEO_URI, video.getAbsolutePath());
            } finally {
                try {
                    retriever.release();
                } catch (IOException | RuntimeException ignored) {
                    // Nothing left to free.
                }
            }
        }

        private static boolean copy(Context context, Uri from, File to) {
            try (InputStream in = context.getContentResolver().openInputStream(from);
                 OutputStream out = new FileOutputStream(to)) {
                if (in == null) {
                    return false;
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return true;
            } catch (IOException | SecurityException e) {
                to.delete();
                return false;
            }
        }

        private void finish(int resultCode, Intent result) {
            Activity host = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Activity.onActivityResult is protected; it is the callback the caller overrides.
            try {
                Method callback = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                callback.setAccessible(true);
                callback.invoke(host, getArguments().getInt(ARG_REQUEST_CODE), resultCode, result);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

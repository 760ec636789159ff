/*
 * Stand-in for the in-house media selector module (com.example.media), which no registry serves.
 * openMediaActivity() opens the system picker for pictures (and videos with isShowVideo), with the
 * camera beside it when isShowCamera is set. An invisible platform fragment receives the picker's
 * answer (so it never reaches the activity's onActivityResult), copies the picked items (at most
 * maxChooseMedia) into local files, re-encoding pictures as JPEG when isCompress is set, and then
 * calls the activity's onActivityResult with request code 1011, result code 1012 and the files that
 * resultMediaFile() reads. A cancelled pick reports RESULT_CANCELED and no
 * data. isCrop asks for the module's own crop screen, which the stand-in does not have; pictures
 * come back uncropped.
 */
package com.example.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.example.media.bean.MediaSelectorFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class MediaSelector {
    private static final int REQUEST_CODE = 1011;
    private static final int RESULT_CODE = 1012;
    private static final String EXTRA_RESULT = "media_selector_result";

    private final Activity activity;
    private MediaOptions options = new MediaOptions();

    private MediaSelector(Activity activity) {
        this.activity = activity;
    }

    public static MediaSelector with(Activity activity) {
        return new MediaSelector(activity);
    }

    public MediaSelector setMediaOptions(MediaOptions options) {
        this.options = options;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void openMediaActivity() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(options.isShowVideo ? "*/*" : "image/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, options.isShowVideo
                        ? new String[]{"image/*", "video/*"} : new String[]{"image/*"})
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.maxChooseMedia > 1);
        Intent chooser = Intent.createChooser(pick, null);
        if (options.isShowCamera) {
            // Without an output uri the camera returns its picture in the result.
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, options.isShowVideo
                    ? new Intent[]{camera, new Intent(MediaStore.ACTION_VIDEO_CAPTURE)} : new Intent[]{camera});
        }
        Bundle args = new Bundle();
        args.putParcelable(SelectorFragment.ARG_REQUEST, chooser);
        args.putInt(SelectorFragment.ARG_MAX, Math.max(1, options.maxChooseMedia));
        args.putBoolean(SelectorFragment.ARG_COMPRESS, options.isCompress);
        SelectorFragment fragment = new SelectorFragment();
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction()
                .add(fragment, "media-selector").commitAllowingStateLoss();
    }

    /** The picked files, in the order picked. */
    @SuppressWarnings("unchecked")
    public static List<MediaSelectorFile> resultMediaFile(Intent data) {
        Object files = data == null ? null : data.getSerializableExtra(EXTRA_RESULT);
        return files == null ? new ArrayList<MediaSelectorFile>() : (List<MediaSelectorFile>) files;
    }

    public static class MediaOptions {
        public boolean isShowCamera;
        public boolean isShowVideo;
        public boolean isCompress;
        public int maxChooseMedia = 1;
        public boolean isCrop;
    }

    /** Runs the system pick for its activity and turns the outcome into the selector's result. */
    @SuppressWarnings("deprecation") // android.app.Fragment: its results bypass Activity.onActivityResult
    public static class SelectorFragment extends android.app.Fragment {
        static final String ARG_REQUEST = "request";
        static final String ARG_MAX = "max";
        static final String ARG_COMPRESS = "compress";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                try {
                    startActivityForResult(getArguments().<Intent>getParcelable(ARG_REQUEST), 1);
                } catch (android.content.ActivityNotFoundException e) {
                    finish(Activity.RESULT_CANCELED, null);
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ArrayList<MediaSelectorFile> files = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle args = getArguments();
                Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
                if (photo instanceof Bitmap) {
                    add(files, save((Bitmap) photo, newFile(getActivity(), "jpg")));
                } else if (data.getClipData() != null) {
                    ClipData clip = data.getClipData();
                    for (int i = 0; i < clip.getItemCount() && files.size() < args.getInt(ARG_MAX); i++) {
                        add(files, copy(getActivity(), clip.getItemAt(i).getUri(), args.getBoolean(ARG_COMPRESS)));
                    }
                } else if (data.getData() != null) {
                    add(files, copy(getActivity(), data.getData(), args.getBoolean(ARG_COMPRESS)));
                }
            }
            Intent result = new Intent().putExtra(EXTRA_RESULT, files);
            finish(files.isEmpty() ? Activity.RESULT_CANCELED : RESULT_CODE, files.isEmpty() ? null : result);
        }

        private static void add(List<MediaSelectorFile> files, File file) {
            if (file != null) {
                files.add(new MediaSelectorFile(file.getAbsolutePath(), file.getParent()));
            }
        }

        private static File newFile(Context context, String extension) {
            File dir = new File(context.getCacheDir(), "media_selector");
            dir.mkdirs();
            return new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + "." + extension);
        }

        /** Copies picked content into the cache; a picture is re-encoded as JPEG when compressing. */
        private static File copy(Context context, Uri uri, boolean compress) {
            if (uri == null) {
                return null;
            }
            ContentResolver resolver = context.getContentResolver();
            String type = resolver.getType(uri);
            if (compress && type != null && type.startsWith("image/")) {
                try (InputStream in = resolver.openInputStream(uri)) {
                    Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                    return bitmap == null ? null : save(bitmap, newFile(context, "jpg"));
                } catch (IOException | SecurityException e) {
                    return null;
                }
            }
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            File out = newFile(context, extension == null ? "jpg" : extension);
            try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
                if (in == null) {
                    return null;
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    os.write(buffer, 0, n);
                }
                return out;
            } catch (IOException | SecurityException e) {
                out.delete();
                return null;
            }
        }

        private static File save(Bitmap bitmap, File out) {
            try (OutputStream os = new FileOutputStream(out)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os) ? out : null;
            } catch (IOException e) {
                return null;
            }
        }

        private void finish(int resultCode, Intent result) {
            Activity host = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Activity.onActivityResult is protected; it is the callback the caller overrides.
            try {
                Method callback = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                callback.setAccessible(true);
                callback.invoke(host, REQUEST_CODE, resultCode, result);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

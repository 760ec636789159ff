/*
 * Stand-in for Matisse (com.zhihu.android:matisse), which no registry serves: the pick options and
 * forResult(). Instead of Matisse's own gallery screen it opens the system picker
 * (ACTION_GET_CONTENT, several items when more than one may be chosen) and, with capture on, offers
 * the camera beside it, which writes through the FileProvider of the capture strategy's authority.
 * An invisible platform fragment receives the picker's answer (so it never reaches the activity's
 * onActivityResult), copies picked content to local files and then calls the activity's
 * onActivityResult with the request code and RESULT_OK and the uris and paths that
 * Matisse.obtainResult / obtainPathResult read, or RESULT_CANCELED and no data when nothing was
 * picked. countable, restrictOrientation, thumbnailScale and imageEngine shape Matisse's own gallery
 * screen, which the system picker replaces, so they are accepted and have no effect.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {
    private final Activity activity;
    private Set<MimeType> mimeTypes = MimeType.ofImage();
    private int maxSelectable = 1;
    private boolean capture;
    private CaptureStrategy captureStrategy;

    SelectionCreator(Activity activity) {
        this.activity = activity;
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // Values below one are kept and later treated as one (see forResult), whereas Matisse
        // throws IllegalArgumentException for them.
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        this.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        return this;
    }

    @SuppressWarnings("deprecation")
    public void forResult(int requestCode) {
        String[] types = new String[mimeTypes.size()];
        boolean allImages = true;
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.mimeTypeName;
            allImages &= type.mimeTypeName.startsWith("image/");
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(allImages ? "image/*" : "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, types)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        Intent chooser = Intent.createChooser(pick, null);

        Bundle args = new Bundle();
        args.putInt(PickerFragment.ARG_REQUEST_CODE, requestCode);
        args.putInt(PickerFragment.ARG_MAX, Math.max(1, maxSelectable));
        // Capture with no strategy just leaves the camera out here, whereas Matisse's screen
        // throws a RuntimeException asking for a CaptureStrategy.
        if (capture && captureStrategy != null) {
            File shot = newCaptureFile();
            Uri shotUri = null;
            try {
                shotUri = FileProvider.getUriForFile(activity, captureStrategy.authority, shot);
            } catch (RuntimeException noProvider) {
                // No FileProvider for this authority: the pick goes on without the camera.
            }
            if (shotUri != null) {
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, shotUri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                camera.setClipData(ClipData.newRawUri("", shotUri));
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
                args.putString(PickerFragment.ARG_SHOT_PATH, shot.getAbsolutePath());
                args.putParcelable(PickerFragment.ARG_SHOT_URI, shotUri);
            }
        }
        args.putParcelable(PickerFragment.ARG_REQUEST, chooser);

        PickerFragment fragment = new PickerFragment();
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction()
                .add(fragment, "matisse-picker").commitAllowingStateLoss();
    }

    private File newCaptureFile() {
        File dir = captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getCacheDir(), "Pictures");
        }
        dir.mkdirs();
        return new File(dir, "JPEG_" + System.currentTimeMillis() + ".jpg");
    }

    /** Runs the system pick for its activity and turns the outcome into Matisse's result. */
    @SuppressWarnings("deprecation") // android.app.Fragment: its results bypass Activity.onActivityResult
    public static class PickerFragment extends android.app.Fragment {
        static final String ARG_REQUEST = "request";
        static final String ARG_REQUEST_CODE = "requestCode";
        static final String ARG_MAX = "max";
        static final String ARG_SHOT_PATH = "shotPath";
        static final String ARG_SHOT_URI = "shotUri";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                Intent request = getArguments().getParcelable(ARG_REQUEST);
                try {
                    startActivityForResult(request, 1);
                } catch (android.content.ActivityNotFoundException e) {
                    finish(Activity.RESULT_CANCELED, null);
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Bundle args = getArguments();
            ArrayList<Uri> uris = new ArrayList<>();
            ArrayList<String> paths = new ArrayList<>();
            String shotPath = args.getString(ARG_SHOT_PATH);
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Uri> picked = new ArrayList<>();
                if (data != null && data.getClipData() != null) {
                    ClipData clip = data.getClipData();
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        if (clip.getItemAt(i).getUri() != null) {
                            picked.add(clip.getItemAt(i).getUri());
                        }
                    }
                } else if (data != null && data.getData() != null) {
                    picked.add(data.getData());
                }
                if (picked.isEmpty() && shotPath != null && new File(shotPath).length() > 0) {
                    uris.add(args.<Uri>getParcelable(ARG_SHOT_URI));
                    paths.add(shotPath);
                    shotPath = null;
                }
                for (Uri uri : picked) {
                    // The system picker enforces no count, so picks past the maximum are dropped
                    // in the order returned, whereas Matisse's screen stops the user at the limit.
                    if (uris.size() >= args.getInt(ARG_MAX)) {
                        break;
                    }
                    String path = toLocalPath(getActivity(), uri, uris.size());
                    if (path != null) {
                        uris.add(uri);
                        paths.add(path);
                    }
                }
            }
            if (shotPath != null) {
                new File(shotPath).delete();
            }
            if (uris.isEmpty()) {
                finish(Activity.RESULT_CANCELED, null);
            } else {
                finish(Activity.RESULT_OK, new Intent()
                        .putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris)
                        .putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
            }
        }

        private void finish(int resultCode, Intent result) {
            Activity host = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Activity.onActivityResult is protected; it is the callback the caller overrides.
            try {
                Method callback = Activity.class.getDeclaredMethod(
                        "onActivityResult", int.class, int.class, Intent.class);
                callback.setAccessible(true);
                callback.invoke(host, getArguments().getInt(ARG_REQUEST_CODE), resultCode, result);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /** A file uri's own path; other content is copied into the cache, keeping its extension. */
        private static String toLocalPath(Context context, Uri uri, int index) {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                return uri.getPath();
            }
            ContentResolver resolver = context.getContentResolver();
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            File dir = new File(context.getCacheDir(), "matisse");
            dir.mkdirs();
            File out = new File(dir, System.currentTimeMillis() + "_" + index + "."
                    + (extension == null ? "jpg" : extension));
            try (InputStream in = resolver.openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                if (in == null) {
                    return null;
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    os.write(buffer, 0, n);
                }
            } catch (IOException | SecurityException e) {
                out.delete();
                return null;
            }
            return out.getAbsolutePath();
        }
    }
}

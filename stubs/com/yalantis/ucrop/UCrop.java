/*
 * Stand-in for uCrop (com.github.yalantis:ucrop), which no registry serves. start() opens the
 * system crop screen (com.android.camera.action.CROP) for the source with request code
 * REQUEST_CROP; the cropped picture comes back in the result and getOutput() writes it to the
 * destination. Where no crop screen is installed, the source is re-encoded into the destination
 * uncropped and the activity's onActivityResult gets REQUEST_CROP with RESULT_OK at once.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class UCrop {
    public static final int REQUEST_CROP = 69;
    private static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    /** The crop in progress: the system crop screen does not echo the destination back. */
    private static Uri pendingDestination;
    private static Bitmap.CompressFormat pendingFormat = Bitmap.CompressFormat.JPEG;
    private static Context appContext;

    private final Uri source;
    private final Uri destination;
    private Options options = new Options();

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    public void start(final Activity activity) {
        appContext = activity.getApplicationContext();
        pendingDestination = destination;
        pendingFormat = options.format;
        Intent crop = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra("return-data", true);
        if (crop.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(crop, REQUEST_CROP);
            return;
        }
        // A failed re-encode reaches the activity as RESULT_CANCELED with no data, whereas uCrop
        // reports UCrop.RESULT_ERROR with an error that UCrop.getError reads.
        final Intent result = write(activity, source) ? new Intent().putExtra(EXTRA_OUTPUT_URI, destination) : null;
        new Handler(Looper.getMainLooper()).post(() -> deliver(activity, result));
    }

    /** The destination holding the cropped picture, or null when there is none. */
    public static Uri getOutput(Intent result) {
        // uCrop's getOutput only reads the uri from the result. Here, when that extra is absent,
        // each call writes the system crop screen's picture to the pending destination.
        if (result == null) {
            return null;
        }
        Uri written = result.getParcelableExtra(EXTRA_OUTPUT_URI);
        if (written != null) {
            return written;
        }
        if (pendingDestination == null || appContext == null) {
            return null;
        }
        Bundle extras = result.getExtras();
        Object data = extras == null ? null : extras.get("data");
        boolean ok = data instanceof Bitmap ? save((Bitmap) data, pendingDestination, pendingFormat)
                : result.getData() != null && write(appContext, result.getData());
        return ok ? pendingDestination : null;
    }

    private static boolean write(Context context, Uri from) {
        try (InputStream in = context.getContentResolver().openInputStream(from)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            return bitmap != null && save(bitmap, pendingDestination, pendingFormat);
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    private static boolean save(Bitmap bitmap, Uri to, Bitmap.CompressFormat format) {
        try (OutputStream out = "file".equals(to.getScheme()) ? new FileOutputStream(to.getPath())
                : appContext.getContentResolver().openOutputStream(to)) {
            return out != null && bitmap.compress(format, 90, out);
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /** Calls the activity's (protected) onActivityResult as a finished crop screen would. */
    private static void deliver(Activity activity, Intent result) {
        try {
            Method callback = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            callback.setAccessible(true);
            callback.invoke(activity, REQUEST_CROP, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Options {
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }
    }
}

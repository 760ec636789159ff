/*
 * Decodes photos at reduced size and upright, then re-encodes them. compress writes a JPEG into
 * the cache directory and returns its path, while reducePhotos returns encoded bytes. Both go
 * through decode, which samples down by powers of two and rotates per EXIF, and both fall back to
 * the untouched input when decoding fails.
 */
package com.quanebex.baselib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinks photos before upload. */
public final class BitmapTools {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private BitmapTools() {
    }

    /**
     * Compresses the image into a JPEG in the app's cache and returns its path; the original
     * path when the image cannot be read or written.
     */
    public static String compress(String path) {
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            return path;
        }
        // The time stamp separates repeated compressions of one file. a.png becomes
        // compress_<millis>_a.png.jpg, always JPEG whatever the source.
        File out = new File(Utils.getApp().getCacheDir(),
                "compress_" + System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            // Runs after either return value is computed, so the bitmap is freed whether or not
            // the write succeeded.
            bitmap.recycle();
        }
    }

    /**
     * The image scaled down and encoded as PNG when extension is "png", else as JPEG; the file's
     * raw bytes when it cannot be decoded.
     */
    public static byte[] reducePhotos(Context context, String path, String extension) {
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            return readFile(path);
        }
        // equalsIgnoreCase also accepts "PNG". Any other extension, null included, gives JPEG, and
        // PNG ignores the quality value.
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(extension)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(format, QUALITY, bos);
        bitmap.recycle();
        return bos.toByteArray();
    }

    /** Decodes with a sample size that keeps the longer side near MAX_SIDE, upright per EXIF. */
    static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels. A missing or non-image file
        // leaves outWidth at -1, which returns null below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // For example, at 4000 × 3000, 4000 / 2 = 2000 ≥ 1280, so sample becomes 2. Then 4000 / 4
        // = 1000 < 1280 stops the loop, and the image decodes at 2000 × 1500.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = rotation(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter = true smooths the rotated pixels. createBitmap may return the same object, hence
        // the identity check before recycling.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static int rotation(String path) {
        try {
            // Missing EXIF yields ORIENTATION_NORMAL and an unreadable file an IOException, both
            // giving 0. Mirrored orientations also count as 0.
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static byte[] readFile(String path) {
        File file = new File(path);
        // The array is sized from the file length first. A missing file has length 0, its open
        // then fails, and an empty array is returned.
        byte[] bytes = new byte[(int) file.length()];
        try (java.io.FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return bytes;
    }
}

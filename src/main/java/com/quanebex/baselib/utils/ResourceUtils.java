package com.quanebex.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

/** Reads the app's resources without a Context at hand. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(Utils.getApp(), id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(Utils.getApp(), id);
    }

    public static String getString(int id) {
        return Utils.getApp().getString(id);
    }

    /** Inflates a layout without a parent, themed by the top activity when there is one. */
    public static View inflate(int layoutId) {
        Activity top = ActivityUtils.getTopActivity();
        Context context = top != null ? top : Utils.getApp();
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}

package com.quanebex.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** SharedPreferences access; getInstance() is the app-wide "spUtils" file that SPStaticUtils uses too. */
public final class SPUtils {

    private static final String DEFAULT_NAME = "spUtils";
    private static volatile SPUtils sDefault;

    private final String name;

    private SPUtils(String name) {
        this.name = name;
    }

    /** Looked up on each use, so the file always belongs to the current Application. */
    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        if (sDefault == null) {
            synchronized (SPUtils.class) {
                if (sDefault == null) {
                    sDefault = new SPUtils(DEFAULT_NAME);
                }
            }
        }
        return sDefault;
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, Set<String> values) {
        sp().edit().putStringSet(key, values == null ? null : new HashSet<>(values)).apply();
    }

    /** The stored string, or "" when the key is absent. */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public long getLong(String key, long defaultValue) {
        return sp().getLong(key, defaultValue);
    }

    /** A copy of the stored set, or an empty set when the key is absent. */
    public Set<String> getStringSet(String key) {
        Set<String> values = sp().getStringSet(key, Collections.<String>emptySet());
        return new HashSet<>(values);
    }

    public void clear() {
        sp().edit().clear().apply();
    }
}

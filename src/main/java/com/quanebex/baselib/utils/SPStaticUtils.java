package com.quanebex.baselib.utils;

import java.util.Set;

/** Static shortcuts to SPUtils.getInstance(). */
public final class SPStaticUtils {

    private SPStaticUtils() {
    }

    public static void put(String key, String value) {
        SPUtils.getInstance().put(key, value);
    }

    public static void put(String key, long value) {
        SPUtils.getInstance().put(key, value);
    }

    public static void put(String key, boolean value) {
        SPUtils.getInstance().put(key, value);
    }

    public static void put(String key, Set<String> values) {
        SPUtils.getInstance().put(key, values);
    }

    public static String getString(String key) {
        return SPUtils.getInstance().getString(key);
    }

    public static boolean getBoolean(String key) {
        return SPUtils.getInstance().getBoolean(key);
    }

    public static long getLong(String key, long defaultValue) {
        return SPUtils.getInstance().getLong(key, defaultValue);
    }

    public static Set<String> getStringSet(String key) {
        return SPUtils.getInstance().getStringSet(key);
    }

    public static void clear() {
        SPUtils.getInstance().clear();
    }
}

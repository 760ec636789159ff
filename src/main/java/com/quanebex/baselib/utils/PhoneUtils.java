package com.quanebex.baselib.utils;

import android.os.Build;

/** Device description sent to the server. */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** e.g. "Xiaomi MI 9 Android 10", limited to printable ASCII so it is a valid header value. */
    public static String getPhoneVersion() {
        String text = Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0x20 && c < 0x7f) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }
}

package com.quanebex.baselib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** String checks and the clipboard. */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True when the array is null or empty, or any of its strings is empty. */
    public static boolean isEmpty(CharSequence[] strings) {
        if (strings == null || strings.length == 0) {
            return true;
        }
        for (CharSequence s : strings) {
            if (isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    public static void copyText(Context context, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }
}

/*
 * Logs at error level through android.util.Log while the shared Config switch is on. log joins the
 * arguments into one text and tags it with the first stack frame outside LogUtils. It then splits
 * the text into chunks so no single Log call gets an oversized message.
 */
package com.quanebex.baselib.utils;

import android.util.Log;

import java.util.Arrays;

/** Error-level logging of any values, tagged with the calling class and line. */
public final class LogUtils {

    /**
     * For example, a 7000-character body prints as 3000, 3000 and 1000 characters under the same
     * tag.
     */
    private static final int MAX_CHUNK = 3000;
    private static final Config CONFIG = new Config();

    private LogUtils() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static <T> void e(T content) {
        // Wrapping the single value keeps an array argument from being spread into several args.
        log(new Object[]{content});
    }

    public static void e(Object... contents) {
        log(contents);
    }

    private static void log(Object[] contents) {
        if (!CONFIG.logSwitch) {
            return;
        }
        String body;
        if (contents == null || contents.length == 0) {
            body = "(empty)";
        } else if (contents.length == 1) {
            body = toText(contents[0]);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < contents.length; i++) {
                sb.append("args[").append(i).append("] = ").append(toText(contents[i]));
                if (i < contents.length - 1) {
                    sb.append('\n');
                }
            }
            body = sb.toString();
        }
        String tag = callerTag();
        int start = 0;
        do {
            Log.e(tag, body.substring(start, Math.min(body.length(), start + MAX_CHUNK)));
            start += MAX_CHUNK;
        } while (start < body.length());
    }

    private static String toText(Object o) {
        if (o == null) {
            return "null";
        }
        if (o.getClass().isArray()) {
            // The outer array lets deepToString format any array type, primitive ones included,
            // and the outer brackets are then cut off. For example, int[]{1, 2} gives "[1, 2]".
            String s = Arrays.deepToString(new Object[]{o});
            return s.substring(1, s.length() - 1);
        }
        return o.toString();
    }

    private static String callerTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (!element.getClassName().equals(LogUtils.class.getName())) {
                String name = element.getClassName();
                name = name.substring(name.lastIndexOf('.') + 1);
                int inner = name.indexOf('$');
                if (inner > 0) {
                    name = name.substring(0, inner);
                }
                return name + ":" + element.getLineNumber();
            }
        }
        return "LogUtils";
    }

    /** Settings of LogUtils. */
    public static final class Config {

        /**
         * volatile, so a switch set on one thread is seen by logging on others.
         */
        private volatile boolean logSwitch = true;

        private Config() {
        }

        public boolean getLogSwitch() {
            return logSwitch;
        }

        public void setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
        }
    }
}

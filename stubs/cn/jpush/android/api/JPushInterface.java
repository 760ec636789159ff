/*
 * Stand-in for the JPush push SDK (cn.jiguang), which no registry serves: no push server is
 * reached; init gives this install a registration id that stays the same across starts.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        // Only stored, unlike JPush's setDebugMode, which turns on the SDK's debug logging.
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("registrationId")) {
            prefs.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** The id that init gave this install; empty before init. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registrationId", "");
    }
}

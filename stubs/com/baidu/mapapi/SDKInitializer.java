/*
 * Stand-in for the Baidu map SDK's initializer, which no registry serves: it keeps the context
 * and the coordinate type that the app sets, and loads no native map engine.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}

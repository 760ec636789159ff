/*
 * Holds the app's custom permission name as a string constant.
 */
package com.quanebex.clpc;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.quanebex.clpc.permission.JPUSH_MESSAGE";
    }
}

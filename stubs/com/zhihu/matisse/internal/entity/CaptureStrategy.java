/*
 * Stand-in for Matisse, which no registry serves: where a camera shot is written (the public
 * Pictures folder or the app's own) and the FileProvider authority that hands it to the camera.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}

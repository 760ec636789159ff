/*
 * Stand-in for the Baidu map SDK's marker picture, which no registry serves: the drawable
 * resource it was made from.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Frees the picture; this one holds no bitmap. */
    public void recycle() {
    }
}

/*
 * Stand-in for the Baidu map SDK's overlay on a map, which no registry serves.
 */
package com.baidu.mapapi.map;

public class Overlay {
    private boolean removed;

    /**
     * Only sets a flag here; the SDK's remove takes the overlay off the map.
     */
    public void remove() {
        removed = true;
    }
}

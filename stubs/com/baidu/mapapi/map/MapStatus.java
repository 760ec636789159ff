/*
 * Stand-in for the Baidu map SDK's camera state, which no registry serves: a zoom level and a
 * centre.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final float zoom;
    public final LatLng target;

    MapStatus(float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }

    /**
     * Unlike Baidu's builder, only zoom is settable; target stays null.
     */
    public static class Builder {
        private float zoom = 12f;
        private LatLng target;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(zoom, target);
        }
    }
}

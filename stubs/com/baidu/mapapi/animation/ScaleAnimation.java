/*
 * Stand-in for the Baidu map SDK's scale animation of a marker, which no registry serves: it keeps
 * the scale steps (for example 1, 2, 1: grow to twice the size and back).
 */
package com.baidu.mapapi.animation;

public class ScaleAnimation extends Animation {
    private final float[] scales;

    public ScaleAnimation(float... scales) {
        this.scales = scales.clone();
    }
}

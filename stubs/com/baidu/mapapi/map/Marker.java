/*
 * Stand-in for the Baidu map SDK's marker, which no registry serves: it keeps its position and
 * animation; starting the animation only tells its listener that it started and ended.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private Animation animation;

    Marker(MarkerOptions options) {
        this.position = options.position;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void startAnimation() {
        if (animation != null && animation.getAnimationListener() != null) {
            animation.getAnimationListener().onAnimationStart();
            animation.getAnimationListener().onAnimationEnd();
        }
    }
}

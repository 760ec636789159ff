/*
 * Stand-in for the Baidu map SDK's overlay description, which no registry serves: what
 * BaiduMap.addOverlay turns into an Overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}

/*
 * Stand-in for the Baidu map SDK's map view, which no registry serves: a plain, empty FrameLayout
 * that holds a BaiduMap controller; the real view draws map tiles with a native engine, which is
 * not rebuilt here.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty, unlike Baidu's MapView, which resumes and pauses its map drawing.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}

/*
 * Stand-in for the PLDroidPlayer video view (its SDK is not served by any registry): Android's
 * own VideoView, which plays what it can (no RTMP); the display aspect ratio is kept, not applied.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class PLVideoView extends VideoView {
    private int displayAspectRatio;

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }
}

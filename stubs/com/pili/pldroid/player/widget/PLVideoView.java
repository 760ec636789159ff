/*
 * Stand-in for the PLDroidPlayer video view (its SDK is not served by any registry): Android's
 * own VideoView, which plays what it can (no RTMP); the display aspect ratio and the options are
 * kept, not applied; an info listener hears Android's info codes.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnInfoListener;

public class PLVideoView extends VideoView {
    private int displayAspectRatio;
    private AVOptions options;

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        super.setOnInfoListener((mp, what, extra) -> {
            listener.onInfo(what, extra);
            return true;
        });
    }
}

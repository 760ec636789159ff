/*
 * A DefaultItemAnimator that leaves out only the change animation.
 */
package com.quanebex.entrancelib.mvp.widget

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animator for the device lists: rows are added, moved and removed as usual, but a changed
 * row (a switch or collect toggled) is redrawn in place instead of cross-fading.
 */
class CustomItemAnimator : DefaultItemAnimator() {

    init {
        // With change animations off, notifyItemChanged rebinds the same holder, so a row does not
        // flicker.
        supportsChangeAnimations = false
    }
}

/*
 * Stand-in for PLDroidPlayer's info listener: the player's info code and its extra value.
 */
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}

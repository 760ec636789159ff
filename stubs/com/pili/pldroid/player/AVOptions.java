/*
 * Stand-in for PLDroidPlayer's AVOptions (its SDK is not served by any registry): the player
 * options, kept by name; the VideoView stand-in reads none of them.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> integers = new HashMap<>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }
}

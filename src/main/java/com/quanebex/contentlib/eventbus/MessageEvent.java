/*
 * An event carrying a single refresh flag.
 */
package com.quanebex.contentlib.eventbus;

/**
 * Posted after a content or comment is deleted; refresh tells subscribers to reload their lists.
 */
public class MessageEvent {

    /**
     * True tells subscribers to reload their lists.
     */
    public boolean refresh;

    public MessageEvent(boolean refresh) {
        this.refresh = refresh;
    }
}

/*
 * Pairs a list position with a byte target code, taken from the four constants below; update has
 * an empty body, so calling it changes nothing.
 */
package com.quanebex.contentlib.eventbus;

public class DeleteCommentEvent {

    public static final byte SQUARE_DETAIL  = 8;//广场
    public static final byte COMMENT_REPLAY  = 9;//评论回复
    public static final byte COMMUNITY_ITEM  = 64;//小区
    public static final byte CONTENT_ITEM  = 65;//内容

    public  byte target = 0;
    public int position = -1;

    public DeleteCommentEvent(int position, byte target) {
        this.position = position;
        this.target = target;
    }

    public void update(){

    }
}

/*
 * Stand-in for MarqueeView (com.sunfusheng:marqueeview), which no registry serves: an item that
 * names the text it shows in the marquee.
 */
package com.sunfusheng.marqueeview;

public interface IMarqueeItem {
    CharSequence marqueeMessage();
}

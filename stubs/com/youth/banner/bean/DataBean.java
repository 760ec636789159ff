/*
 * Stand-in for banner's sample DataBean (com.youth.banner.bean), which is a demo-app class and not
 * in the served banner artifact: one slide's image address and title, and its view type.
 */
package com.youth.banner.bean;

public class DataBean {
    public final String imageUrl;
    public final String title;
    public final int viewType;

    public DataBean(String imageUrl, String title, int viewType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.viewType = viewType;
    }
}

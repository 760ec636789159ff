/*
 * Stand-in for banner's sample ImageNetAdapter (com.youth.banner.adapter), which is a demo-app
 * class and not in the served banner artifact: the served BannerImageAdapter over image addresses,
 * each loaded into its slide with Glide.
 */
package com.youth.banner.adapter;

import com.bumptech.glide.Glide;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public class ImageNetAdapter extends BannerImageAdapter<String> {

    public ImageNetAdapter(List<String> imageUrls) {
        super(imageUrls);
    }

    @Override
    public void onBindView(BannerImageHolder holder, String imageUrl, int position, int size) {
        Glide.with(holder.itemView).load(imageUrl).into(holder.imageView);
    }
}

/*
 * Stand-in for banner's sample ImageTitleAdapter (com.youth.banner.adapter), which is a demo-app
 * class and not in the served banner artifact: a served BannerAdapter over DataBean slides, each an
 * image (loaded with Glide) with its title on a dark strip along the bottom.
 */
package com.youth.banner.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.bean.DataBean;

import java.util.List;

public class ImageTitleAdapter extends BannerAdapter<DataBean, ImageTitleAdapter.ImageTitleHolder> {

    public ImageTitleAdapter(List<DataBean> slides) {
        super(slides);
    }

    @Override
    public ImageTitleHolder onCreateHolder(ViewGroup parent, int viewType) {
        FrameLayout slide = new FrameLayout(parent.getContext());
        slide.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        slide.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(parent.getContext());
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x66000000);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        slide.addView(title, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return new ImageTitleHolder(slide, image, title);
    }

    @Override
    public void onBindView(ImageTitleHolder holder, DataBean slide, int position, int size) {
        Glide.with(holder.itemView).load(slide.imageUrl).into(holder.image);
        holder.title.setText(slide.title);
    }

    public static class ImageTitleHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        ImageTitleHolder(FrameLayout slide, ImageView image, TextView title) {
            super(slide);
            this.image = image;
            this.title = title;
        }
    }
}

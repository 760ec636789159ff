/*
 * Builds grid cells that show images from a list of strings. getView maps the type string given at
 * construction to a branch that sets a square cell size in dp. It then loads that entry at the
 * same size through setImage. For INPUT_MANAGER, the constructors and setDatas keep an empty entry
 * at the end of the list. That entry's cell shows an add icon and, when tapped, calls the listener
 * registered through setOnClickAddImagesListener.
 */
package com.quanebex.contentlib.MVP.announce.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quanebex.baselib.network.BaseUrls;
import com.quanebex.baselib.utils.DensityUtils;
import com.quanebex.baselib.utils.ViewUtils;
import com.quanebex.contentlib.R;

import java.io.File;
import java.util.List;

public class PreviewImageAdapter extends CommonAdapter2 {

    /**
     * Type keys checked by getView; the fourth type matched there is the literal
     * "complaintmanager", which has no constant.
     */
    public static final String REPAIR_DETAIL = "RepairDetailActivity";
    public static final String RETURN_GOOD = "ReturnGoodsActivity";
    public static final String SQUARE_ADAPTER = "SquareAdapter";
    public static final String INPUT_MANAGER = "InputManager";

    private String type;
    /**
     * Only read for SQUARE_ADAPTER: 0 gives 120dp cells, 1 gives 365dp, and 2 to 4 give 170dp; any
     * other value sets neither size nor image.
     */
    private int col;
    public PreviewImageAdapter(Context context, List<String> list) {
        super(context, list);
    }

    /**
     * Passing INPUT_MANAGER appends the add slot at once, so the last list position is that slot.
     */
    public PreviewImageAdapter(Context context, List<String> list, String type) {
        super(context, list);
        this.type = type;
        if (type.equals(INPUT_MANAGER)) {
            addPictureIcon();
        }
    }

    public PreviewImageAdapter(Context context, List<String> list, String type, int col) {
        super(context, list);
        this.type = type;
        this.col = col;
        if (type.equals(INPUT_MANAGER)) {
            addPictureIcon();
        }
    }

    // Appends an empty entry that is shown as the "add image" slot
    public void addPictureIcon() {
        mDatas.add(mDatas.size(), "");
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        view = mInflater.inflate(R.layout.item_repair_picture, null);
        ImageView iv_app_head_pic = (ImageView) view.findViewById(R.id.iv_pic);

        // Maps the type to a branch number; an unmatched type keeps -1, and the next switch then
        // does nothing to the cell.
        int p = -1;
        switch (type) {
            case RETURN_GOOD:
                p = 0;
                break;
            case REPAIR_DETAIL:
                p = 1;
                break;
            case "complaintmanager":
                p = 2;
                break;
            case SQUARE_ADAPTER:
                p = 3;
                break;
            case INPUT_MANAGER:
                 p = 4;
                break;
        }

        switch (p) {
            case 0:
                setIvSize(iv_app_head_pic, 68);
                setImage(i, iv_app_head_pic, 68);
                break;
            case 1:
                setIvSize(iv_app_head_pic, 150);
                setImage(i, iv_app_head_pic, 150);
                break;
            case 2:
                setIvSize(iv_app_head_pic, 120);
                setImage(i, iv_app_head_pic, 120);
            break;
            case 3:
                // Example: col 1 makes the cell dp2px(365) pixels on each side and asks Glide for
                // a bitmap of the same size.
                switch (col) {
                    case 0:
                        setIvSize(iv_app_head_pic, 120);
                        setImage(i, iv_app_head_pic, 120);
                        break;
                    case 1:
                        setIvSize(iv_app_head_pic, 365);
                        setImage(i, iv_app_head_pic, 365);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        setIvSize(iv_app_head_pic, 170);
                        setImage(i, iv_app_head_pic, 170);
                        break;
                }
                break;
            case 4:
                setIvSize(iv_app_head_pic, 120);
                ViewUtils.setMargins(iv_app_head_pic, DensityUtils.dp2px(mContext, 32),
                        DensityUtils.dp2px(mContext, 38), 0, DensityUtils.dp2px(mContext, 78));
                setImage(i, iv_app_head_pic, 120);
                // The last position is the empty add slot; setImage has just given it
                // icon_default, which this replaces with the add icon. Because a fresh cell is
                // inflated on each call, only this cell carries the click handler. For example,
                // two photos make three entries, so position 2 is the slot.
                if (i == mDatas.size() - 1) {
                    iv_app_head_pic.setImageResource(R.mipmap.add_img);
                    iv_app_head_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClickAddImages();
                            }
                        }
                    });
                }
                break;
        }
        return view;
    }

    private void setIvSizeByCol(ImageView iv_app_head_pic) {
        ViewGroup.LayoutParams params = iv_app_head_pic.getLayoutParams();
        params.height = params.width;
        iv_app_head_pic.setLayoutParams(params);
    }

    /**
     * Glide decodes at size dp converted to pixels, so the bitmap matches setIvSize.
     * skipMemoryCache(true) keeps it out of the memory cache, and icon_default shows while loading
     * and on error.
     */
    private void setImage(int i, ImageView iv_app_head_pic, int size) {
        String url = mDatas.get(i);
        if (!TextUtils.isEmpty(url)) {
            // Entries starting with "group" are turned into full URLs by BaseUrls.getFileUrl,
            // "http" entries load as given, and anything else is read as a local file path.
            if (url.startsWith("group")) {
                RequestBuilder<Drawable> rb = Glide.with(mContext).load(new BaseUrls().getFileUrl(url)).error(R.mipmap.icon_default).placeholder(R.mipmap.icon_default);
                rb.override(DensityUtils.dp2px(mContext, size), DensityUtils.dp2px(mContext, size)).skipMemoryCache(true).into(iv_app_head_pic);
            } else if (url.startsWith("http")) {
                RequestBuilder<Drawable> rb = Glide.with(mContext).load(url).error(R.mipmap.icon_default).placeholder(R.mipmap.icon_default);
                rb.override(DensityUtils.dp2px(mContext, size), DensityUtils.dp2px(mContext, size)).skipMemoryCache(true).into(iv_app_head_pic);
            } else {
                RequestBuilder<Drawable> rb = Glide.with(mContext).load(new File(url)).error(R.mipmap.icon_default).placeholder(R.mipmap.icon_default);
                rb.override(DensityUtils.dp2px(mContext, size), DensityUtils.dp2px(mContext, size)).skipMemoryCache(true).into(iv_app_head_pic);
            }
        } else {
            // Empty entries, such as the add slot, get the default icon without any request.
            iv_app_head_pic.setImageResource(R.mipmap.icon_default);
        }
    }

    public void setOnClickAddImagesListener(OnClickAddImagesListener listener) {
        this.listener = listener;
    }

    /**
     * Null means tapping the add slot does nothing.
     */
    private OnClickAddImagesListener listener;

    public interface OnClickAddImagesListener {
        void onClickAddImages();
    }

    private void setIvSize(ImageView iv_app_head_pic, int size) {
        ViewUtils.setWidth(iv_app_head_pic, DensityUtils.dp2px(mContext, size));
        ViewUtils.setHeight(iv_app_head_pic, DensityUtils.dp2px(mContext, size));
    }

    /**
     * Re-appends the add slot after the data is replaced, so for INPUT_MANAGER it stays last.
     */
    @Override
    public void setDatas(List mDatas) {
        super.setDatas(mDatas);
        if (type.equals(INPUT_MANAGER)) {
            addPictureIcon();
        }
    }

}

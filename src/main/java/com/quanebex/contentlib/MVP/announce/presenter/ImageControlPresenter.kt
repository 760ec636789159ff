/*
 * Drives a three-slot picture panel. setView looks up the slot views, registers this object as the
 * click handler for all of them, and renders the list it is given. setData later swaps in a new
 * list. Taps on the add area go to the registered OnClickAddImagesListener. Close buttons remove
 * the picture at their slot index and re-render, and image taps open a preview starting at that
 * index. setView must run before any click or setData, because the lateinit views are only
 * assigned there.
 */
package com.quanebex.contentlib.MVP.announce.presenter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.rensatra.baselib.ext.setImage
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.contentlib.R
import java.util.Locale

class ImageControlPresenter : View.OnClickListener {
    /**
     * Kept as the caller's own list reference, so removals made here are seen by the caller; only
     * the first three entries are ever shown.
     */
    private lateinit var mListPicture: MutableList<String>
    private lateinit var mContext: Context
    /**
     * Optional; while it is null, taps on the add area do nothing.
     */
    private var imglistener: OnClickAddImagesListener? = null
    private lateinit var mFlImg1: FrameLayout
    private lateinit var mFlImg2: FrameLayout
    private lateinit var mFlImg3: FrameLayout
    private lateinit var mImg1: ImageView
    private lateinit var mImg2: ImageView
    private lateinit var mImg3: ImageView
    private lateinit var mImg1Close: ImageView
    private lateinit var mImg2Close: ImageView
    private lateinit var mImg3Close: ImageView
    private lateinit var mTvPicNum: TextView
    private lateinit var rlUploadImage: RelativeLayout
    private lateinit var llSelectPic: LinearLayout


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_select_picture -> {
                //点击添加图片
                imglistener?.onClickAddImages()
            }
            // Each close button removes the entry at its slot index, and the size check ignores a
            // tap on a slot whose picture is already gone. Later pictures shift down one slot,
            // e.g. removing index 0 from [a, b, c] leaves [b, c] in slots 1 and 2, with slot 3
            // hidden.
            R.id.img1_close -> {
                //删除图片
                if (mListPicture.isNotEmpty()) {
                    mListPicture.removeAt(0)
                    showPics()
                }
            }
            R.id.img2_close -> {
                //删除图片
                if (mListPicture.size > 1) {
                    mListPicture.removeAt(1)
                    showPics()
                }
            }
            R.id.img3_close -> {
                //删除图片
                if (mListPicture.size > 2) {
                    mListPicture.removeAt(2)
                    showPics()
                }
            }
            // The preview gets the whole list plus a starting index, so it opens on the tapped
            // picture.
            R.id.img1 -> {
                //预览图片
                if (mListPicture.isNotEmpty()) {
                    PreviewPictureActivity.launch(mContext, mListPicture, 0)
                }
            }
            R.id.img2 -> {
                //预览图片
                if (mListPicture.size > 1) {
                    PreviewPictureActivity.launch(mContext, mListPicture, 1)
                }
            }
            R.id.img3 -> {
                //预览图片
                if (mListPicture.size > 2) {
                    PreviewPictureActivity.launch(mContext, mListPicture, 2)
                }
            }

        }


    }

    fun setView(view: View, context: Context, images: MutableList<String>) {


        rlUploadImage = view.findViewById(R.id.rl_upload_image)
        llSelectPic = view.findViewById(R.id.ll_select_picture)
        mFlImg1 = view.findViewById(R.id.fl_img1)
        mFlImg2 = view.findViewById(R.id.fl_img2)
        mFlImg3 = view.findViewById(R.id.fl_img3)
        mImg1 = view.findViewById(R.id.img1)
        mImg2 = view.findViewById(R.id.img2)
        mImg3 = view.findViewById(R.id.img3)
        mImg1Close = view.findViewById(R.id.img1_close)
        mImg2Close = view.findViewById(R.id.img2_close)
        mImg3Close = view.findViewById(R.id.img3_close)
        mTvPicNum = view.findViewById(R.id.tv_pic_num_hint)
        mListPicture = images
        mContext = context
        // The container, the frames and the count text are registered too, but their ids have no
        // branch in onClick, so their taps fall through the when without effect.
        rlUploadImage.setOnClickListener(this)
        llSelectPic.setOnClickListener(this)
        mFlImg1.setOnClickListener(this)
        mFlImg2.setOnClickListener(this)
        mFlImg3.setOnClickListener(this)
        mImg1.setOnClickListener(this)
        mImg2.setOnClickListener(this)
        mImg3.setOnClickListener(this)
        mImg1Close.setOnClickListener(this)
        mImg2Close.setOnClickListener(this)
        mImg3Close.setOnClickListener(this)
        mTvPicNum.setOnClickListener(this)

        // Renders at once so the panel matches the list passed in.
        showPics()

    }

    /**
     * Replaces the held list and re-renders; showPics touches the views, so setView must already
     * have run.
     */
    fun setData(images: MutableList<String>) {
        mListPicture = images
        showPics()
    }

    /**
     * Shows one frame per picture and the count as "n/3", e.g. two pictures give "2/3" with the
     * third frame gone. A size above 3 matches no when branch, so only the count text changes and
     * frame visibility stays as before. An empty list hides every frame and shows the add prompt.
     */
    private fun showPics() {
        if (mListPicture.isNotEmpty()) {
            mTvPicNum.text = String.format(Locale.CHINA, "%d/3", mListPicture.size)
            when (mListPicture.size) {
                3 -> {
                    mFlImg1.visibility = View.VISIBLE
                    mFlImg2.visibility = View.VISIBLE
                    mFlImg3.visibility = View.VISIBLE
                    setImage(mContext, mImg1, mListPicture[0], R.mipmap.icon_default, R.mipmap.icon_default)
                    setImage(mContext, mImg2, mListPicture[1], R.mipmap.icon_default, R.mipmap.icon_default)
                    setImage(mContext, mImg3, mListPicture[2], R.mipmap.icon_default, R.mipmap.icon_default)
                }
                2 -> {
                    mFlImg1.visibility = View.VISIBLE
                    mFlImg2.visibility = View.VISIBLE
                    mFlImg3.visibility = View.GONE
                    setImage(mContext, mImg1, mListPicture[0], R.mipmap.icon_default, R.mipmap.icon_default)
                    setImage(mContext, mImg2, mListPicture[1], R.mipmap.icon_default, R.mipmap.icon_default)
                }
                1 -> {
                    mFlImg1.visibility = View.VISIBLE
                    mFlImg2.visibility = View.GONE
                    mFlImg3.visibility = View.GONE
                    setImage(mContext, mImg1, mListPicture[0], R.mipmap.icon_default, R.mipmap.icon_default)
                }
            }

        } else {
            mFlImg1.visibility = View.GONE
            mFlImg2.visibility = View.GONE
            mFlImg3.visibility = View.GONE
            mTvPicNum.text = "添加图片"
        }
    }


    fun setOnClickAddImagesListener(listener: OnClickAddImagesListener) {
        this.imglistener = listener
    }

    /**
     * Implemented by the host to react to taps on the ll_select_picture area.
     */
    interface OnClickAddImagesListener {
        fun onClickAddImages()
    }
}

/*
 * Renders a list of Evaluate records as item_evaluate rows, each with a strip of photo thumbnails,
 * a strip of video thumbnails, emoji-decoded text, a star rating, the reviewer's avatar and name,
 * and a month-day date. The list is supplied through setData and read on every bind. Holders are
 * recycled, so onBindViewHolder clears and rebuilds both thumbnail strips each time.
 * createVideoThumbnail is a separate helper that pulls one frame from a video source with
 * MediaMetadataRetriever and returns null when the source cannot be read.
 */
package com.quanebex.clpc.MVP.diningRoom.adapter

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ext.setHeadImage
import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.ext.setVideoImage
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.ui.dialog.ErrorVideoDialog
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.text.ChangeFontTextView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Evaluate
import com.vdurmont.emoji.EmojiParser

import java.io.IOException
import java.text.SimpleDateFormat

import me.zhanghai.android.materialratingbar.MaterialRatingBar

class EvaluateAdapter(val context: Context) : RecyclerView.Adapter<EvaluateAdapter.ViewHolder>() {

    /**
     * Stays null until setData is called. While it is null, getItemCount reports zero rows.
     */
    private var evaluates: List<Evaluate>?=null

    /**
     * Only swaps the reference and does not notify the adapter, so the caller must call
     * notifyDataSetChanged or a similar method afterwards.
     */
    fun setData(evaluates: List<Evaluate>){
        this.evaluates=evaluates
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_evaluate, parent, false))

    override fun getItemCount(): Int = evaluates?.size ?: 0
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (evaluates != null) {
            if (evaluates!![position] != null) {
                //评论图片
                if (evaluates!![position].imageList != null && evaluates!![position].imageList!!.size > 0) {
                    holder.itemView.findViewById<LinearLayout>(R.id.mLLPhotoVideo).visibility = View.VISIBLE
                    // A recycled holder still holds the previous row's thumbnails. Without
                    // clearing them, the thumbnails would pile up across binds.
                    holder.itemView.findViewById<LinearLayout>(R.id.mLLPhotoVideo).removeAllViews()
                    val imageList = evaluates!![position].imageList!!
                    for ((index, path: String) in imageList.withIndex()) {
                        val iv = LayoutInflater.from(context).inflate(R.layout.common_image_video, null)
                        val imageView = iv.findViewById<ImageView>(R.id.mIvImage)
                        // Photos hide both the play and delete overlays. Videos below hide only
                        // the delete overlay, so the play icon stays visible on them.
                        iv.findViewById<ImageView>(R.id.img_start).visibility = View.GONE
                        iv.findViewById<ImageView>(R.id.img_delete).visibility = View.GONE
                        imageView.setOnClickListener {
                            // Passes the whole list and the tapped index, so tapping the third
                            // thumbnail opens the preview at index 2 with swiping across all
                            // photos.
                            PreviewPictureActivity.launch(context, imageList, index)
                        }
                        // The view was just inflated, so skipping an empty path leaves the
                        // layout's own drawable in place rather than a stale image.
                        if (!TextUtils.isEmpty(path)) {
                            context.setImage(imageView, path, R.mipmap.icon_default, R.mipmap.icon_default)
                        }
                        holder.itemView.findViewById<LinearLayout>(R.id.mLLPhotoVideo).addView(iv)
                    }
                } else{
                    holder.itemView.findViewById<LinearLayout>(R.id.mLLPhotoVideo).removeAllViews()
                    holder.itemView.findViewById<LinearLayout>(R.id.mLLPhotoVideo).visibility = View.GONE
                }

                if (evaluates!![position].videoList != null && evaluates!![position].videoList!!.size > 0){//评论视频
                    holder.itemView.findViewById<LinearLayout>(R.id.mLLVideo).visibility=View.VISIBLE
                    holder.itemView.findViewById<LinearLayout>(R.id.mLLVideo).removeAllViews()
                    for(videoPath in evaluates!![position].videoList!!){
                        val videoItem = LayoutInflater.from(context).inflate(R.layout.common_image_video, null)
                        val imageView = videoItem.findViewById<ImageView>(R.id.mIvImage)
                        videoItem.findViewById<ImageView>(R.id.img_delete).visibility=View.GONE
                        // Only non-empty paths ending in "mp4" open the dialog. A tap on any other
                        // video does nothing.
                        imageView.setOnClickListener { if (!TextUtils.isEmpty(videoPath)&&videoPath.endsWith("mp4")){
                            ErrorVideoDialog.Builder(context,videoPath).build()
                        } }
                        // Video paths are prefixed with base_file_url here, while photo paths are
                        // handed to setImage unchanged.
                        context.setVideoImage(imageView, BaseUrls.base_file_url+videoPath)
                        holder.itemView.findViewById<LinearLayout>(R.id.mLLVideo).addView(videoItem)
                    }
                } else{
                    holder.itemView.findViewById<LinearLayout>(R.id.mLLVideo).visibility = View.GONE
                }


                val mTVContent = holder.itemView.findViewById<TextView>(R.id.mTVContent)
                // EmojiParser.parseToUnicode turns emoji aliases such as :smile: into their
                // Unicode characters before the text is shown.
                mTVContent.text = EmojiParser.parseToUnicode(evaluates!![position].content.replace("\\:\\?+\\:", ""))
                val mStarBarTaste = holder.itemView.findViewById<MaterialRatingBar>(R.id.mStarBarTaste)
                mStarBarTaste.rating = evaluates!![position].star.toFloat()


                if (evaluates!![position].user!= null) {
                    val user = evaluates!![position].user!!
                    if (!TextUtils.isEmpty(user.headImg)) {
                        context.setHeadImage(holder.itemView.findViewById(R.id.mIvHead), user.headImg!!)
                    } else {
                        context.setHeadImage(holder.itemView.findViewById(R.id.mIvHead), "")
                    }

                    val userPhoto= java.util.ArrayList<String>()
                    // The preview gets base_file_url plus headImg, while setHeadImage above
                    // receives the raw headImg value.
                    userPhoto.add(BaseUrls.base_file_url+user.headImg)
                    holder.itemView.findViewById<ImageView>(R.id.mIvHead).setOnClickListener {
                        PreviewPictureActivity.launch(context,userPhoto, 0) }
                    holder.itemView.findViewById<TextView>(R.id.mTVPersonName).text = user.realName
                }

                // createDate is read as epoch milliseconds and shown as the two-digit month and
                // day followed by 月 and 日, with no year. A new formatter is built on every bind.
                holder.itemView.findViewById<ChangeFontTextView>(R.id.mTvTime).text = TimeUtils.milliseconds2String(evaluates!![position].createDate, SimpleDateFormat("MM月dd日"))
            }
        }
    }

    /**
     * Declared for Java callers. Inside the body, RuntimeExceptions from the retriever are caught
     * and turned into a null result.
     */
    @Throws(IOException::class)
    fun createVideoThumbnail(url: String, width: Int, height: Int): Bitmap? {
        var bitmap: Bitmap? = null
        var retriever = MediaMetadataRetriever()
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                // The map overload accepts request headers for network sources. An empty map adds
                // none.
                retriever.setDataSource(url, HashMap<String, String>())
            } else {
                retriever.setDataSource(url)
            }
            // With no time argument, the retriever picks the frame itself.
            bitmap = retriever.getFrameAtTime()
        } catch (e: RuntimeException) {
            // an unreadable source yields a null thumbnail
        } finally {
            try {
                // release runs whether or not extraction succeeded, so the native retriever is
                // always freed. Errors from release are swallowed so they cannot hide the result.
                retriever.release()
            } catch (e: RuntimeException) {
            }

        }
        return bitmap
    }

    /**
     * Holds no cached views, so every lookup in onBindViewHolder goes through findViewById on
     * itemView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}

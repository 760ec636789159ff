/*
 * Binds a list of Evaluate records into RecyclerView rows, one per dish. Each row shows a name, a
 * dish image, an editable text review, a taste star rating, and strips of image and video
 * thumbnails. Edits are written straight back into the shared Evaluate objects: typed text through
 * a per-row text watcher, the rating through a rating listener, and removals through the thumbnail
 * delete buttons. Adding media is handed to an OnAddImageVideoListener, which is only called while
 * uploadCount is zero. setData only stores the list, so the caller must notify the adapter
 * afterwards for the rows to refresh.
 */
package com.quanebex.clpc.MVP.diningRoom.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.ext.setLocalImage
import com.rensatra.baselib.widget.view.alpha.AlphaImageView
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Evaluate

import me.zhanghai.android.materialratingbar.MaterialRatingBar

class MultiEvaluateAdapter(val mContext: Context) : RecyclerView.Adapter<MultiEvaluateAdapter.ViewHolder>() {

    /**
     * Null until setData is called, and getItemCount reports zero rows until then.
     */
    private var evaluates: List<Evaluate>? = null
    /**
     * Gate for both add buttons: any nonzero value blocks adding images and videos and shows a
     * wait toast instead. Nothing in this class changes it, so the owner has to raise and lower it
     * around uploads.
     */
    var uploadCount = 0

    fun setOnAddImageVideoListener(onAddImageVideoListener: OnAddImageVideoListener) {
        this.onAddImageVideoListener = onAddImageVideoListener
    }

    private var onAddImageVideoListener: OnAddImageVideoListener? = null
    var isContentUpdate = true
    /**
     * Keeps the caller's list reference as is, so later edits in the rows are visible to whoever
     * passed it in.
     */
    fun setData(evaluates: List<Evaluate>) {
        this.evaluates = evaluates
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_multi_evaluate, parent, false))
    }

    override fun getItemCount(): Int {
        return evaluates?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With no list set, the row is left unbound.
        if (evaluates == null || evaluates!![position] == null) {
            return
        }
        val itemView: View = holder.itemView
        //解绑
        if (itemView.findViewById<EditText>(R.id.mEtInputEvaluate).tag as? TextWatcher != null) {
            itemView.findViewById<EditText>(R.id.mEtInputEvaluate).removeTextChangedListener(itemView.findViewById<EditText>(R.id.mEtInputEvaluate).tag as TextWatcher)
        }

        val evaluate = evaluates!![position]
        evaluate.position=position
        itemView.findViewById<TextView>(R.id.mTVDishName).text = evaluate.name
        if (!TextUtils.isEmpty(evaluate.image)) {
            mContext.setImage(itemView.findViewById(R.id.mIVDish), evaluate.image!!, R.mipmap.icon_default, R.mipmap.icon_default)
        }
        // The text is reset even when empty, so text left over from the recycled row is cleared.
        if (evaluate.content.isNotEmpty()) {
            itemView.findViewById<EditText>(R.id.mEtInputEvaluate).setText(evaluate.content)
        } else {
            itemView.findViewById<EditText>(R.id.mEtInputEvaluate).setText("")
        }
        // The watcher matches by id rather than holding this Evaluate, so typing updates every
        // Evaluate in the list that shares the id.
        val textWatcher = myTextWatcher(evaluate.id, evaluates!!)
        itemView.findViewById<EditText>(R.id.mEtInputEvaluate).addTextChangedListener(textWatcher)
        //设置tag 否则导致赋值混乱滚动偏移等问题
        itemView.findViewById<EditText>(R.id.mEtInputEvaluate).tag = textWatcher
        itemView.findViewById<MaterialRatingBar>(R.id.mStarBarTaste).setOnRatingChangeListener(object :
                MaterialRatingBar.OnRatingChangeListener {
            override fun onRatingChanged(ratingBar: MaterialRatingBar?, rating: Float) {
                // The rating is truncated to an Int, so a half-star value of 3.5 is stored as 3.
                evaluate.taste = rating.toInt()
            }

        })
        itemView.findViewById<MaterialRatingBar>(R.id.mStarBarTaste).setRating(evaluate.taste.toFloat())

        itemView.findViewById<AlphaImageView>(R.id.mIVPhoto).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Picking proceeds only with no upload running and a listener set. Two attached
                // images lead to addImage, while three or more show the limit toast.
                if (uploadCount == 0) {
                    onAddImageVideoListener?.let {
                         if (evaluate.imageList!=null&&evaluate.imageList!!.size>=3){
                            val toast = Toast.makeText(mContext, "最多选择三张图片", Toast.LENGTH_SHORT)
                            toast.show()
                            // let is inline, so this returns from onClick and addImage is skipped.
                            return
                        }
                        it.addImage(evaluate, position)
                    }
                } else {
                    val toast = Toast.makeText(mContext, "还有文件在上传，请稍候", Toast.LENGTH_SHORT)
                    toast.show()
                }

            }
        })
        itemView.findViewById<AlphaImageView>(R.id.mIVVideo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (uploadCount == 0) {
                    onAddImageVideoListener?.let {
                        // Any non-null videoList, even an empty one, counts as an existing video
                        // and blocks addVideo.
                        if (evaluate.videoList!=null){
                            val toast = Toast.makeText(mContext, "只能上传一个视频", Toast.LENGTH_SHORT)
                            toast.show()
                        }else {
                            it.addVideo(evaluate, position)
                        }
                    }
                } else {
                    val toast = Toast.makeText(mContext, "还有文件在上传，请稍候", Toast.LENGTH_SHORT)
                    toast.show()
                }

            }

        })
        // A null or empty imageList hides the photo strip left from a previous bind.
        if (evaluate.imageList != null && evaluate.imageList!!.size > 0) {
            //遍历显示刷新
            showImage(holder, evaluate)
        } else {
            itemView.findViewById<LinearLayout>(R.id.mLLPhotoVideo).visibility = View.GONE
        }
        // The video strip is shown only when both a local preview path and a videoList exist. The
        // first videoList entry is passed as the playable path.
        if (!evaluate.localVideoPath.isNullOrEmpty() && evaluate.videoList != null) {
            showVideo(evaluate.localVideoPath, evaluate.videoList!![0], holder, evaluate)
        } else {
            itemView.findViewById<LinearLayout>(R.id.mLLVideo).visibility = View.GONE
        }

    }

    /**
     * Rebuilds the single video thumbnail. imag is the local file used as the preview, and path is
     * the server-relative file opened when play is tapped.
     */
    private fun showVideo(imag: String?, path: String?, holder: ViewHolder, evaluate: Evaluate) {
        val itemView: View = holder.itemView
        itemView.findViewById<LinearLayout>(R.id.mLLVideo).visibility = View.VISIBLE
        // Clearing the strip before inflating keeps repeated binds from stacking duplicate
        // thumbnails.
        itemView.findViewById<LinearLayout>(R.id.mLLVideo).removeAllViews()
        val item: View = LayoutInflater.from(mContext).inflate(R.layout.common_image_video, null)
        val image = item.findViewById<ImageView>(R.id.mIvImage)
        val start = item.findViewById<ImageView>(R.id.img_start)
        val delete = item.findViewById<ImageView>(R.id.img_delete)
        mContext.setLocalImage(image, imag!!, R.mipmap.icon_default, R.mipmap.icon_default)
        delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing both fields makes the next bind hide the strip and lets the video
                // button reach addVideo again.
                evaluate.videoList=null
                evaluate.localVideoPath=null
                holder.itemView.findViewById<LinearLayout>(R.id.mLLVideo).removeAllViews()
            }
        })
        start.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!TextUtils.isEmpty(path)) {
                    // Only paths ending in "mp4" open. The URI is BaseUrls.base_file_url followed
                    // by path, handed to any activity that can view video/mp4.
                    if (path!!.endsWith("mp4")) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        val uri = Uri.parse(BaseUrls.base_file_url + path)
                        intent.setDataAndType(uri, "video/mp4")
                        mContext.startActivity(intent)
                    }
                }
            }

        })
        holder.itemView.findViewById<LinearLayout>(R.id.mLLVideo).addView(item)

    }

    /**
     * Builds one thumbnail per imageList entry with the play icon hidden. Each delete button
     * removes its entry from the list and its view from the strip in place, without a rebind, so
     * the empty strip stays visible until the row is bound again.
     */
    private fun showImage(holder: ViewHolder, evaluate: Evaluate) {
        val itemView: View = holder.itemView
        itemView.findViewById<LinearLayout>(R.id.mLLPhotoVideo).visibility = View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.mLLPhotoVideo).removeAllViews()
        for (imag in evaluate.imageList!!) {
            val item: View = LayoutInflater.from(mContext).inflate(R.layout.common_image_video, null)
            val image = item.findViewById<ImageView>(R.id.mIvImage)
            val start = item.findViewById<ImageView>(R.id.img_start)
            val delete = item.findViewById<ImageView>(R.id.img_delete)
            start.visibility = View.GONE
            mContext.setImage(image, imag, R.mipmap.icon_default, R.mipmap.icon_default)
            delete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // remove drops the first equal string, so with duplicate paths the earliest
                    // copy leaves the list, not necessarily this one.
                    evaluate.imageList!!.remove(imag)
                    holder.itemView.findViewById<LinearLayout>(R.id.mLLPhotoVideo).removeView(item)
                }
            })
            itemView.findViewById<LinearLayout>(R.id.mLLPhotoVideo).addView(item)
        }

    }

    /**
     * Implemented by the owner to start choosing media for the given Evaluate and row. It is only
     * reached from the add buttons after the uploadCount and count checks pass.
     */
    interface OnAddImageVideoListener {
        fun addImage(evaluate: Evaluate, position: Int)
        fun addVideo(evaluate: Evaluate, position: Int)
    }

    /**
     * Stored in the EditText tag so the next bind can detach it.
     */
    class myTextWatcher(val id: String, val evaluates: List<Evaluate>) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Scans the whole list on every edit and copies the field's current text into content of
         * each Evaluate whose id equals id.
         */
        override fun afterTextChanged(s: Editable?) {
            for (evaluate in evaluates) {
                if (evaluate.id == id) {
                    evaluate.content = s.toString()
                }
            }
        }
    }
}

/*
 * Binds a list of ContentEvaluate comments into item_live rows, showing the author's name, the
 * comment text, a formatted time, a circular avatar and an optional picture grid. Callers assign
 * mDatas and register a listener with setOnItemClickListener before rows can be tapped. Each bind
 * goes from onBindViewHolder to setData, which fills the views and attaches click handlers.
 * Tapping the avatar or a grid picture opens PreviewPictureActivity on that picture. Tapping the
 * title area passes the row's position and comment to the registered listener.
 */
package com.quanebex.contentlib.MVP.communication.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.contentlib.MVP.InputManage.InputManager
import com.quanebex.contentlib.MVP.announce.adapter.PreviewImageAdapter
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.ContentEvaluate
import kotlinx.android.synthetic.main.item_live.view.*

/**
 * 留言适配器
 */
class CommunicationReplyAdapter(
        private val mContext: Context
) : RecyclerView.Adapter<CommunicationReplyAdapter.ContentViewHodler>() {

    // Callers assign this list directly, and nothing in this adapter notifies RecyclerView when it
    // changes. While it is null, getItemCount reports 0 rows.
    var mDatas: MutableList<ContentEvaluate>? = null
    // Each bind overwrites this with the most recent comment. setData works on its own parameter,
    // so click handlers capture that row's comment, not this shared field.
    private var comment: ContentEvaluate? = null

    class ContentViewHodler(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHodler {
        //加载子项布局
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_live, null)
        return ContentViewHodler(itemView)
    }

    override fun onBindViewHolder(holder: ContentViewHodler, position: Int) {
        if (mDatas!![position] != null) {
            comment = mDatas!![position]
            if (comment != null)
                setData(holder, comment!!, position)
        }
    }

    private fun setData(holder: ContentViewHodler, comment: ContentEvaluate, position: Int) {
        //姓名
        holder.itemView.tv_name.text = comment.commentUser?.realName
        holder.itemView.tv_content.text = comment.commentContent
        //时间
        holder.itemView.tv_time.text = TimeUtils.timeStamp2SimpleString(comment.createTime)
        //设置头像
        val list_user_photo = ArrayList<String>()
        // The avatar URL is base_file_url joined with headImg. The default head image is shown
        // while loading and on failure. skipMemoryCache(true) stops Glide from serving the avatar
        // from its memory cache.
        Glide.with(mContext)
                .load(BaseUrls.base_file_url + comment.commentUser?.headImg)
                .placeholder(R.mipmap.head_default)
                .error(R.mipmap.head_default)
                .skipMemoryCache(true)
                .circleCrop()
                .into(holder.itemView.iv_head)
        //点击查看大图
        list_user_photo.add(BaseUrls.base_file_url + comment.commentUser?.headImg)
        // The preview gets a one-element list, so index 0 is always the avatar.
        holder.itemView.iv_head.setOnClickListener {
            // 当点击图片的时候，所要做的操作，通常是放大查看图片
            PreviewPictureActivity.launch(
                    mContext,
                    list_user_photo,
                    0
            )
        }

        //隐藏回复区域
        val ll_reply = holder.itemView.ll_reply
        // Hidden on every bind because recycled holders may carry an earlier state.
        ll_reply.visibility = View.GONE
        //评论区图片处理器
        val mList = ArrayList<String>()
        // 动态图片 评论图片
        if (comment.medias != null) {
            // Copies the medias into a fresh list, and a new PreviewImageAdapter is built on each
            // bind.
            for (item in comment.medias!!) {
                mList.add(item)
            }

            holder.itemView.gv_picture.visibility = View.VISIBLE
            val imageAdapter = PreviewImageAdapter(mContext, mList, "SquareAdapter")
            holder.itemView.gv_picture.setAdapter(imageAdapter)
            //图片点击查看

            holder.itemView.gv_picture.setOnItemClickListener { parent, view, positions, id ->
                // 当点击图片的时候，所要做的操作，通常是放大查看图片
                PreviewPictureActivity.launch(
                        mContext,
                        mList,
                        positions
                )
            }
        } else {
            // Set explicitly so a recycled holder that showed pictures doesn't keep the grid
            // visible.
            holder.itemView.gv_picture.visibility = View.GONE
        }
        //点击整条动态
        holder.itemView.rl_title.setOnClickListener {
            // position is the value captured when this row was bound.
            itemListener.onItemClick(position, comment)
        }
        if (TextUtils.equals(comment.commentUser?.id, SPUtils.getInstance().getString("userId"))) {

        }
    }

    override fun getItemCount(): Int {
        return if (mDatas != null) mDatas!!.size else 0
    }

    private lateinit var itemListener: OnItemClickListener

    // This must be called before any title is tapped, since itemListener is lateinit and reading
    // it earlier throws UninitializedPropertyAccessException.
    fun setOnItemClickListener(itemListener: OnItemClickListener) {
        this.itemListener = itemListener
    }

    private var alertView: AlertView? = null

    private var inputManager: InputManager? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int, content: ContentEvaluate)
    }

}

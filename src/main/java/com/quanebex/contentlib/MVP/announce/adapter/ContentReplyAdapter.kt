/*
 * Shows ContentEvaluate comments as RecyclerView rows. Each row has the author's name (or "暂无"),
 * emoji-converted text, a formatted time, a round head image and an optional picture grid, and its
 * images open in PreviewPictureActivity. The reply bar is always hidden. Tapping a row's title
 * opens an action-sheet AlertView. It offers deletion through DeleteContentPresenter when the
 * comment's user id matches the "userId" stored in SPUtils, and otherwise reporting through
 * ReportPresenter and ReportActivity. The caller assigns mDatas; while it is null the list shows
 * zero rows.
 */
package com.quanebex.contentlib.MVP.announce.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.contentlib.MVP.InputManage.InputManager
import com.quanebex.contentlib.MVP.announce.activity.ReportActivity
import com.quanebex.contentlib.MVP.announce.presenter.DeleteContentPresenter
import com.quanebex.contentlib.MVP.announce.presenter.ReportPresenter
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.ContentEvaluate
import com.vdurmont.emoji.EmojiParser

import kotlinx.android.synthetic.main.item_live.view.*

class ContentReplyAdapter(private val mContext: Context) : RecyclerView.Adapter<ContentReplyAdapter.ContentViewHodler>() {

    var mDatas: List<ContentEvaluate>? = null

    // Holds the most recently built action sheet. It is shared by all rows, replaced on each title
    // tap and handed to DeleteContentPresenter.
    var alertView: AlertView? = null

    // Holds only the item bound last. The click listeners capture setData's own parameter, so each
    // row keeps its own comment.
    private var comment: ContentEvaluate? = null
    private var inputManager: InputManager? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHodler {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_live, null)
        return ContentViewHodler(view)
    }

    override fun onBindViewHolder(holder: ContentViewHodler, position: Int) {
        // mDatas is dereferenced without a guard, so this relies on getItemCount having reported
        // rows, which only happens when mDatas is non-null.
        if (mDatas!![position] != null) {
            comment = mDatas!![position]
            if (comment != null) {
                setData(holder, comment!!, position)
            }
        }
    }

    private fun setData(holder: ContentViewHodler, comment: ContentEvaluate, position: Int) {
        //姓名
        holder.itemView.tv_name.text = if (comment.commentUser?.realName != null) comment.commentUser?.realName else "暂无"
        //评论内容
        holder.itemView.tv_content!!.text = EmojiParser.parseToUnicode(comment.commentContent.replace("\\:\\?+\\:", ""))
        //时间
        holder.itemView.tv_time.text = TimeUtils.timeStamp2SimpleString(comment.createTime)
        //头像
        val userPhoto = ArrayList<String>()
        // The null branch sets the default image explicitly, so a recycled view does not keep the
        // previous row's head.
        if (comment.commentUser?.headImg != null) {
            Glide.with(mContext).load(BaseUrls.base_file_url + comment.commentUser?.headImg)
                    .placeholder(R.mipmap.head_default)
                    .error(R.mipmap.head_default)
                    .skipMemoryCache(true)
                    .circleCrop()
                    .into(holder.itemView.iv_head)
            // A fresh single-URL list is built per bind, so the preview opens this row's head at
            // index 0.
            userPhoto.add(BaseUrls.base_file_url + comment.commentUser?.headImg)
            holder.itemView.iv_head.setOnClickListener { PreviewPictureActivity.launch(mContext, userPhoto, 0) }
        } else {
            holder.itemView.iv_head.setImageResource(R.mipmap.head_default)
        }
        //不显示“回复”等按钮
        val ll_reply = holder.itemView.ll_reply!!
        ll_reply.visibility = View.GONE
        //显示图片
        val pictures = ArrayList<String>()
        // Both branches set the grid's visibility so recycled rows reset. The click lambda's
        // position is the tapped picture's index and shadows the row position.
        if (comment.medias != null) {
            for (s in comment.medias!!) {
                pictures.add(s)
            }
            holder.itemView.gv_picture.visibility = View.VISIBLE
            val adapter = PreviewImageAdapter(mContext, pictures, "SquareAdapter")
            holder.itemView.gv_picture.adapter = adapter
            holder.itemView.gv_picture.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id -> PreviewPictureActivity.launch(mContext, pictures, position) }
        } else {
            holder.itemView.gv_picture.visibility = View.GONE
        }
        // Ownership is decided once at bind time and reused by the tap handler below.
        val isMe = TextUtils.equals(comment.commentUser?.id, SPUtils.getInstance().getString("userId"))
        holder.itemView.rl_title.setOnClickListener(View.OnClickListener {
            //点击打开弹出框，并判断是否为当前用户发布
            val builder = AlertView.Builder().setContext(mContext)
                    .setStyle(AlertView.Style.ActionSheet)
                    .setTitle(comment.commentContent)
                    .setMessage(null)
                    .setCancelText("取消")
            if (isMe) {
                builder.setDestructive("删除")
            } else {
                builder.setDestructive("举报")
            }
            alertView = builder.setOthers(null)
                    .setOnItemClickListener { o, position1 ->
                        if (position1 == 0) {
                            if (isMe) {
                                // Deletion identifies the comment by commentId and the row
                                // position, with no content id.
                                DeleteContentPresenter.Builder(mContext)
                                        .setContentId(null)
                                        .setCommentId(comment.id)
                                        .setTarget(65.toByte())
                                        .setPosition(position)
                                        .builder(alertView!!)
                            } else {
                                val report = ReportPresenter.comment2Report(comment)
                                // comment2Report can return null, in which case no report screen
                                // opens.
                                if (report != null) {
                                    ReportActivity.launch(mContext, report, 2)
                                }
                            }
                        }
                    }
                    .build()
            alertView!!.setCancelable(true).show()
        })
    }

    override fun getItemCount(): Int {
        return if (mDatas != null) mDatas!!.size else 0
    }


    class ContentViewHodler(itemView: View) : RecyclerView.ViewHolder(itemView)
}

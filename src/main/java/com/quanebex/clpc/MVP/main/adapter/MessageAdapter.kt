/*
 * Lists news messages in a RecyclerView of swipeable rows, each inflated from item_message. Each
 * bind calls quickClose on the row's swipe layout and fills the image, title, content, time and an
 * unread marker from the News at that position. It also wires two taps to the listener: the delete
 * button to del and the row body to onItemClick. The listener is lateinit, so
 * setOnItemClickListener must be called before any row is tapped, or the tap throws.
 */
package com.quanebex.clpc.MVP.main.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ext.setNewsImage
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.News

import kotlinx.android.synthetic.main.item_message.view.*

class MessageAdapter(val context: Context) : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {
    private lateinit var itemListener: MessageAdapter.OnItemClickListener
    var datas: MutableList<News>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false))
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        datas?.let {
            if (it.get(position) == null) return@onBindViewHolder
            holder.itemView.mSwipeMenuLayout.quickClose()
            val news = it.get(position)

            // The image is loaded only when imgPath is non-null and non-empty, and otherwise the
            // image view is left untouched.
            news.imgPath?.let {
                if (!TextUtils.isEmpty(it))
                    news.imgPath?.let {
                        setNewsImage(this.context, holder.itemView.mIvNewsType, it)
                    }
            }
            holder.itemView.mTvNewsContent.text = news.content
            holder.itemView.mTvNewsName.text = news.title
            holder.itemView.mTvNewsTime.text = TimeUtils.milliseconds2String(news.createTime)
            // A read item hides the unread marker, and an unread one shows it.
            if (news.readStatus)
                holder.itemView.mTvNewsReadStatus.visibility = View.GONE
            else
                holder.itemView.mTvNewsReadStatus.visibility = View.VISIBLE
            // Both callbacks receive the position and item captured at this bind.
            holder.itemView.mTvDel.setOnClickListener { itemListener.del(position, news) }
            holder.itemView.mConstraintNews.setOnClickListener {
                itemListener.onItemClick(position, news)
            }

        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnItemClickListener(itemListener: MessageAdapter.OnItemClickListener) {
        this.itemListener = itemListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, collect: News)
        fun del(position: Int, collect: News)
    }

}

/*
 * Shows a list of VideoBean items as cards with a cover image, a period text and a name, and
 * passes taps to a callback. The caller sets data and onClickMethod, then notifies the adapter.
 * While data is null, getItemCount returns 0, so nothing is bound.
 */
package com.quanebex.clpc.MVP.video.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.ext.setImage
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.VideoBean

class VideoAdapter : RecyclerView.Adapter<VideoAdapter.ViewHolder>() {

    /**
     * The list is mutable so a caller can append a new page to it in place. Null is treated as an
     * empty list.
     */
    var data: MutableList<VideoBean>? = null
    /**
     * Receives the tapped bean itself, not its position. If this is null, taps do nothing.
     */
    var onClickMethod: ((VideoBean) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_video_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data?.get(position) ?: return
        bean.let {
            val mImgUrl = it.coverURL
            // A null or empty cover URL shows the bundled default image and loads nothing.
            if (mImgUrl.isNullOrEmpty()) {
                holder.mIvVideo.setImageResource(R.mipmap.banner_default)
            } else {
                holder.mIvVideo.context.setImage(holder.mIvVideo, mImgUrl)
            }
            holder.mTvVideoTime.text = it.period ?: "暂无"

            // The listener is set again on each bind, so a recycled view reports the bean it shows
            // now.
            holder.itemView.setOnClickListener { onClickMethod?.invoke(bean) }

            holder.mTvVideoLocation.text = it.name ?: "暂无"

        }

    }


    /**
     * Views are looked up once when the holder is created and reused on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvVideoLocation: TextView = itemView.findViewById<TextView>(R.id.mTvVideoLocation)
        val mTvVideoTime: TextView = itemView.findViewById<TextView>(R.id.mTvVideoTime)
        val mIvVideo: ImageView = itemView.findViewById<ImageView>(R.id.mIvVideo)
    }


}

/*
 * Feeds a RecyclerView with LightDevice rows, or with a single placeholder row when the list is
 * null or empty. getItemViewType and getItemCount agree on that switch: type -1 with a count of 1
 * gives exactly one EmptyViewHolder showing hint, and otherwise each type 0 row binds one device.
 * Tapping a row opens VideoPlayActivity for that device. Taps on the collect area go back to the
 * owner through collectClickListener, so the owner handles list changes and must notify the
 * adapter after replacing data.
 */
package com.quanebex.entrancelib.mvp.adapter

import com.quanebex.baselib.ext.setImageBase64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ext.setImageBase64
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.video.VideoPlayActivity

class VideoRoomAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: MutableList<LightDevice>? = null
    /**
     * Text placed in the placeholder row's hint view, so set it before the adapter binds.
     */
    var hint: String = "当前还没有收藏视频哦~"
    /**
     * When true, every device row is marked selected, which lets the item layout restyle itself
     * through its selected state.
     */
    var isArrayItem = false

    var onItemClickListener: ((LightDevice, Int) -> Unit?)? = null
    var collectClickListener: ((LightDevice, Int) -> Unit?)? = null

    override fun getItemViewType(position: Int): Int {
        // Every position gets the same type: an empty list has only the placeholder position, and
        // otherwise every position is a device.
        return if (data.isNullOrEmpty()) -1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == -1) {
            EmptyViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            )
        } else {
            ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.entrance_item_video_room, parent, false)
            )
        }
    }

    /**
     * A null or empty list still counts 1 so the placeholder row is laid out; for example, three
     * devices give 3 and none give 1.
     */
    override fun getItemCount(): Int = if (data.isNullOrEmpty()) 1 else data!!.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) {
            // The placeholder's add button stays hidden in this list.
            holder.mBtnAddVideo.visibility = View.GONE
            holder.mIvVideo.setImageResource(R.mipmap.icon_video_empty)
            holder.mTvHint.text = hint
        } else if (holder is ViewHolder) {
            data?.get(position)?.apply {
                holder.itemView.isSelected = isArrayItem

                holder.mTvVideoName.text = this.pointPositionName ?: "暂无"
                // Without image data the default banner is set explicitly, because a reused holder
                // could otherwise keep another device's picture.
                if (imgBase64 != null)
                    imgBase64?.let {
                        setImageBase64(it, holder.mIvVideo)
                    }
                else
                    holder.mIvVideo.setImageResource(R.drawable.icon_banner_default)
                if (isCollect) {
                    holder.mIvCollect.setImageResource(R.drawable.icon_collected)
                } else {
                    holder.mIvCollect.setImageResource(R.drawable.icon_uncollected)
                }
                // Both click handlers are set again on every bind, replacing the ones left over
                // from the view's previous device.
                holder.mFLCollect.clickWithTrigger {
                    collectClickListener?.invoke(this, position)
                }
                holder.itemView.clickWithTrigger {
                    VideoPlayActivity.launch(holder.itemView.context, this)
                }
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ViewHolder) {
            // Resets the picture as the row leaves the screen, so a reused holder does not briefly
            // show the old image before its next bind.
            holder.mIvVideo.setImageResource(R.drawable.icon_banner_default)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIvVideo: ImageView = itemView.findViewById(R.id.mIvVideo)
        val mIvCollect: ImageView = itemView.findViewById(R.id.mIvCollect)
        val mTvVideoName: TextView = itemView.findViewById(R.id.mTvVideoName)
        val mFLCollect: FrameLayout = itemView.findViewById(R.id.mFLCollect)
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBtnAddVideo: Button = itemView.findViewById(R.id.mBtnAddVideo)
        val mTvHint: TextView = itemView.findViewById(R.id.mTvHint)
        val mIvVideo: ImageView = itemView.findViewById(R.id.mIvVideo)
    }
}

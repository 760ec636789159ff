/*
 * Lists Node rooms with a cycling room icon, the room name and its device count, and opens the
 * room control screen when a room is tapped. As a ListAdapter it receives its rows through
 * submitList and diffs them in the background with diffCallBack. Callers should therefore submit a
 * new list rather than change the old one in place.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.entrancelib.R

class ControlAllAdapter: ListAdapter<Node, ControlAllAdapter.ControlAllViewHolder>(diffCallBack) {

    companion object {
        /**
         * Rows match by id and are rebound when equals reports a difference, so a Node whose
         * fields change under the same id counts as a change, not as a removal plus an insert.
         */
        val diffCallBack: DiffUtil.ItemCallback<Node> = object : DiffUtil.ItemCallback<Node>() {
            override fun areItemsTheSame(oldItem: Node, newItem: Node): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Node, newItem: Node): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ControlAllViewHolder {
        return ControlAllViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ControlAllViewHolder, position: Int) {
        holder.bindItem(getItem(position), position)
    }

    class ControlAllViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_controlall, parent, false)
    ) {
        private val mTvRoomName = itemView.findViewById<TextView>(R.id.mTvRoomName)
        private val mTvDeviceCount = itemView.findViewById<TextView>(R.id.mTvDeviceCount)
        private val mIvRoomLabel = itemView.findViewById<ImageView>(R.id.mIvRoomLabel)
        fun bindItem(data: Node, position: Int) {
            // Room label icons repeat every five items
            val index = if (position < 5) {
                position
            } else {
                position % 5
            }
            when (index) {
                0 -> {
                    mIvRoomLabel.setImageResource(R.drawable.icon_room_1)
                }
                1 -> {
                    mIvRoomLabel.setImageResource(R.drawable.icon_room_2)
                }
                2 -> {
                    mIvRoomLabel.setImageResource(R.drawable.icon_room_3)
                }
                3 -> {
                    mIvRoomLabel.setImageResource(R.drawable.icon_room_4)
                }
                4 -> {
                    mIvRoomLabel.setImageResource(R.drawable.icon_room_5)
                }
            }
            mTvRoomName.text = data.text
            // A deviceCount of 3 shows as 3 followed by the counter character.
            mTvDeviceCount.text = "${data.deviceCount}个"
            // The listener is replaced on every bind, so it captures this row's Node and not one
            // from an earlier use of the recycled view.
            itemView.clickWithTrigger {
                ARouter.getInstance()
                    .build("/control/room")
                    .withParcelable("data", data)
                    .navigation(it.context)
            }
        }
    }
}

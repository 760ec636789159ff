/*
 * Shows one row per Ble in bles, turning its state code into an icon, label and switch setting,
 * and its operation code into which of the open and close buttons are enabled. Row actions go
 * outward: a switch change goes to the listener given to setOnAdapterItemClickListener, and button
 * taps go to onBtnOpen or onBtnClose with the Ble and its row position. bles is a plain field with
 * no setter logic, so whoever replaces it must notify the adapter.
 */
package com.quanebex.clpc.MVP.entrance.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.clpc.R
import com.quanebex.entrancelib.data.domain.Ble
import com.kyleduo.switchbutton.SwitchButton
import kotlinx.android.synthetic.main.item_entrance_door.view.*

class EntranceDoorAdapter(val context: Context) : RecyclerView.Adapter<EntranceDoorAdapter.DoorViewHolder>() {

    // A null list gives zero rows in getItemCount, and onBindViewHolder then binds nothing.
    var bles:List<Ble>? = null

    private var itemClick: OnAdapterItemClickListener? = null
    var onBtnOpen: ((Ble,Int) -> Unit)? = null
    var onBtnClose: ((Ble,Int) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoorViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_entrance_door, parent,false)
        return DoorViewHolder(view)
    }


    override fun getItemCount(): Int {
        return bles?.size?:0
    }


    override fun onBindViewHolder(holder: DoorViewHolder, position: Int) {
        val ble:Ble? = bles?.get(position)
        ble?.also {
            // Clearing the listener first stops the isChecked writes below from firing the
            // callback left by this view's previous row.
            holder.itemView.mSwitchDoor.setOnCheckedChangeListener(null)
            // A state other than "0" or "1", like an operation other than "0", "1" or "2", keeps
            // whatever the recycled view last showed.
            if (ble.state == "0") {
                //关闭
                holder.itemView.mIvDoorStatue.setImageResource(R.mipmap.icon_door_close)
                holder.itemView.mTvDoorStatue.text = "关闭"
                holder.itemView.mSwitchDoor.isChecked = false
            } else if (ble.state == "1") {
                //开启
                holder.itemView.mIvDoorStatue.setImageResource(R.mipmap.icon_door_open)
                holder.itemView.mTvDoorStatue.text = "开启"
                holder.itemView.mSwitchDoor.isChecked = true

            }

            //0 只能关，1 只能开，2 都可以
            when(ble.operation) {
                "0" -> {
                    holder.itemView.mBtnClose.isEnabled = true
                    holder.itemView.mBtnOpen.isEnabled = false
                }
                "1" -> {
                    holder.itemView.mBtnClose.isEnabled = false
                    holder.itemView.mBtnOpen.isEnabled = true
                }
                "2" -> {
                    holder.itemView.mBtnClose.isEnabled = true
                    holder.itemView.mBtnOpen.isEnabled = true
                }
                else -> {}
            }

            holder.itemView.mTvDoorName.text = it.bleName

            // The position captured here is the one at bind time, and it is reported as is even if
            // the row has moved since.
            holder.itemView.mSwitchDoor.setOnCheckedChangeListener { _, _ ->
                itemClick?.itemClick(position,it,holder.itemView.mSwitchDoor)
            }

            holder.itemView.mBtnOpen.setOnClickListener {
                //执行开启动作
                onBtnOpen?.invoke(ble,position)
            }

            holder.itemView.mBtnClose.setOnClickListener {
                //执行关闭动作
                onBtnClose?.invoke(ble,position)
            }

        }

    }

    class DoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }


    //item 点击
    interface OnAdapterItemClickListener{
        /**
         * buttonView is the row's switch, so the listener can read or reset it.
         */
        fun itemClick(position: Int, ble: Ble,buttonView: SwitchButton)
    }

    fun setOnAdapterItemClickListener(itemClick: OnAdapterItemClickListener){
        this.itemClick = itemClick
    }


}

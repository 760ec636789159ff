/*
 * Feeds a RecyclerView from the bles list, one row per Ble showing its name and a checkbox set
 * from isSelected. Tapping a row flips its checkbox and reports the position, Ble and new state to
 * the listener given to setOnAdapterItemClickListener; the adapter itself never writes isSelected
 * back.
 */
package com.quanebex.clpc.MVP.entrance.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.clpc.R
import com.quanebex.entrancelib.data.domain.Ble
import kotlinx.android.synthetic.main.item_select.view.*

class DoorSelectAdapter(val context: Context) : RecyclerView.Adapter<DoorSelectAdapter.DoorViewHolder>() {

    // Null acts as empty: getItemCount returns 0 and binding returns early.
    var bles: MutableList<Ble>? = null
    private var itemClick: OnAdapterItemClickListener? = null

    interface OnAdapterItemClickListener {
        fun itemClick(position: Int, ble: Ble, isChecked: Boolean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoorViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_select, parent, false)
        return DoorViewHolder(view)
    }

    override fun getItemCount(): Int = bles?.size ?: 0


    override fun onBindViewHolder(holder: DoorViewHolder, position: Int) {
        val list = bles ?: return
        // The handler keeps the position it was bound with, and reports the inverse of the box's
        // state at tap time, so an unchecked box reports true.
        holder.itemView.mConstraintSelect.setOnClickListener {
            val isCheck = holder.itemView.mCheckBox.isChecked
            holder.itemView.mCheckBox.isChecked = !isCheck
            itemClick?.itemClick(position, bles!![position], !isCheck)
        }
        // Set on every bind so a recycled row shows this Ble's state, not the previous row's.
        holder.itemView.mCheckBox.isChecked = list[position].isSelected
        holder.itemView.mTvDoorName.text = list[position].bleName
    }

    fun setOnAdapterItemClickListener(itemClick: OnAdapterItemClickListener) {
        this.itemClick = itemClick
    }

    class DoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

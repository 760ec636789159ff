/*
 * Shows SelectDTO rows from the entrance_item_device layout, each with a type icon, a name and a
 * checkbox. The owner assigns data and itemClickLisenter. The adapter never writes to the DTOs: a
 * tap flips the checkbox on screen and reports the new state, and the caller must store it.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.SelectDTO
import kotlinx.android.synthetic.main.entrance_item_device.view.*

class DeviceSelectAdapter : RecyclerView.Adapter<DeviceSelectAdapter.DoorViewHolder>() {
    // When null, getItemCount returns 0 and no rows are shown.
    var data: MutableList<SelectDTO>? = null
    var itemClickLisenter: ((position: Int, dto: SelectDTO, isSelect: Boolean) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoorViewHolder {
        val holder: DoorViewHolder
        val view = LayoutInflater.from(parent.context).inflate(R.layout.entrance_item_device, parent, false)
        holder = DoorViewHolder(view)
        return holder
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: DoorViewHolder, position: Int) {
        data?.let {
            val dto: SelectDTO = it[position]
            // Types "0" and "1" get the light icon, and every other value gets the door icon.
            when (dto.type) {
                "0", "1" -> {
                    holder.itemView.mIvType.setImageResource(R.drawable.icon_light_logo)
                }
                else -> {
                    holder.itemView.mIvType.setImageResource(R.drawable.icon_door_logo)
                }
            }
            // The position and dto are captured at bind time. The new state is the inverse of the
            // checkbox, so an unchecked box reports true.
            holder.itemView.setOnClickListener {
                val isSelect=holder.itemView.mCheckBox.isChecked
                holder.itemView.mCheckBox.isChecked=!isSelect
                itemClickLisenter?.invoke(position, dto, !isSelect)
            }
            // This is reset on every bind because a recycled view still carries the previous row's
            // check state.
            holder.itemView.mCheckBox.isChecked = dto.isSelected
            holder.itemView.mTvDoorName.text = dto.name
        }
    }

    class DoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}

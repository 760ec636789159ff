/*
 * Shows a checkable list of SelectDTO items, each with an icon picked by its type and a name.
 * Tapping a row flips its checkbox and reports the position, item and new state through
 * itemClickLisenter. Binding resets the checkbox from dto.isSelected, so a choice survives
 * rebinding only if the listener writes it back into the item.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.SelectDTO

class PersonSelectAdapter : RecyclerView.Adapter<PersonSelectAdapter.DoorViewHolder>() {

    var data: MutableList<SelectDTO>? = null
    var itemClickLisenter:((Int,SelectDTO,Boolean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.entrance_item_select_person, parent, false)
        return DoorViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: DoorViewHolder, position: Int) {
        val dto = data?.get(position) ?: return
        // Types "0" and "1" share the light icon, and any other type gets the door icon.
        when(dto.type){
            "0"-> holder.itemView.findViewById<ImageView>(R.id.mIvType).setImageResource(R.drawable.icon_light_logo)
            "1"-> holder.itemView.findViewById<ImageView>(R.id.mIvType).setImageResource(R.drawable.icon_light_logo)
            else ->holder.itemView.findViewById<ImageView>(R.id.mIvType).setImageResource(R.drawable.icon_door_logo)
        }

        holder.itemView.setOnClickListener {
            // The new state is the inverse of what the checkbox shows at tap time.
            val checked = holder.itemView.findViewById<CheckBox>(R.id.mCheckBox).isChecked
            holder.itemView.findViewById<CheckBox>(R.id.mCheckBox).isChecked = !checked
            itemClickLisenter?.invoke(position,dto,!checked)
        }

        holder.itemView.findViewById<CheckBox>(R.id.mCheckBox).isChecked = dto.isSelected
        holder.itemView.findViewById<TextView>(R.id.mTvDoorName).text = dto.name

    }


    /**
     * Holds no view references, so onBindViewHolder looks each view up on every bind.
     */
    class DoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

}

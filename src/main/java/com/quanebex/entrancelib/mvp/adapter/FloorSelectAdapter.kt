/*
 * Binds SelectDTO entries to rows that show a name and a checkbox reflecting isSelected, with a
 * divider under every row except the last. Callers assign data and then notify the adapter.
 * Tapping a row toggles its checkbox and calls itemClickLisenter with the bound position, the
 * entry and the new checked state. The holder keeps no view references, so every bind looks up its
 * views by id.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.SelectDTO

class FloorSelectAdapter : RecyclerView.Adapter<FloorSelectAdapter.DoorViewHolder>() {
     /**
      * A null list counts as zero rows.
      */
     var data: List<SelectDTO>?=null
    var itemClickLisenter:((Int,SelectDTO,Boolean) ->Unit)?=null
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): DoorViewHolder {
        val view=LayoutInflater.from(p0.context).inflate(R.layout.entrance_item_floor_select,p0,false)
        return DoorViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data?.size?:0
    }

    override fun onBindViewHolder(p0: DoorViewHolder, p1: Int) {
        data?.let {
            val data = it[p1]
            // The new state is the inverse of the checkbox as displayed, so a checked row reports
            // false when tapped.
            p0.itemView.setOnClickListener {
               val isChecked= p0.itemView.findViewById<CheckBox>(R.id.mCheckBox).isChecked
                p0.itemView.findViewById<CheckBox>(R.id.mCheckBox).isChecked=!isChecked
                itemClickLisenter?.invoke(p1,data,!isChecked)
            }
            p0.itemView.findViewById<CheckBox>(R.id.mCheckBox).isChecked=data.isSelected
            p0.itemView.findViewById<TextView>(R.id.mTvDoorName).text=data.name
            // the last item has no divider below it
            if (p1==it.size-1){
                p0.itemView.findViewById<View>(R.id.mViewSplit).visibility=View.GONE
            }
        }
    }

    class DoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}

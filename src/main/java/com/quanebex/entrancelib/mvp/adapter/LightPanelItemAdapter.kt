/*
 * RecyclerView adapter that inflates one light panel row per position and keeps the row's switch
 * and two text views in its holder. The row count comes from an optional list, with a fixed count
 * while that list is unset.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.SelectDTO

class LightPanelItemAdapter : RecyclerView.Adapter<LightPanelItemAdapter.DoorViewHolder>() {

    /**
     * Assigning this list changes what getItemCount returns, but nothing here notifies the
     * adapter, so the caller must refresh it after setting the list.
     */
    var data: List<SelectDTO>? = null

    var itemClickLisenter: ((Int, SelectDTO, Boolean) -> Unit)? = null

    class DoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mSwitchLight: Switch = itemView.findViewById<Switch>(R.id.mSwitchLight)
        val mTvLightName = itemView.findViewById<TextView>(R.id.mTvLightName)
        val mTvPanelState = itemView.findViewById<TextView>(R.id.mTvPanelState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.entrance_item_light_panel_item, parent, false)
        return DoorViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Without data, a fixed number of placeholder items is shown
        data.let {
            if (it == null) {
                return 4
            }
            // Once a list is set, an empty list gives zero rows rather than the placeholder count.
            return it.size
        }
    }

    override fun onBindViewHolder(holder: DoorViewHolder, position: Int) {
        // The row is marked selected before the null check, so placeholder rows also show the
        // selected state.
        holder.itemView.isSelected = true
        val data = data ?: return
        data[position]
    }

}

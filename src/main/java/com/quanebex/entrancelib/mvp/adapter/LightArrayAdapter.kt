/*
 * A RecyclerView adapter that inflates one row per SelectDTO and shows the DTO's name. A tap on a
 * row's delete area passes the position and DTO to `onDelListener`. The adapter does not remove
 * the item or refresh the list on its own.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.SelectDTO

class LightArrayAdapter : RecyclerView.Adapter<LightArrayAdapter.ViewHolder>() {
    var data: MutableList<SelectDTO>? = null
    var onDelListener: ((Int, SelectDTO) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemTvView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.entrance_item_light_array_select, parent, false)
        return ViewHolder(itemTvView)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With a null list nothing is bound, which matches a count of zero.
        data?.get(position)?.let { dto ->
            holder.mTvName.text = dto.name ?: "暂无"
            holder.mFLDel.clickWithTrigger {
                // Both the position and the DTO are the ones captured at this bind.
                onDelListener?.invoke(position, dto)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvName: TextView = itemView.findViewById(R.id.mTvName)
        val mFLDel: FrameLayout = itemView.findViewById(R.id.mFLDel)
    }
}

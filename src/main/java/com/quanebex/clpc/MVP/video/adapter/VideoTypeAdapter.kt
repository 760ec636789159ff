/*
 * Lists VideoType names and reports the position of a tapped row through onClickMethod. The caller
 * maps that position back to its own list. The holder keeps no view fields, so each bind finds the
 * name TextView again.
 */
package com.quanebex.clpc.MVP.video.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.VideoType

class VideoTypeAdapter : RecyclerView.Adapter<VideoTypeAdapter.ViewHolder>() {

    var data: List<VideoType>? = null
    /**
     * Gets the adapter position captured when the row was bound, not the VideoType.
     */
    var onClickMethod: ((Int) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_video_recommend, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data?.get(position) ?: return
        bean.let {
            // A null name shows fixed fallback text.
            holder.itemView.findViewById<TextView>(R.id.mTvTypeName).text = it.name ?: "暂无"
            holder.itemView.setOnClickListener { onClickMethod?.invoke(position) }
        }

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }


}

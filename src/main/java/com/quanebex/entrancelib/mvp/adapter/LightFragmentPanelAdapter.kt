/*
 * Fills a list of panel rows, each built from the light-panel layout, whose nested RecyclerView
 * gets a new LightPanelItemAdapter in a two-column grid. While data is null the list shows six
 * rows. Once data is set, there is one row per string.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.entrancelib.R

class LightFragmentPanelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: List<String>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The empty layout is chosen only for view type -1. getItemViewType is not overridden
        // here, so RecyclerView's default of 0 selects the panel layout.
        return if (viewType == -1) {
            val inflate =
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            EmptyViewHolder(inflate)
        } else {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.entrance_item_light_panel, parent, false)
            ViewHolder(inflate)
        }

    }

    override fun getItemCount(): Int {
        // Null data gives six rows, for example before any list is assigned. An empty list gives
        // zero rows.
        return data?.size ?: 6
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder = holder as ViewHolder
        // Each bind creates a new inner adapter and grid manager, so a recycled row never keeps
        // the nested adapter of the row it last showed.
        viewHolder.mRecyclerPanel.adapter = LightPanelItemAdapter()
        viewHolder.mRecyclerPanel.layoutManager = GridLayoutManager(holder.itemView.context, 2)
        if (holder is EmptyViewHolder) {
            holder.mBtnAddVideo.setOnClickListener { }
        } else if (holder is ViewHolder) {
            data?.get(position)
        }
    }

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mBtnAddVideo: Button = view.findViewById(R.id.mBtnAddVideo)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mFlControlUpOrDown: LinearLayout = view.findViewById(R.id.mFlControlUpOrDown)
        val mRecyclerPanel: RecyclerView = view.findViewById(R.id.mRecyclerPanel)
        val mTvLightArrayName = view.findViewById<TextView>(R.id.mTvLightArrayName)
    }
}

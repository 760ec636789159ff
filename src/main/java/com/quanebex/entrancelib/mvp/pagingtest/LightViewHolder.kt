/*
 * Inflates one light-list row and, when bound, shows a LightDevice's pointPositionName in its
 * TextView.
 */
package com.quanebex.entrancelib.mvp.pagingtest

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.entrancelib.R

class LightViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.entrance_item_light_mine, parent, false)
  ) {

    private val mTvLightName: TextView = itemView.findViewById(R.id.mTvLightName)

    fun bindTo(device: LightDevice?) {
        // A null device leaves the text unchanged, so a recycled row keeps the name it showed
        // before.
        if (device != null) mTvLightName.text = device.pointPositionName

    }
}

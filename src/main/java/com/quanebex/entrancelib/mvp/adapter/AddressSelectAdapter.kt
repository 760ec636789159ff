/*
 * Shows a list of Node entries as address rows and hands the tapped Node to a callback set by the
 * caller. Each row shows only the node's text. Both the list and the callback are plain properties
 * that the caller assigns.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.entrancelib.R
import kotlinx.android.synthetic.main.entrance_item_address_select.view.*

class AddressSelectAdapter : RecyclerView.Adapter<AddressSelectAdapter.DoorViewHolder>() {

    // A null list counts as zero rows, and assigning this property does not refresh the list by
    // itself.
    var data: MutableList<Node>? = null

    var itemClick: ((Node) -> Unit)? = null

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): DoorViewHolder {
        return DoorViewHolder(
            LayoutInflater.from(p0.context).inflate(
                R.layout.entrance_item_address_select,
                p0,
                false
            )
        )
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(p0: DoorViewHolder, p1: Int) {
        data?.let {
            val data = it[p1]
            p0.itemView.mTvAddressName.text = data.text
            // itemClick is read when the row is tapped, so a callback set after binding still
            // fires.
            p0.itemView.clickWithTrigger {
                itemClick?.invoke(data)
            }
        }
    }

    class DoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

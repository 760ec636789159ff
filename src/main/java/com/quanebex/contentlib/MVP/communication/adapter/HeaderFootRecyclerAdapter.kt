package com.quanebex.contentlib.MVP.communication.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps an adapter and shows the added header views above its rows. Header i has the view type
 * HEADER_TYPE + i; the inner adapter's rows follow, shifted by the number of headers.
 */
class HeaderFootRecyclerAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @Suppress("UNCHECKED_CAST")
    private val inner = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    private val headers = ArrayList<View>()

    // The inner adapter's own notifications reach the list too, its rows shifted by the headers.
    init {
        inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart + headers.size, itemCount)
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                notifyItemRangeChanged(positionStart + headers.size, itemCount, payload)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                notifyItemRangeInserted(positionStart + headers.size, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                notifyItemRangeRemoved(positionStart + headers.size, itemCount)
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) =
                notifyItemMoved(fromPosition + headers.size, toPosition + headers.size)
        })
    }

    fun addHeaderView(view: View) {
        headers.add(view)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = headers.size + inner.itemCount

    override fun getItemViewType(position: Int): Int {
        if (position < headers.size) return HEADER_TYPE + position
        return inner.getItemViewType(position - headers.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size) {
            val header = headers[viewType - HEADER_TYPE]
            // A header view can have one parent only; it is detached if a recycle left it attached.
            (header.parent as? ViewGroup)?.removeView(header)
            header.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return object : RecyclerView.ViewHolder(header) {}
        }
        return inner.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < headers.size) return
        inner.onBindViewHolder(holder, position - headers.size)
    }

    companion object {
        private const val HEADER_TYPE = 100000
    }
}

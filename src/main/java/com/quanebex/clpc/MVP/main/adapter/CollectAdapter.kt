/*
 * Shows saved restaurant entries as a list. Each row shows the entry's creation date, the
 * restaurant name and the restaurant's first image. Tapping a row passes its position and
 * `Collect` to the listener set through `setOnItemClickListener`. That setter must run before any
 * row can be tapped.
 */
package com.quanebex.clpc.MVP.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ext.setImage
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Collect

import kotlinx.android.synthetic.main.item_collect.view.*

import java.text.SimpleDateFormat

class CollectAdapter(val context: Context) : RecyclerView.Adapter<CollectAdapter.ViewHolder>() {

    /**
     * Null counts as zero rows; replacing the list does not notify the adapter.
     */
    var collects: MutableList<Collect>? = null

    /**
     * A `lateinit` field, so reading it before `setOnItemClickListener` has run throws.
     */
    private lateinit var itemListener: OnItemClickListener

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_collect, p0, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int = collects?.size ?: 0

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        collects?.let {
            if (it[p1] == null) {
                return
            }
            val collect = it[p1]
            // `createDate` is taken as milliseconds and formatted with the "yyyy-MM-dd" pattern in
            // the default locale.
            p0.itemView.mTvCollectTime.text =
                TimeUtils.milliseconds2String(collect.createDate, SimpleDateFormat("yyyy-MM-dd"))
            p0.itemView.mTvRestaurantName.text = collect.restaurant.name
            // Only the first image is loaded; a null or empty list leaves the image view as it
            // was.
            if (collect.restaurant.imageList != null && collect.restaurant.imageList!!.size > 0) {
                setImage(context, p0.itemView.mIvRestaurantCollect, collect.restaurant.imageList!![0])
            }

            p0.itemView.mConstraintCollect.setOnClickListener {
                // `p1` is the position at bind time and is captured in this closure.
                itemListener?.onItemClick(p1, collect)
            }
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(position: Int, collect: Collect)
    }

    fun setOnItemClickListener(itemListener: OnItemClickListener) {
        this.itemListener = itemListener
    }
}

/*
 * Shows booked dishes with their quantities in a plain RecyclerView. Each DishCount in data
 * becomes one row with the dish name and a count formatted as "*N份". data is a public property
 * read at bind time, and a null value shows no rows.
 */
package com.quanebex.clpc.MVP.diningRoom.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishCount

import kotlinx.android.synthetic.main.item_book_dish.view.*

class DishListAdapter : RecyclerView.Adapter<DishListAdapter.ViewHolder>() {
    // Assigning this does not notify the adapter, so the caller must refresh the list itself.
    var data: List<DishCount>? = null
    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): ViewHolder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_book_dish, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        if (data == null) return 0
        return data!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data?.let {
            val dishCount = it[position]
            // toString on a null dishName displays the text "null".
            holder.itemView.mTvBookDishName.text = dishCount.dishName.toString()
            // For example, a dishCount of 2 displays "*2份".
            holder.itemView.mTvBookNum.text = "*${dishCount.dishCount}份"
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

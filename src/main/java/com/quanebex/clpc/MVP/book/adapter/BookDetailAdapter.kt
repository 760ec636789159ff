/*
 * Shows the people who borrowed a book as rows of name, borrow date and loan status, inflated from
 * item_book_detail. RecyclerView asks getItemCount for the size of data, then onBindViewHolder
 * fills each recycled ViewHolder by position from the same list.
 */
package com.quanebex.clpc.MVP.book.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.BrrowerPerson
import com.quanebex.zxing.data.domain.Book

class BookDetailAdapter : RecyclerView.Adapter<BookDetailAdapter.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvName = itemView.findViewById<TextView>(R.id.mTvName)
        val mTvTime = itemView.findViewById<TextView>(R.id.mTvTime)
        val mTvState = itemView.findViewById<TextView>(R.id.mTvState)

    }

    var itemListener: ((book: Book) -> Unit)? = null
    /**
     * Null counts as zero rows, and rows are read straight from this list by position.
     */
    var data: MutableList<BrrowerPerson>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_book_detail,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val person = data?.get(position)
        person?.run {
            holder.mTvName.text = userName
            holder.mTvTime.text = "租借日 $borrowDate"
            // A null status is treated as 0 and shows as on loan; 1 shows as returned, and any
            // other value, such as 2, shows as not borrowed.
            holder.mTvState.text = when (borrowStatus ?: 0) {
                0 -> "租借中"
                1 -> "已归还"
                else -> "未借"
            }
            // Even rows (0, 2, 4) get the light tint and odd rows get white. Both branches set a
            // colour because a recycled view keeps its last one.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(Color.parseColor("#FFF6FAFE"))
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#FFFfff"))

            }


        }
    }

}

/*
 * Adapter over the `item_project_list` layout; binding paints the row container light gray.
 * `getItemCount` returns 0 in every case, so the RecyclerView asks for no rows. As a result,
 * `onCreateViewHolder` and `onBindViewHolder` are not called through it.
 */
package com.quanebex.clpc.MVP.main.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.clpc.R

import kotlinx.android.synthetic.main.item_project_list.view.*

class DrawListAdapter(private val context: Context) : RecyclerView.Adapter<DrawListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_project_list, p0, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
      p0.itemView.mLLProject.setBackgroundColor(Color.LTGRAY)

    }

    // The count is fixed and has no backing list.
    override fun getItemCount(): Int {
        return 0
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Shows a list of Project items in a RecyclerView, with each row inflated from item_selected to
 * show the project name and a selection indicator. Row clicks go back to the caller through
 * itemListener, which receives the tapped Project and decides what to do with it.
 */
package cn.quanebex.ims.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.quanebex.ims.R
import cn.quanebex.ims.data.protocol.Project

class ProjectSelectAdapter(val mContext: Context) :
    RecyclerView.Adapter<ProjectSelectAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * A null list counts as empty. Assigning a new list does not refresh the view, so callers must
     * notify the adapter after changing it.
     */
    var data: List<Project>? = null
    var itemListener: ((Project) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_selected,
                parent, false
            )
        )
    }

    override fun getItemCount() = if (data == null) 0 else data!!.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (data != null) {
            if (data!![position] != null) {
                val project = data!![position]
                holder.itemView.findViewById<TextView>(R.id.tv_label).text =
                    project.name
                // The indicator reflects project.selected only at bind time, so changing the flag
                // shows up only after the row is bound again.
                holder.itemView.findViewById<ImageView>(R.id.img_selected).isSelected =
                    project.selected
                // The click listener is set again on every bind, so a recycled row always reports
                // the project now at its position rather than an earlier one.
                holder.itemView.findViewById<FrameLayout>(R.id.ll_root).setOnClickListener {
                    itemListener?.invoke(project)
                }
            }
        }
    }


}

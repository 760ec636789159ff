/*
 * Shows ContentType choices as rows, each with a checkbox, a title and an optional description.
 * Tapping a row flips its checkbox and reports the position, the model and the new checked state
 * to the listener. The adapter never writes isSelected back to the model. Each bind resets the
 * checkbox from the model, so a toggle persists only if the listener updates the model.
 */
package com.quanebex.contentlib.MVP.communication.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.ContentType
import kotlinx.android.synthetic.main.item_message_type.view.*

class SelectModelAdapter(val context: Context) : RecyclerView.Adapter<SelectModelAdapter.DoorViewHolder>() {
    // When null, a tap still flips the checkbox but nobody is told.
    private var itemClick: OnAdapterItemClickListener? = null

    fun setOnAdapterItemClickListener(itemClick: OnAdapterItemClickListener) {
        this.itemClick = itemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoorViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_message_type, parent, false)
        return DoorViewHolder(view)
    }

    var models: MutableList<ContentType>? = null

    override fun getItemCount(): Int {
        return models?.size ?: 0
    }

    override fun onBindViewHolder(holder: DoorViewHolder, position: Int) {
        if (models == null) {
            return
        }
        // Reads the box's current state and flips it. For example, an unchecked box becomes
        // checked and itemClick receives true.
        holder.itemView.rl_message_type.setOnClickListener {
            val check = holder.itemView.cb_message_type_check.isChecked
            holder.itemView.cb_message_type_check.isChecked = !(check)
            itemClick?.itemClick(position, this.models!![position], !(check))
        }
        // Runs after the listener is attached, which restores the model's selection on recycled
        // holders.
        holder.itemView.cb_message_type_check.isChecked=models!![position].isSelected
        holder.itemView.tv_message_type_title.text = models!![position].name
        // A null or empty description hides the line. VISIBLE is set again in the other branch
        // because holders are recycled.
        if (models!![position].description.isNullOrEmpty()) {
            holder.itemView.tv_message_type_content.visibility = View.GONE
        } else {
            holder.itemView.tv_message_type_content.visibility = View.VISIBLE
            holder.itemView.tv_message_type_content.text = models!![position].description
        }
    }

    class DoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnAdapterItemClickListener {
        fun itemClick(position: Int, model: ContentType, isChecked: Boolean)
    }
}

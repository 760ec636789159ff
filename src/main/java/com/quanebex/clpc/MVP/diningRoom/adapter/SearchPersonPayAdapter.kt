/*
 * Shows a flat, clickable list of group members for picking a payer. Each row shows a name, a head
 * image and a selected or unselected icon. The host sets collects, itemListener and mPosition, and
 * onBindViewHolder reads all three each time a row is bound. A row's icon is chosen by comparing
 * mPosition with that row's adapter position.
 */
package com.quanebex.clpc.MVP.diningRoom.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ext.setHeadImage
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.GroupMember

class SearchPersonPayAdapter(val context: Context) : RecyclerView.Adapter<SearchPersonPayAdapter.ViewHolder>() {

    var collects: List<GroupMember>? = null// 数据集合

    var itemListener: ((item: GroupMember, position: Int) -> Unit)? = null//条目点击事件

    /**
     * -1 means nothing has been chosen yet, and every row shows the unselected icon.
     */
    var mPosition = -1

    /**
     * Only stores the index, so rows already on screen keep their old icon until the host triggers
     * a rebind.
     */
    fun setPosition(position: Int) {
        this.mPosition = position
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selectperson_child, parent, false))
    }

    /**
     * A null list counts as empty, so no rows are bound before collects is set.
     */
    override fun getItemCount(): Int = if (collects != null) collects!!.size else 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = collects?.get(position) ?: return
        holder.itemView.findViewById<ConstraintLayout>(R.id.mConstraintRoot).setOnClickListener {
            // The position is read at click time, so the callback gets the row's current index
            // even if rows have moved since binding.
            itemListener?.invoke(item, holder.adapterPosition)
        }
        holder.name.text = item.name ?: "暂无"
        context.setHeadImage(holder.mIvHead, item.headImg)
        Log.d("---------------------","222222: ${holder.adapterPosition}")
        if(mPosition != -1 && mPosition == holder.adapterPosition){
            holder.mIvSelect.setImageResource(R.mipmap.icon_select_person)
        }else{
            holder.mIvSelect.setImageResource(R.mipmap.icon_noselect_person)
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val mIvHead: ImageView = itemView.findViewById(R.id.mIvHead)
        val mIvSelect: ImageView = itemView.findViewById(R.id.mIvSelect)
    }

}

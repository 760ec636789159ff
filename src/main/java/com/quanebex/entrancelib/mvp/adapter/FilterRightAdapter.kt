/*
 * Shows a list of Node entries as rows, each with a name and a checkbox. The checkbox and the bold
 * or normal weight of the name follow node.isSelect. Callers assign data and then notify the
 * adapter. Tapping a row toggles its checkbox and sends the position, the node and the new checked
 * state to itemClickListener. Each bind reads isSelect again, so the node must be updated for a
 * change to last.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.data.domain.Node
import com.quanebex.entrancelib.R

class FilterRightAdapter : RecyclerView.Adapter<FilterRightAdapter.DoorViewHolder>() {
     /**
      * A null list counts as zero rows, and replacing this list does not refresh the view by
      * itself.
      */
     var data: List<Node>?=null
     var itemClickListener: ((Int, Node, Boolean) -> Unit)?=null
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): DoorViewHolder {
        val view=LayoutInflater.from(p0.context).inflate(R.layout.entrance_item_fliter_right,p0,false)
        return DoorViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data?.size?:0
    }

    override fun onBindViewHolder(p0: DoorViewHolder, p1: Int) {
        data?.let {
            it[p1].let {node->
                p0.mTvName.text=node.text
                // The new state comes from the checkbox as it is on screen, not from the node: an
                // unchecked box reports true. The font weight of the name only changes at the next
                // bind.
                p0.itemView.setOnClickListener {
                    val isChecked = p0.mCheckBox.isChecked
                    p0.mCheckBox.isChecked=!isChecked
                    itemClickListener?.invoke(p1, node, !isChecked)
                }
                // Both the checkbox and the font weight are set on every bind, so a recycled view
                // never keeps the look of an earlier row.
                p0.mCheckBox.isChecked=node.isSelect
                if (node.isSelect){
                    p0.mTvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                }else{
                    p0.mTvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                }
            }

        }
    }

    class DoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvName: TextView = itemView.findViewById(R.id.mTvName)
        val mCheckBox: CheckBox =itemView.findViewById(R.id.mCheckBox)
    }
}

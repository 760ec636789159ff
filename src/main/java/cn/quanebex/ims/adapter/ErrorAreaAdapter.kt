/*
 * Lists selectable areas, showing each area's name and a check mark when its isSelect flag is set.
 * Taps are handed to onItemSelectListener with the tapped Area, and the adapter itself never
 * changes selection state or refreshes rows.
 */
package cn.quanebex.ims.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.quanebex.ims.R
import cn.quanebex.ims.data.protocol.Area
import kotlinx.android.synthetic.main.item_error_area.view.*

class ErrorAreaAdapter(val context :Activity) : RecyclerView.Adapter<ErrorAreaAdapter.ViewHolder>() {
    // Callers assign this directly; a null value gives zero rows.
    var mErrors: List<Area>? = null
    /** 点击事件回调 */
    var onItemSelectListener: ((Area) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_error_area, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mErrors?.let {
            // let is inline, so this return leaves onBindViewHolder and skips the bind for an
            // out-of-range position.
            if (it.size <= position) return
            val area = it[position]
            holder.itemView.mConstraintError.setOnClickListener {
                onItemSelectListener?.invoke(area)
            }
            holder.itemView.tv_name.text = area.regionName
            holder.itemView.mIvSelect.visibility = if (area.isSelect) View.VISIBLE else View.GONE
        }
    }

    override fun getItemCount() = mErrors?.size ?: 0

    // The inflated view is asserted non-null before it is handed to the base holder.
    class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)
}

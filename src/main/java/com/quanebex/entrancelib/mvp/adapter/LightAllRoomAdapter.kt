/*
 * A RecyclerView adapter that shows each Node's text in a single-line, centered TextView and marks
 * the row at `index` as selected. Each row is built in code rather than inflated: a TextView
 * wrapped in a FrameLayout that holds the margins. A tap on a row passes that row's position to
 * `onItemListener`. Setting `data` or `index` does not refresh the rows, because no notify call is
 * made here.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.entrancelib.R

class LightAllRoomAdapter : RecyclerView.Adapter<LightAllRoomAdapter.ViewHolder>() {
    /**
     * Position of the selected row, or null when no row is selected; it is read only while
     * binding.
     */
    var index: Int? = null
    var data: MutableList<Node>? = null
    var onItemListener: ((Int) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemTvView = TextView(parent.context)
        itemTvView.setTextColor(Color.parseColor("#FF838A9D"))
        itemTvView.textSize = 12f
        itemTvView.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
        itemTvView.isSelected = false
        itemTvView.ellipsize = TextUtils.TruncateAt.END
        itemTvView.gravity = Gravity.CENTER
        itemTvView.setPadding(
            AdaptScreenUtils.pt2Px(24f),
            AdaptScreenUtils.pt2Px(20f),
            AdaptScreenUtils.pt2Px(24f),
            AdaptScreenUtils.pt2Px(20f)
        )
        itemTvView.maxLines = 1
        // The row root is the FrameLayout, so this id is how ViewHolder finds the TextView with
        // findViewById.
        itemTvView.id = R.id.entrance_mTvAllRoom

        val viewParent = FrameLayout(parent.context)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The margins are left 0, top 8, right 10 and bottom 16, converted from pt to pixels.
        layoutParams.setMargins(
            AdaptScreenUtils.pt2Px(0f),
            AdaptScreenUtils.pt2Px(8f),
            AdaptScreenUtils.pt2Px(10f),
            AdaptScreenUtils.pt2Px(16f)
        )

        viewParent.addView(itemTvView, layoutParams)
        return ViewHolder(viewParent)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data?.get(position)?.let {
            // This is set on every bind, so a recycled view that was selected goes back to
            // unselected when it is reused at another position.
            holder.mTvName.isSelected = index != null && position == index!!
            holder.mTvName.text = it.text.toString()
            // The callback keeps the position from this bind, so it reports that value until the
            // row is bound again.
            holder.mTvName.clickWithTrigger {
                onItemListener?.invoke(position)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvName: TextView = itemView.findViewById(R.id.entrance_mTvAllRoom)
    }
}

/*
 * Shows the user's collected air-conditioner groups, or a single placeholder row with a hint when
 * the list is null or empty. Each group row holds a nested two-column HVACAdapter grid of its
 * devices. Device taps are turned into a request map that is passed to onCheckedChangeListener,
 * and collect taps are forwarded with the outer row position. getItemCount and getItemViewType use
 * the same emptiness check, so the placeholder count of 1 always pairs with view type -1.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.data.domain.LightCollect
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.entrancelib.R

class HAVCMyCollectAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data: MutableList<LightCollect>? = null

    /**
     * Text shown in the placeholder row when data is null or empty.
     */
    var hint: String = "当前还没有收藏空调哦~"

    /**
     * Called with a device from a nested grid and the position of the outer group row that holds
     * it.
     */
    var onCollectListener: ((d: LightDevice, position: Int) -> Unit)? = null
    var onGroupCollectListener: ((d: LightDevice, position: Int) -> Unit)? = null
    /**
     * Receives the adapter's single request map, which operate clears and refills on every device
     * tap.
     */
    var onCheckedChangeListener: ((request: HashMap<String, Any>, checked: Boolean) -> Unit)? =
        null

    /**
     * One map reused for every request, so its contents last only until the next tap.
     */
    private val request = HashMap<String, Any>()

    /**
     * View type -1 comes from getItemViewType when there is no data.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -1 -> EmptyViewHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.item_empty, parent, false))
            else -> ViewHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.entrance_item_light_collect, parent, false))
        }
    }

    override fun getItemCount(): Int {
        // Null or empty data still gives one row, so the placeholder can be drawn.
        return when (data.isNullOrEmpty()) {
            true -> 1
            else -> data!!.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is EmptyViewHolder -> {
                holder.mBtnAddVideo.visibility = View.GONE
                holder.mIvVideo.setImageResource(R.drawable.icon_hvac_empty)
                holder.mTvHint.text = hint
            }
            is ViewHolder -> {
                data?.apply {
                    // Indexing here is safe because this holder type is only used when data is
                    // non-empty.
                    val collect = this[position]
                    if (collect.dtoList != null) {
                        // A new nested adapter is built on every bind, so its listeners always
                        // capture this bind's position.
                        val adapter = HVACAdapter()
                        adapter.isArrayItem = true
                        with(holder) {
                            mRecyclerArray.visibility = View.VISIBLE
                            mRecyclerArray.adapter = adapter
                            adapter.onCollectListener = {
                                onCollectListener?.invoke(it, position)
                            }
                            // a device that is off (no status or "0") gets switched on, otherwise off
                            adapter.onItemClick = { it, _ ->
                                operate(mutableListOf(it),
                                        it.currentRunStatus.isNullOrEmpty() || it.currentRunStatus == "0")

                            }
                            adapter.data = collect.dtoList
                            adapter.notifyDataSetChanged()
                            // Lays the group's devices out in two columns.
                            mRecyclerArray.layoutManager = GridLayoutManager(itemView.context, 2)
                        }
                    } else {
                        (holder as ViewHolder).mRecyclerArray.visibility = View.GONE
                        // Clearing the adapter stops a recycled holder from showing the previous
                        // row's devices.
                        holder.mRecyclerArray.adapter = null
                    }
                    holder.mTvFloorName.text = collect.text
                    holder.apply {
                        // Each bind replaces the click handler. Collapsing shows the up icon, and
                        // expanding shows the down icon.
                        mFlControlUpOrDown.clickWithTrigger {
                            mRecyclerArray.visibility =
                                    if (mRecyclerArray.visibility == View.VISIBLE) {
                                        mIvControlUpOrDown.setImageResource(R.drawable.icon_up)
                                        View.GONE
                                    } else {
                                        mIvControlUpOrDown.setImageResource(R.drawable.icon_down)
                                        View.VISIBLE
                                    }
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins the devices' positionId values with commas, using an empty string for each null id.
     * For example, ids "a", null and "b" give "a,,b", and a null list gives "". Fixed code and
     * systemCodes are added, and statusValue is "1" when checked and "0" otherwise.
     */
    private fun operate(devices: List<LightDevice>?, checked: Boolean) {
        request.clear()
        request["positionId"] = devices?.map { it.positionId }
            ?.joinToString(separator = ",", transform = { it ?: "" }) ?: ""
        request["code"] = "4"
        request["systemCodes"] = "ACMS"
        request["statusValue"] = if (checked) "1" else "0"

        onCheckedChangeListener?.invoke(request, checked)
    }

    /**
     * Returns -1 for the placeholder row and 0 for group rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data.isNullOrEmpty()) -1 else 0
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val mRecyclerArray: RecyclerView = item.findViewById(R.id.mRecyclerArray)
        val mIvControlUpOrDown: ImageView = item.findViewById(R.id.mIvControlUpOrDown)
        val mFlControlUpOrDown: FrameLayout = item.findViewById(R.id.mFlControlUpOrDown)
        val mTvFloorName: TextView = item.findViewById(R.id.mTvFloorName)
    }

    class EmptyViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * Hidden on bind, so the placeholder shows only its image and hint.
         */
        val mBtnAddVideo: Button = item.findViewById(R.id.mBtnAddVideo)
        val mTvHint: TextView = item.findViewById(R.id.mTvHint)
        val mIvVideo: ImageView = item.findViewById(R.id.mIvVideo)
    }
}

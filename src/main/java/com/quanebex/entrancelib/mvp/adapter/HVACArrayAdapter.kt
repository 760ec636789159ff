/*
 * Shows groups of HVAC devices as rows that can be expanded into a two-column grid of the group's
 * devices, each row with a master switch and a more-options button. Binding one row builds a child
 * HVACAdapter over the group's device list and forwards its collect and item-click events outward.
 * Switch flips and child clicks both end in operate, which fills the single shared request map
 * with the selected position ids and the on/off value and passes it to onCheckedChangeListener.
 * The adapter sends nothing itself; whoever sets that listener acts on the map.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Group

class HVACArrayAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row source; a null list shows no rows rather than failing.
     */
    var data: MutableList<Group>? = null
    /**
     * One map reused by every operate call, so a listener that keeps the reference sees it
     * overwritten by the next operation.
     */
    private val request = HashMap<String, Any>()
    /**
     * Receives the filled request map and whether the target state is on.
     */
    var onCheckedChangeListener: ((HashMap<String, Any>, Boolean) -> Unit)? = null
    var onCollectListener: ((LightDevice: LightDevice, position: Int) -> Unit)? = null
    var onGroupCollectListener: ((LightDevice: LightDevice, position: Int) -> Unit)? = null
    /**
     * Called with the group and its bind-time position when the row's edit area is tapped.
     */
    var onMoreOperate: ((data: Group, position: Int) -> Unit)? = null

    override fun getItemCount(): Int {
        return if (data == null) 0 else data?.size!!
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // A viewType of -1 inflates the empty-state layout; any other value inflates a group row.
        if (viewType == -1) {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            holder = EmptyViewHolder(itemView)
        } else {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.entrance_item_light_array, parent, false)
            holder = ViewHolder(itemView)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) {
            holder.mBtnAddVideo.setOnClickListener {
            }
        } else if (holder is ViewHolder) {
            data?.get(position)?.let { data ->
                if (data.`object` != null) {
                    val mAdapter = HVACAdapter()
                    // Both flags are set so the child adapter binds in its array-child mode.
                    mAdapter.isArrayItem = true
                    mAdapter.isArrayChildItem = true
                    holder.mRecyclerArray.visibility = View.VISIBLE
                    holder.mTvState.text = "收起"
                    holder.mIvControlUpOrDown.setImageResource(R.drawable.icon_up)
                    holder.mRecyclerArray.adapter = mAdapter
                    data.`object`?.let { mList ->
                        mAdapter.onCollectListener = {
                            onCollectListener?.invoke(it, position)
                        }
                        // Tapping a device toggles it: a null, empty or "0" run status sends an on
                        // request for that one device, and any other status sends an off request.
                        mAdapter.onItemClick = { t, _ ->
                            operate(
                                mutableListOf(t),
                                t.currentRunStatus.isNullOrEmpty() || t.currentRunStatus == "0"
                            )
                        }
                        mAdapter.data = mList
                        mAdapter.notifyDataSetChanged()
                        //排除重用逻辑导致的immediate动画报错crash
                        (holder.mRecyclerArray.itemAnimator as SimpleItemAnimator).run {
                            supportsChangeAnimations = false
                        }
                        holder.mRecyclerArray.layoutManager =
                            GridLayoutManager(holder.itemView.context, 2)
                    }
                } else {
                    holder.mTvState.text = "展开"
                    holder.mIvControlUpOrDown.setImageResource(R.drawable.icon_down)
                    holder.mRecyclerArray.visibility = View.GONE
                    holder.mRecyclerArray.adapter = null
                }
                holder.mTvLightArrayName.text = data.groupName
                holder.mFLEdit.clickWithTrigger {
                    onMoreOperate?.invoke(data, position)
                }
                // The switch shows the group's stored state without firing the listener below.
                holder.mSwitchAll.setCheckedNoEvent(data.state)
                holder.mSwitchAll.setOnCheckedChangeListener { _, isChecked ->
                    if (data.`object` == null || data.`object`!!.isEmpty()) {
                        holder.mSwitchAll.setCheckedNoEvent(!isChecked)
                        return@setOnCheckedChangeListener
                    }
                    // The flip is undone at once, so the switch shows the stored state; the
                    // requested state goes only into the confirm dialog and the request.
                    holder.mSwitchAll.setCheckedNoEvent(!isChecked)
                    data.`object`?.let { mList ->
                        showOperateHint(data.groupName.orEmpty(), mList,holder.itemView.context, isChecked)
                    }
                }
                // Expanding or collapsing only changes visibility; a group bound with a null list
                // still has no child adapter, so expanding shows an empty area.
                holder.mFlControlUpOrDown.clickWithTrigger {
                    if (holder.mRecyclerArray.visibility == View.VISIBLE) {
                        holder.mTvState.text = "展开"
                        holder.mIvControlUpOrDown.setImageResource(R.drawable.icon_down)
                        holder.mRecyclerArray.visibility = View.GONE
                    } else {
                        holder.mTvState.text = "收起"
                        holder.mIvControlUpOrDown.setImageResource(R.drawable.icon_up)
                        holder.mRecyclerArray.visibility = View.VISIBLE
                    }
                }
            }
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mFLEdit: FrameLayout = itemView.findViewById(R.id.mFLEdit)
        val mSwitchAll: com.kyleduo.switchbutton.SwitchButton = itemView.findViewById(R.id.mSwitchAll)
        val mFlControlUpOrDown: FrameLayout = itemView.findViewById(R.id.mFlControlUpOrDown)
        val mIvControlUpOrDown: ImageView = itemView.findViewById(R.id.mIvControlUpOrDown)
        val mIvType: ImageView = itemView.findViewById(R.id.mIvType)
        val mTvLightArrayName: TextView = itemView.findViewById(R.id.mTvLightArrayName)
        val mTvState: TextView = itemView.findViewById(R.id.mTvState)
        val mRecyclerArray: RecyclerView = itemView.findViewById(R.id.mRecyclerArray)
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBtnAddVideo: Button = itemView.findViewById(R.id.mBtnAddVideo)
    }

    /**
     * Asks for confirmation before acting on the whole group; the dialog is set so it cannot be
     * cancelled or dismissed with back.
     */
    fun showOperateHint(text: String,mList: MutableList<LightDevice>, mContext: Context, isOpen: Boolean) {
        AlertView(
            null, "确认操作--$text", "取消", arrayOf("确认"), null,
            mContext, AlertView.Style.Alert, object : OnItemClickListener {
                override fun onItemClick(o: Any?, position: Int) {
                    when (position) {
                        // Only item position 0 of the dialog sends the request; every other choice
                        // leaves things unchanged.
                        0 -> {
                            operate(mList,isOpen)
                        }
                    }
                }
            }).setCancelable(false).setBackEnable(false).show()
    }

    private fun operate(mList: MutableList<LightDevice>?, isOpen: Boolean) {
        request.clear()
        val sign = ','
        // Ids are joined with commas and a null id becomes an empty entry, so devices with ids
        // "a", null and "b" give "a,,b"; a null list gives an empty string.
        val list = mList?.map { it.positionId }?.joinToString(sign+""){ it ?: "" }
        request["positionId"] = list ?:""
        // Every request carries the same code and system code; only the position ids and status
        // value vary.
        request["code"] = "4"
        request["systemCodes"] = "ACMS"
        // statusValue is "1" for on and "0" for off.
        request["statusValue"] = if (isOpen) "1" else "0"
        onCheckedChangeListener?.invoke(request, isOpen)
    }
}

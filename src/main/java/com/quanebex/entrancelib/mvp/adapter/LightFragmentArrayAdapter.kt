/*
 * Binds a list of light groups into a RecyclerView, each row showing the group name, a master
 * switch, an expand/collapse toggle and a nested two-column grid of its devices run by
 * LightArrayItemAdapter. Callers set data and type and then the listener properties. Row and
 * nested-item events go out through those listeners with the row position captured at bind time.
 * Flipping the master switch only makes a request: the switch is reverted at once and a confirm
 * dialog opens. On confirmation, operate builds one Param per device into the shared request list
 * and hands it to onCheckedChangeListener.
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
import com.quanebex.baselib.data.domain.Param
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Group
import com.kyleduo.switchbutton.SwitchButton

class LightFragmentArrayAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Copied into each nested LightArrayItemAdapter at bind time, so a change reaches rows only
     * once they are rebound.
     */
    var type = "ILS"
    var data: List<Group>? = null
    /**
     * Reused buffer that operate clears and refills on every confirmed switch, and the same
     * instance goes to onCheckedChangeListener, so a kept reference changes on the next operation.
     */
    private val request: MutableList<Param> = mutableListOf()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type of -1 selects the empty-state layout; any other value inflates the group
        // row.
        if (viewType == -1) {
            val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_empty, viewGroup, false)
            return EmptyViewHolder(v)
        }
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.entrance_item_light_array, viewGroup, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // A null data list yields zero rows.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is EmptyViewHolder) {
            viewHolder.mBtnAddVideo.setOnClickListener {

            }
        } else if (viewHolder is ViewHolder) {
            // If data no longer holds this position, the holder is left as it was last bound.
            val group = data?.get(position) ?: return

            val lightArrayItemAdapter: LightArrayItemAdapter

            // A non-null device list makes the group start expanded; a null list starts collapsed
            // and clears any previous inner adapter on a recycled holder.
            if (group.`object` != null) {
                // A fresh inner adapter on every bind, so nested callbacks never keep a position
                // from an earlier binding of this holder.
                lightArrayItemAdapter = LightArrayItemAdapter()
                lightArrayItemAdapter.isArrayItem = true
                lightArrayItemAdapter.type = type
                viewHolder.mRecyclerArray.visibility = View.VISIBLE
                viewHolder.mTvState.text="收起"
                viewHolder.mIvControlUpOrDown.setImageResource(R.drawable.icon_up)
                viewHolder.mRecyclerArray.adapter = lightArrayItemAdapter
                // The inner index is dropped and the outer row position substituted, so callers
                // learn which group the device belongs to.
                lightArrayItemAdapter.onCollectListener = { device, _ ->
                    onCollectListener?.invoke(device, position)
                }
                lightArrayItemAdapter.onCheckedChangeListener = { item, lightState, state ->
                    onItemCheckedChangeListener?.invoke(item, position, lightState, state)
                }
                lightArrayItemAdapter.data = group.`object`
                lightArrayItemAdapter.notifyDataSetChanged()
                (viewHolder.mRecyclerArray.itemAnimator as SimpleItemAnimator).run {
                    supportsChangeAnimations = false
                }
                // Two columns, so for example five devices fill three rows.
                viewHolder.mRecyclerArray.layoutManager = GridLayoutManager(viewHolder.itemView.context, 2)
            } else {
                // Clearing the adapter keeps a recycled holder from showing the previous group's
                // devices.
                viewHolder.mRecyclerArray.adapter = null
                viewHolder.mRecyclerArray.visibility = View.GONE
                viewHolder.mTvState.text="展开"
                viewHolder.mIvControlUpOrDown.setImageResource(R.drawable.icon_down)
            }

            viewHolder.mTvLightArrayName.text = group.groupName
            viewHolder.mFLEdit.clickWithTrigger { onMoreOperate?.invoke(group, position) }


            // setCheckedNoEvent shows group.state without firing this listener or one left over
            // from an earlier binding.
            viewHolder.mSwitchAll.setCheckedNoEvent(group.state)
            // The user's flip never stays: the switch is put back at once, so the shown state
            // changes only when a rebind brings a new group.state. With no devices the tap is
            // simply undone.
            viewHolder.mSwitchAll.setOnCheckedChangeListener { button, isChecked ->
                if (group.`object` == null || group.`object`!!.isEmpty()) {
                    viewHolder.mSwitchAll.setCheckedNoEvent(!isChecked)
                } else {
                    //全部开启或关闭
                    viewHolder.mSwitchAll.setCheckedNoEvent(!isChecked)
                    // isChecked is the requested state, passed on even though the switch now shows
                    // the opposite.
                    showOperateHint(group, viewHolder.itemView.context, isChecked)
                }
            }
            // 展开开关
            viewHolder.mFlControlUpOrDown.clickWithTrigger {
                // Visibility is the only record of expanded or collapsed; it is not stored on the
                // group, so a rebind resets it from whether group.object is null.
                val state = viewHolder.mRecyclerArray.visibility == View.VISIBLE
                viewHolder.mRecyclerArray.visibility = if (state) {
                    viewHolder.mTvState.text="展开"
                    viewHolder.mIvControlUpOrDown.setImageResource(R.drawable.icon_down)
                    View.GONE
                } else {
                    viewHolder.mTvState.text="收起"
                    viewHolder.mIvControlUpOrDown.setImageResource(R.drawable.icon_up)
                    View.VISIBLE
                }

            }

        }
    }

    /**
     * Non-cancellable confirm dialog titled with the group name; only the confirm button, index 0,
     * runs operate, and cancel changes nothing.
     */
    fun showOperateHint(group: Group, context: Context, isChecked: Boolean) {
        AlertView(
            null, "确认操作--${group.groupName}", "取消", arrayOf("确认"), null, context,
            AlertView.Style.Alert,
            object : OnItemClickListener {
                override fun onItemClick(o: Any?, index: Int) {
                    when (index) {
                        0 -> operate(group.`object`, isChecked)
                    }
                }

            }
        ).setCancelable(false)
            .setBackEnable(false)
            .show()
    }

    /**
     * Builds one command per device, in device order. Each device's params are scanned for a name
     * containing 开 when opening or 关 when closing; the match's identifiers are copied in and its
     * code becomes the value, with "1" or "0" if the code is null. If several params match, the
     * last wins; if none match, the Param keeps only null fields plus time and flag.
     */
    private fun operate(mutableList: MutableList<LightDevice>?, isOpen: Boolean) {
        request.clear()
        mutableList?.forEach {

            // All fields start null except the timestamp and a flag of 1.
            var param = Param(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                TimeUtils.getCurTimeMills(),
                1,
                null
            )
            it.params?.forEach { it3 ->
                if (it3.name?.contains("开") == true && isOpen) {
                    it3.lcode?.let { code -> param.code = code }
                    it3.deviceCode?.let { code -> param.deviceCode = code }
                    it3.infoCode?.let { code -> param.infoCode = code }
                    it3.localeDeviceAttr?.let { attr -> param.localeDeviceAttr = attr }
                    it3.pointId?.let { code -> param.pointId = code }
                    it3.pointInfoId?.let { code -> param.pointInfoId = code }
                    param.param = it3.code ?: "1"
                }
                if (it3.name?.contains("关") == true && !isOpen) {
                    it3.lcode?.let { code -> param.code = code }
                    it3.deviceCode?.let { code -> param.deviceCode = code }
                    it3.infoCode?.let { code -> param.infoCode = code }
                    it3.localeDeviceAttr?.let { attr -> param.localeDeviceAttr = attr }
                    it3.pointId?.let { code -> param.pointId = code }
                    it3.pointInfoId?.let { code -> param.pointInfoId = code }
                    param.param = it3.code ?: "0"
                }
            }
            param.time = TimeUtils.getCurTimeMills()
            param.flag = 1
            request.add(param)
        }
        // Also called when the device list is null or empty, with an empty request; the device
        // list passed along lines up index by index with the Params.
        onCheckedChangeListener?.invoke(request, isOpen, mutableList)
    }

    /**
     * Looks up the row's views once per holder so binding does not repeat findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mFLEdit: FrameLayout = itemView.findViewById(R.id.mFLEdit)
        val mIvControlUpOrDown = itemView.findViewById<ImageView>(R.id.mIvControlUpOrDown)
        val mFlControlUpOrDown: FrameLayout = itemView.findViewById(R.id.mFlControlUpOrDown)
        val mIvType = itemView.findViewById<ImageView>(R.id.mIvType)
        val mRecyclerArray: RecyclerView = itemView.findViewById(R.id.mRecyclerArray)
        val mSwitchAll = itemView.findViewById<SwitchButton>(R.id.mSwitchAll)
        val mTvLightArrayName = itemView.findViewById<TextView>(R.id.mTvLightArrayName)
        val mTvState = itemView.findViewById<TextView>(R.id.mTvState)

    }

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mBtnAddVideo: Button = view.findViewById(R.id.mBtnAddVideo)
    }


//    options params
    var onCheckedChangeListener: ((List<Param>, Boolean, MutableList<LightDevice>?) -> Unit)? =
        null
    /**
     * Forwards a nested device's switch change with the outer row position inserted after the item
     * map.
     */
    var onItemCheckedChangeListener: ((HashMap<String, Any>, Int, Int, Boolean) -> Unit)? =
        null //data position lightState state
    var onMoreOperate: ((Group, Int) -> Unit)? = null
    var onCollectListener: ((LightDevice, position: Int) -> Unit)? = null
    var onGroupCollectListener: ((LightDevice, position: Int) -> Unit)? = null


}

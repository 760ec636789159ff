/*
 * Shows collected lighting groups in a RecyclerView, one row per LightCollect with its floor name
 * and a collapsible two-column device grid filled by a nested LightArrayItemAdapter, or a single
 * hint row when data is null. Events from each nested adapter are relayed through this adapter's
 * callbacks. A confirm dialog path turns a device's params into a request map for
 * onCheckedChangeListener.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.data.domain.LightCollect
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.entrancelib.R

class LightMyCollectAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * onCreateViewHolder inflates the hint layout only for TYPE_EMPTY and the row layout for any
     * other type.
     */
    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_EMPTY = -1
    }

    /**
     * A null list yields one hint row, but an empty list yields zero rows because getItemCount
     * then returns 0.
     */
    var data: MutableList<LightCollect>? = null
    /**
     * Gets the nested adapters' check events with the index inside that row's grid, and operate's
     * request with the row position.
     */
    var onCheckedChangeListener : ((map: HashMap<String, Any>, position: Int, isChecked: Boolean) -> Unit)? = null
    var onGroupCollectListener : ((lightDevice: LightDevice, position: Int) -> Unit)? = null
    var onCollectListener : ((lightDevice: LightDevice, position: Int) -> Unit)? = null
    var hint = "当前还没有收藏照明哦~"

    /**
     * One map reused by every operate call; the listener receives this same instance, so the next
     * call clears and rewrites it.
     */
    private val request = HashMap<String, Any>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_EMPTY) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            EmptyViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.entrance_item_light_collect, parent, false)
            ViewHolder(view)
        }
    }

    override fun getItemCount() = if (data == null) 1 else data!!.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is EmptyViewHolder){
            with(holder){
                // The empty layout's button is always hidden here; the text comes from the
                // settable hint field.
                mBtnAddVideo.visibility = GONE
                mIvVideo.setImageResource(R.drawable.icon_light_empty)
                mTvHint.text = hint
            }
        }else if(holder is ViewHolder){
            val collect = data?.get(position)
            collect?.run {
                if (dtoList != null) {
                    // A fresh nested adapter per bind keeps a recycled holder from carrying over
                    // another row's listeners or devices.
                    val adapter = LightArrayItemAdapter()
                    holder.mRecyclerArray.visibility = VISIBLE
                    holder.mRecyclerArray.adapter = adapter
                    // The nested index is dropped, so onCollectListener always reports the outer
                    // row position.
                    adapter.onCollectListener = { lightDevice,_ ->
                        onCollectListener?.invoke(lightDevice, position)
                    }
                    // Unlike the collect callback, this passes the nested adapter's index through
                    // rather than the row position.
                    adapter.onCheckedChangeListener = { map, index,isChecked ->
                        onCheckedChangeListener?.invoke(map, index,isChecked)
                    }
                    adapter.data = dtoList
                    adapter.notifyDataSetChanged()
                    holder.mRecyclerArray.layoutManager = GridLayoutManager(holder.itemView.context, 2)
                } else {
                    // A row without dtoList hides the grid and drops its adapter, so a recycled
                    // holder doesn't show another row's devices.
                    holder.mRecyclerArray.adapter = null
                    holder.mRecyclerArray.visibility = GONE
                }
                with(holder) {
                    mTvFloorName.text = text
                    // Each tap flips the grid: a visible grid becomes GONE with icon_up, and a
                    // hidden one becomes VISIBLE with icon_down.
                    mFlControlUpOrDown.clickWithTrigger {
                        mRecyclerArray.visibility = if (mRecyclerArray.visibility == VISIBLE) {
                            mIvControlUpOrDown.setImageResource(R.drawable.icon_up)
                            GONE
                        } else {
                            mIvControlUpOrDown.setImageResource(R.drawable.icon_down)
                            VISIBLE
                        }
                    }
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {//照明收藏一级目录
        val mIvControlUpOrDown = itemView.findViewById<ImageView>(R.id.mIvControlUpOrDown)
        val mFlControlUpOrDown: FrameLayout = itemView.findViewById(R.id.mFlControlUpOrDown)
        val mRecyclerArray: RecyclerView = itemView.findViewById(R.id.mRecyclerArray)
        val mTvFloorName = itemView.findViewById<TextView>(R.id.mTvFloorName)
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {//空数据
        val mBtnAddVideo: Button = itemView.findViewById(R.id.mBtnAddVideo)
        val mTvHint: TextView = itemView.findViewById(R.id.mTvHint)
        val mIvVideo: ImageView = itemView.findViewById(R.id.mIvVideo)
    }

    /**
     * The dialog can't be dismissed by outside touch or back; only item index 0 reaches operate,
     * and other indices do nothing.
     */
    private fun showOperateHint(lightDevice: LightDevice, context: Context,isChecked: Boolean,position: Int){
        AlertView(null, "确认操作--${lightDevice.pointPositionName}", "取消", arrayOf("确认"),
                null, context, AlertView.Style.Alert, object:OnItemClickListener {
            override fun onItemClick(o: Any?, i: Int) {
                when(i){
                    //确定
                    0 -> {
                        operate(lightDevice,isChecked,position)
                    }
                }
            }
        } ).setCancelable(false).setBackEnable(false).show()
    }

    private fun operate(lightDevice: LightDevice,isOpen: Boolean,position: Int){
        request.clear()
        // A null params list counts as empty; a later matching param overwrites keys set by an
        // earlier one, while keys it leaves null keep the earlier value.
        for (param in lightDevice.params ?: mutableListOf()) {
            val name: String = param.name ?: ""
            // For example, opening a device whose params are named 开灯 and 关灯 fills the map from 开灯
            // only, with openOrClose "1" and param "1" if its code is null.
            if(name.contains("开") && isOpen){
                param.lcode?.let { request["code"] = it }//照明位置代号
                param.deviceCode?.let { request["deviceCode"] = it }//PLC地址
                param.infoCode?.let { request["infoCode"] = it }//控制点id
                param.localeDeviceAttr?.let { request["localeDeviceAttr"] = it }//注明
                param.pointId?.let { request["pointId"] = it }//点位id
                lightDevice.pointDeviceId?.let { request["pointDeviceId"] = it }//点位照明id
                param.pointInfoId?.let { request["pointInfoId"] = it }//点位参数id
                request["param"] = param.code ?: "1"//参数值
                request["openOrClose"] = "1"//打开或关闭1开启
            }
            if(name.contains("关") && !isOpen){
                param.lcode?.let { request["code"] = it }//照明位置代号
                param.deviceCode?.let { request["deviceCode"] = it }//PLC地址
                lightDevice.pointDeviceId?.let { request["pointDeviceId"] = it }//点位照明id
                param.infoCode?.let { request["infoCode"] = it }//控制点id
                param.localeDeviceAttr?.let { request["localeDeviceAttr"] = it }//注明
                param.pointId?.let { request["pointId"] = it }//点位id
                param.pointInfoId?.let { request["pointInfoId"] = it }//点位参数id
                request["param"] = param.code ?: "0"//参数值
                request["openOrClose"] = "0"//打开或关闭0关闭
            }
        }
        // Set even when no param matched, so the map then holds only flag and time.
        request["flag"] = 1
        request["time"] =  TimeUtils.getCurTimeMills()
        onCheckedChangeListener?.invoke(request,position,isOpen)
    }

    override fun getItemViewType(position: Int): Int {
        // Any non-empty list makes every position TYPE_ITEM.
        return if (!data.isNullOrEmpty()) TYPE_ITEM else TYPE_EMPTY
    }
}

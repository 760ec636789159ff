/*
 * Shows a user's collected sockets as a list of groups, with one empty-state row when there is
 * nothing to show. Each group row holds its own two-column grid driven by a nested SocketAdapter.
 * Events from that nested adapter are passed out through this adapter's listeners. A header tap
 * collapses or expands the grid. The private confirmation path builds a switch request from a
 * device's params and sends it through onCheckedChangeListener.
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

import com.quanebex.baselib.data.domain.LightCollect
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.entrancelib.R

class SocketMyCollectAdapter  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null and empty both render as a single empty-state row; after replacing or changing the list
     * the caller must notify the adapter.
     */
    var data:MutableList<LightCollect>? = null
    /**
     * Receives a request map, a position and the requested on/off state, both from the nested
     * grids and from operate.
     */
    var onCheckedChangeListener: ((request: HashMap<String, Any>, position: Int, isChecked: Boolean) -> Unit)? = null
    var onCollectListener: ((bean: LightDevice, position: Int) -> Unit)? = null
    var onGroupCollectListener: ((bean: LightDevice, position: Int) -> Unit)? = null
    /**
     * Text placed in the empty-state row by onBindViewHolder.
     */
    var hint = "当前还没有收藏插座哦~"
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            -1->EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false))
            else-> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.entrance_item_light_collect, parent, false))
        }
    }

    /**
     * Examples: data null gives 1, an empty list gives 1, a list of 3 groups gives 3.
     */
    override fun getItemCount(): Int {
        // an empty list still needs one row for the empty view
        return data?.takeIf { it.isNotEmpty() }?.size?:1
    }
    /**
     * Agrees with getItemCount, so the single row shown for null or empty data gets type -1 and an
     * EmptyViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        // -1 marks the empty view
        return when(data?.isNotEmpty()?:false){
            true -> 0
            false -> -1
        }

    }
    /**
     * The dialog has a cancel button plus one confirm button at index 0, and back and outside
     * dismissal are turned off. Only index 0 leads to operate, carrying the device, the requested
     * state and the position.
     */
    private fun showOperateHint(lightDevice: LightDevice, context: Context,isChecked:Boolean,position: Int){
        AlertView(null, "确认操作--"+lightDevice.pointPositionName, "取消", arrayOf("确认"), null, context, AlertView.Style.Alert,
            OnItemClickListener { _, pos ->
                if (pos==0){
                    operate(lightDevice,isChecked,position)
                }
            }).setCancelable(false).setBackEnable(false).show()
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder){
            // The empty layout's add button is hidden because this list offers no add action.
            holder.mBtnAddVideo.visibility = View.GONE
            holder.mIvVideo.setImageResource(R.drawable.icon_light_empty)
            holder.mTvHint.text = hint
        }else if (holder is ViewHolder){
            data?.let {
                // The index is in range because, with non-empty data, getItemCount equals the list
                // size.
                val collect = it[position]
                if (collect.dtoList!=null){
                    // A fresh nested adapter is built on every bind, so no grid state carries over
                    // between recycled rows.
                    val adapter = SocketAdapter().apply {
                        isArrayItem = true
                    }
                    holder.mRecyclerArray.visibility = View.VISIBLE
                    holder.mRecyclerArray.adapter = adapter
                    // The nested adapter's item position is dropped here and replaced by this
                    // group's position.
                    adapter.onCollectListener={
                        onCollectListener?.invoke(it,position)
                    }
                    // Unlike the collect callback, this passes the nested adapter's own position
                    // through unchanged, because the lambda parameter hides the outer one.
                    adapter.onCheckedChangeListener={request,position,isChecked->
                        onCheckedChangeListener?.invoke(request,position,isChecked)
                    }
                    adapter.data = collect.dtoList
                    adapter.notifyDataSetChanged()
                    // Lays the group's sockets out in two columns.
                    holder.mRecyclerArray.layoutManager = GridLayoutManager(holder.itemView.context,2)
                }else{
                    // Clearing the adapter stops a recycled row from still showing another group's
                    // sockets.
                    holder.mRecyclerArray.adapter = null
                    holder.mRecyclerArray.visibility = View.GONE
                }
                holder.mTvFloorName.text = collect.text
                //展开或者收起
                holder.mFlControlUpOrDown.clickWithTrigger {
                    holder.mRecyclerArray.visibility =if (holder.mRecyclerArray.visibility==View.VISIBLE){
                        holder.mIvControlUpOrDown.setImageResource(R.drawable.icon_up)
                        View.GONE
                    }else{
                        holder.mIvControlUpOrDown.setImageResource(R.drawable.icon_down)
                        View.VISIBLE
                    }
                }
            }

        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIvControlUpOrDown: ImageView = itemView.findViewById(R.id.mIvControlUpOrDown)
        val mFlControlUpOrDown: FrameLayout = itemView.findViewById(R.id.mFlControlUpOrDown)
        val mRecyclerArray: RecyclerView = itemView.findViewById(R.id.mRecyclerArray)
        val mTvFloorName:TextView = itemView.findViewById(R.id.mTvFloorName)
    }
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBtnAddVideo: Button = itemView.findViewById(R.id.mBtnAddVideo)
        val mTvHint: TextView = itemView.findViewById(R.id.mTvHint)
        val mIvVideo: ImageView = itemView.findViewById(R.id.mIvVideo)
    }
    /**
     * One map is reused and cleared on every operate call, so the listener gets the same instance
     * each time.
     */
    private val request = HashMap<String,Any>()
    /**
     * Walks every param and fills the request from each one whose name matches the requested
     * state. A later matching param overwrites keys set by an earlier one.
     */
    private fun operate(lightDevice: LightDevice,isOpen:Boolean,position: Int){
        request.clear()
        lightDevice.params?.forEach {param->
            if (param.name?.contains("开")==true&&isOpen){
                param.lcode?.also {
                    request["code"]=it
                }
                param.deviceCode?.also {
                    request["deviceCode"]=it
                }
                param.infoCode?.also {
                    request["infoCode"]=it
                }
                param.localeDeviceAttr?.also {
                    request["localeDeviceAttr"]=it
                }
                param.pointId?.also {
                    request["pointId"]=it
                }
                lightDevice.pointDeviceId?.also {
                    request["pointDeviceId"]=it
                }
                param.pointInfoId?.also {
                    request["pointInfoId"]=it
                }
                // Uses "1" when the param has no code.
                request["param"]= param.code?:"1"
                request["openOrClose"] = "1"
            }
            // For a close request, the same fields are copied from params whose names contain "关".
            if (param.name?.contains("关")==true&&!isOpen){
                param.lcode?.also {
                    request["code"]=it
                }
                param.deviceCode?.also {
                    request["deviceCode"]=it
                }
                lightDevice.pointDeviceId?.also {
                    request["pointDeviceId"]=it
                }
                param.infoCode?.also {
                    request["infoCode"]=it
                }
                param.localeDeviceAttr?.also {
                    request["localeDeviceAttr"]=it
                }
                param.pointId?.also {
                    request["pointId"]=it
                }
                param.pointInfoId?.also {
                    request["pointInfoId"]=it
                }
                // Uses "0" when the param has no code.
                request["param"]= param.code?:"0"
                request["openOrClose"] = "0"
            }
        }
        // flag and time are always added, so if no param matched, the request holds only these two
        // keys.
        request["flag"] = 1
        request["time"] = TimeUtils.getCurTimeMills()
        onCheckedChangeListener?.invoke(request,position,isOpen)
    }

}

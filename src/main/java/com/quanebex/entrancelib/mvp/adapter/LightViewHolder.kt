/*
 * Binds one light device to a row showing the collected icon, the name, an online indicator and an
 * on/off switch. bindTo sets these views from the device and wires both callbacks. operate turns a
 * switch toggle into a request map and passes it back to the caller. The map is built from the
 * device's params entries whose name matches the direction of the toggle. One map object per
 * holder is reused for every toggle.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.entrancelib.R
import com.kyleduo.switchbutton.SwitchButton

class LightViewHolder(parent: ViewGroup) :RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.entrance_item_light_mine,parent,false)){
    val mIvLightCollect: ImageView = itemView.findViewById<ImageView>(R.id.mIvLightCollect)
    val mTvLightName: TextView = itemView.findViewById<TextView>(R.id.mTvLightName)
    val mTvLightState: TextView = itemView.findViewById<TextView>(R.id.mTvLightState)
    val mFLLightCollect= itemView.findViewById<FrameLayout>(R.id.mFLLightCollect)
    val mViewState= itemView.findViewById<View>(R.id.mViewState)
    val mSwitchLight= itemView.findViewById<SwitchButton>(R.id.mSwitchLight)

    /**
     * Cleared and refilled on each toggle and passed to the callback by reference, so it only ever
     * holds the latest request.
     */
    private val request = HashMap<String, Any>()

    fun bindTo(device: LightDevice?,position:Int, onCheckedChangeListener:  ((HashMap<String, Any>,Int,Boolean) -> Unit)?, onCollectListener: ((LightDevice) -> Unit)?){

        device?.apply {
            if (device.isCollect){
                mIvLightCollect.setImageResource(R.drawable.icon_collected)
            }else{
                mIvLightCollect.setImageResource(R.drawable.icon_uncollected)
            }
            mFLLightCollect.clickWithTrigger {
                onCollectListener?.invoke(this@apply)
            }
            // 路灯点位名称
            mTvLightName.text=  pointPositionName?:"暂无"
            // 高亮显示在线状态
            if (onlineState.isNullOrEmpty()||onlineState=="0"){
                mViewState.isSelected=false
                mTvLightState.text="离线"
            }else{
                mViewState.isSelected=true
                mTvLightState.text="在线"
            }

            // 控灯开关状态
            device.isSelect=(!switchState.isNullOrEmpty()&&switchState!="0")
            // Setting the state without an event keeps a listener from an earlier bind from
            // sending a request when the row is recycled.
            mSwitchLight.setCheckedNoEvent(device.isSelect)
            // 点位接口参数开关
            val params=device.params
            // With no params there is nothing to send, so the switch is hidden.
            if (params.isNullOrEmpty()){
                mSwitchLight.visibility=View.GONE
            }else{
                mSwitchLight.visibility=View.VISIBLE
                mSwitchLight.setOnCheckedChangeListener{ _, isChecked ->
                    operate(this,isChecked,position,onCheckedChangeListener)
                }
            }
        }
    }

    /**
     * 封装操作接口
     */
    private fun operate(lightDevice:LightDevice,isOpen:Boolean,position:Int,methodInvoke:((HashMap<String, Any>,Int,Boolean) -> Unit)?){
        // Cleared first so that keys from the previous toggle don't carry over. If no entry
        // matches, the callback gets an empty map.
        request.clear()
        lightDevice.params?.let {
            for (param in it){
                param.name?.let {
                    // An entry counts for opening when its name contains 开 and for closing when it
                    // contains 关. If several entries match, later ones overwrite the earlier keys.
                    if (it.contains("开")&&isOpen){
                        param.lcode?.let { code -> request.put("code",code) }
                        param.deviceCode?.let { code -> request.put("deviceCode",code) }
                        param.infoCode?.let { code -> request.put("infoCode",code) }
                        param.localeDeviceAttr?.let { code -> request.put("localeDeviceAttr",code) }
                        param.pointId?.let { code -> request.put("pointId",code) }
                        param.pointInfoId?.let { code ->
                            request["pointInfoId"] = code
                        }
                        // Defaults to "1" when opening, and to "0" when closing below, if the
                        // entry has no code.
                        request["param"] = param.code ?:"1"
                    }
                    if (it.contains("关")&&!isOpen){
                        param.lcode?.let { code -> request.put("code",code) }
                        param.deviceCode?.let { code -> request.put("deviceCode",code) }
                        param.infoCode?.let { code -> request.put("infoCode",code) }
                        param.localeDeviceAttr?.let { code -> request.put("localeDeviceAttr",code) }
                        param.pointId?.let { code -> request.put("pointId",code) }
                        param.pointInfoId?.let { code ->
                            request["pointInfoId"] = code
                        }
                        request["param"] = param.code?:"0"
                    }
                }
            }
        }
        // Invoked even when params is null or no entry matched.
        methodInvoke?.invoke(request,position,isOpen)
    }
}

/*
 * Shows a list of socket devices in a RecyclerView, or one placeholder row when there is no data.
 * Each row binds the device name, its online state, its on/off state and either a collect icon or
 * a checkbox, depending on `type`. Tapping the state icon opens a confirmation dialog. On confirm,
 * `operate` fills the shared `request` map from the device params that match the target state and
 * hands it to `onCheckedChangeListener`. The same map instance is cleared and refilled on every
 * operation, so a listener that keeps it will see later contents.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.entrancelib.R

class SocketAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * When this is null or empty, getItemCount returns 1 and getItemViewType returns -1, so a single
   * empty row is shown.
   */
  var data: List<LightDevice>? = null
  /**
   * Copied into itemView.isSelected for every device row.
   */
  var isArrayItem = false
  /**
   * Fired after a tap on the collect frame, with the checkbox state that the tap has just toggled.
   */
  var onSelectListener: ((lightDevice: LightDevice, isSelect: Boolean, position: Int) -> Unit)? =
      null
  var onCollectListener: ((device: LightDevice) -> Unit)? = null
  /**
   * Receives the shared `request` map, the row position and the requested on state.
   */
  var onCheckedChangeListener: ((request: java.util.HashMap<String, Any>, position: Int, checked: Boolean) -> Unit)? = null
  var hint = "当前还没有收藏照明哦~"
  /**
   * Any value other than "0" or "1" leaves the checkbox and collect icon visibility unchanged, so
   * a recycled view keeps whatever it had before.
   */
  var type = "0"//0普通显示，1显示勾选框
  /**
   * Reused across operations; `operate` clears it before each fill.
   */
  private val request = java.util.HashMap<String, Any>()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // -1 comes from getItemViewType and is returned only while `data` is null or empty.
    return if (viewType == -1) {
      EmptyViewHolder(
          LayoutInflater.from(parent.context).inflate(
              R.layout.item_empty,
              parent,
              false
          )
      )
    } else {
      ViewHolder(
          LayoutInflater.from(parent.context).inflate(
              R.layout.entrance_item_light_mine,
              parent,
              false
          )
      )
    }
  }

  override fun getItemCount(): Int {
    val list = data
    // For example, null or an empty list gives 1 row, and a list of 3 devices gives 3 rows.
    return if (list.isNullOrEmpty()) 1 else list.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is EmptyViewHolder) {
      holder.mBtnAddVideo.visibility = View.GONE
      holder.mIvVideo.setImageResource(R.drawable.icon_light_empty)
      holder.mTvHint.text = hint
    } else if (holder is ViewHolder) {
      data?.run {
        // Safe to index directly, because a device row is only created when `data` has items.
        val device = get(position)
        holder.itemView.isSelected = isArrayItem
        if (device.isCollect) {
          holder.mIvLightCollect.setImageResource(R.drawable.icon_collected)
        } else {
          holder.mIvLightCollect.setImageResource(R.drawable.icon_uncollected)
        }
        holder.mCheckBox.isChecked=device.isArraySelect
        // Registered again on each bind, replacing the listener left on a recycled view. One tap
        // both reports the collect action and flips the checkbox.
        holder.mFLLightCollect.clickWithTrigger {
          onCollectListener?.invoke(device)
          holder.mCheckBox.isChecked=!holder.mCheckBox.isChecked
          onSelectListener?.invoke(device,holder.mCheckBox.isChecked,position)
        }
        holder.mTvLightName.text = device.pointPositionName ?: "暂无"
        // A null, empty or "0" onlineState counts as offline, and any other value counts as
        // online.
        if (device.onlineState.isNullOrEmpty() || device.onlineState == "0") {
          holder.mViewState.isSelected = false
          holder.mTvLightState.text = "离线"
        } else {
          holder.mViewState.isSelected = true
          holder.mTvLightState.text = "在线"
        }
        // When isChange is true, isSelect is left as it was set elsewhere. Otherwise a switchState
        // of "1" gives true, and null, "" or "0" gives false.
        if (!device.isChange) {
          device.isSelect = !device.switchState.isNullOrEmpty() && device.switchState != "0"
        }

        when (type) {
          "0" -> {
            holder.mCheckBox.visibility = View.GONE
            holder.mIvLightCollect.visibility = View.VISIBLE
          }
          "1" -> {
            holder.mCheckBox.visibility = View.VISIBLE
            holder.mIvLightCollect.visibility = View.GONE
          }
        }
        holder.mIvLightState.setImageResource(if (device.isSelect) R.drawable.icon_socket_open else R.drawable.icon_socket_close)
        if (device.isSelect) {
          holder.mTvLightOpenOrClose.text = "on"
        } else {
          holder.mTvLightOpenOrClose.text = "off"
        }
        // A device with no params gets a disabled state icon.
        if (device.params.isNullOrEmpty()) {
          holder.mIvLightState.isEnabled = false
        } else {
          holder.mIvLightState.isEnabled = true
          holder.mIvLightState.clickWithTrigger {
            //类型1下不执行开关操作
            if (type == "1") return@clickWithTrigger
            // The target state is the inverse of the current one, so an "on" device asks to switch
            // off.
            showOperateHint(device, holder.itemView.context, !device.isSelect, position)
          }
        }
      }
    }
  }

  /**
   * Only item index 0, the confirm button, runs `operate`. The dialog cannot be cancelled or
   * dismissed with back.
   */
  internal fun showOperateHint(
    lightDevice: LightDevice,
    context: Context,
    isChecked: Boolean,
    position: Int
  ) {
    val alertView = AlertView(
        null, "确认操作--" + lightDevice.pointPositionName, "取消", arrayOf("确认"), null,
        context, AlertView.Style.Alert, object : OnItemClickListener {
      override fun onItemClick(o: Any?, i: Int) {
        when (i) {
          0 -> operate(lightDevice, isChecked, position)
        }
      }
    }
    )
    alertView.setCancelable(false).setBackEnable(false)
    alertView.show()
  }

  /**
   * Each param whose name contains "开" fills the map when opening, and each whose name contains
   * "关" fills it when closing. A later matching param overwrites the keys set by an earlier one.
   * If no param matches, the map holds only flag and time.
   */
  private fun operate(lightDevice: LightDevice, isOpen: Boolean, position: Int) {
    request.clear()
    if (lightDevice.params != null) {

      lightDevice.params?.forEach { param ->
        val name = param.name
        if(name!=null) {
          //开
          if (name.contains("开") && isOpen) {
            param.lcode?.let { request["code"] = it }
            param.deviceCode?.let { request["deviceCode"] = it }
            param.infoCode?.let { request["infoCode"] = it }
            param.localeDeviceAttr?.let { request["localeDeviceAttr"] = it }
            param.pointId?.let { request["pointId"] = it }
            lightDevice.pointDeviceId?.let { request["pointDeviceId"] = it }
            param.pointInfoId?.let { request["pointInfoId"] = it }
            // A missing code falls back to "1" for open, and to "0" in the close branch.
            request["param"] = param.code ?: "1"
            request["openOrClose"] = "1"
          }
          //关闭
          if (name.contains("关") && !isOpen) {
            param.lcode?.let { request["code"] = it }
            param.deviceCode?.let { request["deviceCode"] = it }
            lightDevice.pointDeviceId?.let { request["pointDeviceId"] = it }
            param.infoCode?.let { request["infoCode"] = it }
            param.localeDeviceAttr?.let { request["localeDeviceAttr"] = it }
            param.pointId?.let { request["pointId"] = it }
            param.pointInfoId?.let { request["pointInfoId"] = it }
            request["param"] = param.code ?: "0"
            request["openOrClose"] = "0"
          }
        }
      }
    }
    // These two keys are added on every call, whether or not any param matched.
    request["flag"] = 1
    request["time"] = TimeUtils.getCurTimeMills()
    onCheckedChangeListener?.invoke(request, position, isOpen)
  }

  /**
   * The view type depends only on whether `data` has items, never on the position.
   */
  override fun getItemViewType(position: Int): Int {
    return if (data.isNullOrEmpty()) {
      -1
    } else {
      0
    }
  }

  /**
   * Placeholder row. Its button is always hidden in onBindViewHolder.
   */
  class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mBtnAddVideo: Button = itemView.findViewById(R.id.mBtnAddVideo)
    val mTvHint: TextView = itemView.findViewById(R.id.mTvHint)
    val mIvVideo: ImageView = itemView.findViewById(R.id.mIvVideo)
  }

  /**
   * Views for one device row, looked up once when the holder is created.
   */
  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mIvLightCollect: ImageView = itemView.findViewById(R.id.mIvLightCollect)
    val mIvLightState: ImageView = itemView.findViewById(R.id.mIvLightState)
    val mTvLightName: TextView = itemView.findViewById(R.id.mTvLightName)
    val mTvLightState: TextView = itemView.findViewById(R.id.mTvLightState)
    val mTvLightOpenOrClose: TextView = itemView.findViewById(R.id.mTvLightOpenOrClose)
    val mFLLightCollect = itemView.findViewById<FrameLayout>(R.id.mFLLightCollect)
    val mViewState = itemView.findViewById<View>(R.id.mViewState)
    val mCheckBox = itemView.findViewById<CheckBox>(R.id.mCheckBox)
  }
}

/*
 * Holds one device record (area, identity, state, camera access fields and air-conditioner
 * readings) so it can be passed between Android components as a Parcelable. writeToParcel flattens
 * the properties in a fixed sequence, and the nested Creator reads them back in exactly that
 * sequence before calling the constructor. Adding, removing or reordering a property therefore
 * means editing both methods and the constructor call together. Booleans travel as ints, and the
 * params list travels as a presence flag, a count and then each element.
 */
package com.quanebex.baselib.data.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class, equals, hashCode and copy use every constructor property, so changing a var
 * while the object sits in a hash-based collection changes its hash.
 */
data class LightDevice(
    var areaId: String? = null,//区id
    var areaName: String? = null,//区名字
    var areaParentId: String? = null,//区父id
    var areaParentName: String? = null,//区父名字
    var isCollect: Boolean = false,//是否收藏
    var isSelect: Boolean = false,//是否选择
    var isChange: Boolean = false,//是否改变
    var isArraySelect: Boolean = false,//是否阵列选择
    var onlineState: String? = null,//在线状态
    var params: MutableList<Param>? = null,//参数
    var pointDeviceCode: String? = null,//设备码
    var pointDeviceId: String? = null,//设备ID
    var pointDeviceName: String? = null,// 设备名字
    var pointDeviceTypeId: String? = null,//设备类型id
    var pointDeviceTypeName: String? = null,//设备类型名字
    var pointPositionName: String? = null,//位置名字
    var areaInfo: String? = null,//区信息
    var positionId: String? = null,//位置id

    var switchState: String? = null,//开关状态
    var systemCode: String? = null,//系统码
    var systemIds: String? = null,//系统id

    var imgBase64: String? = null,//图像base64

    /**
     * 安防设备
     */
    var rtmpUrl: String? = null,//播放地址
    var ip: String? = null,//设备IP
    var password: String? = null,//密码
    var port: String? = null,//端口
    var userName: String? = null,//用户名

    var factory: String? = null,//厂家


    /**
     *  空调 数据
     */

    var currentModel: String? = null,//当前状态
    var currentRoomTemperature: String? = null,//当前房间温度
    var currentRunStatus: String? = null,//当前运行状态
    var currentSettedTemperature: String? = null,//当前设置温度
    var currentSpeed: String? = null,//当前风速
) : Parcelable {
    /**
     * Returning 0 reports that the flattened form holds no special objects such as file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(areaId)
        parcel.writeString(areaName)
        parcel.writeString(areaParentId)
        parcel.writeString(areaParentName)
        // Each Boolean is written as 1 or 0, and createFromParcel treats any non-zero int as true.
        parcel.writeInt(if (isCollect) 1 else 0)
        parcel.writeInt(if (isSelect) 1 else 0)
        parcel.writeInt(if (isChange) 1 else 0)
        parcel.writeInt(if (isArraySelect) 1 else 0)
        parcel.writeString(onlineState)
        // presence flag, then the count and each element
        if (params != null) {
            parcel.writeInt(1)
            // The count comes before the elements so the reader can size its list and loop exactly
            // that many times; a two-element list writes 1, 2 and then two Param bodies, while an
            // empty list writes 1, 0 and reads back as an empty list rather than null.
            parcel.writeInt(params!!.size)
            for (param in params!!) {
                // Each element is written with flags 0 rather than the flags passed to this
                // method.
                param.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // From here on, every String is written in the same order the Creator reads it, so
        // inserting a field here shifts every later read.
        parcel.writeString(pointDeviceCode)
        parcel.writeString(pointDeviceId)
        parcel.writeString(pointDeviceName)
        parcel.writeString(pointDeviceTypeId)
        parcel.writeString(pointDeviceTypeName)
        parcel.writeString(pointPositionName)
        parcel.writeString(areaInfo)
        parcel.writeString(positionId)

        parcel.writeString(switchState)
        parcel.writeString(systemCode)
        parcel.writeString(systemIds)

        parcel.writeString(imgBase64)

        parcel.writeString(rtmpUrl)
        parcel.writeString(ip)
        parcel.writeString(password)
        parcel.writeString(port)
        parcel.writeString(userName)
        parcel.writeString(factory)

        // The air-conditioner readings are written last, so the Creator must also read them last.
        parcel.writeString(currentModel)
        parcel.writeString(currentRoomTemperature)
        parcel.writeString(currentRunStatus)
        parcel.writeString(currentSettedTemperature)
        parcel.writeString(currentSpeed)
    }

    /**
     * Reads must mirror writeToParcel one for one; a single missing or extra read misaligns every
     * value after it.
     */
    class Creator : Parcelable.Creator<LightDevice> {
        override fun createFromParcel(`in`: Parcel): LightDevice {
            val areaId = `in`.readString()
            val areaName = `in`.readString()
            val areaParentId = `in`.readString()
            val areaParentName = `in`.readString()
            val isCollect = `in`.readInt() != 0
            val isSelect = `in`.readInt() != 0
            val isChange = `in`.readInt() != 0
            val isArraySelect = `in`.readInt() != 0
            val onlineState = `in`.readString()
            val params: MutableList<Param>?
            if (`in`.readInt() != 0) {
                // The loop counts this size down to zero, so a size of 3 reads three Param
                // entries.
                var size = `in`.readInt()
                val list = ArrayList<Param>(size)
                while (size != 0) {
                    // Relies on Param.CREATOR consuming exactly the bytes that Param.writeToParcel
                    // produced, or the following strings are read from the wrong position.
                    list.add(Param.CREATOR.createFromParcel(`in`) as Param)
                    size--
                }
                params = list
            } else {
                params = null
            }
            val pointDeviceCode = `in`.readString()
            val pointDeviceId = `in`.readString()
            val pointDeviceName = `in`.readString()
            val pointDeviceTypeId = `in`.readString()
            val pointDeviceTypeName = `in`.readString()
            val pointPositionName = `in`.readString()
            val areaInfo = `in`.readString()
            val positionId = `in`.readString()
            val switchState = `in`.readString()
            val systemCode = `in`.readString()
            val systemIds = `in`.readString()
            val imgBase64 = `in`.readString()
            val rtmpUrl = `in`.readString()
            val ip = `in`.readString()
            val password = `in`.readString()
            val port = `in`.readString()
            val userName = `in`.readString()
            val factory = `in`.readString()
            val currentModel = `in`.readString()
            val currentRoomTemperature = `in`.readString()
            val currentRunStatus = `in`.readString()
            val currentSettedTemperature = `in`.readString()
            val currentSpeed = `in`.readString()
            // Arguments are positional, so their order must match the constructor's property
            // order.
            return LightDevice(
                areaId, areaName, areaParentId, areaParentName, isCollect, isSelect, isChange,
                isArraySelect, onlineState, params, pointDeviceCode, pointDeviceId, pointDeviceName,
                pointDeviceTypeId, pointDeviceTypeName, pointPositionName, areaInfo, positionId,
                switchState, systemCode, systemIds, imgBase64, rtmpUrl, ip, password, port, userName,
                factory, currentModel, currentRoomTemperature, currentRunStatus,
                currentSettedTemperature, currentSpeed
            )
        }

        /**
         * Gives the framework a null-filled array of the requested length.
         */
        override fun newArray(size: Int): Array<LightDevice?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LightDevice> = Creator()
    }
}

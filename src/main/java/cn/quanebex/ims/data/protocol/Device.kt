package cn.quanebex.ims.data.protocol

/**
 * 扫码得到的设备
 */
data class Device(
        var deviceName: String? = null,
        var projectId: String? = null,
        var projectName: String? = null,
        var regionId: String? = null,
        var regionName: String? = null,
        var regionFullName: String? = null
)

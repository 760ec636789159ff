package cn.quanebex.ims.data.protocol

import java.io.Serializable

/**
 * 附件：fileType 为 picture、video 或 audio
 */
data class Attachement(
        var url: String? = null,
        var fileType: String? = null
) : Serializable

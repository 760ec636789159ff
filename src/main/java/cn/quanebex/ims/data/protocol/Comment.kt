package cn.quanebex.ims.data.protocol

/**
 * 故障评价
 */
data class Comment(
        var valuationTime: Long = 0,
        var content: String? = null,
        var attachements: List<Attachement>? = null,
        var quality: Int = 0,//维修质量
        var attitude: Int = 0,//服务态度
        var efficiency: Int = 0//服务效率
)

/*
 * Shared content type for uploads; parse yields null on malformed text, hence the nullable type.
 */
package cn.quanebex.ims.upload

import okhttp3.MediaType

/**
 * 上传用的 MediaType
 */
object MediaTypes {
    @JvmField
    val APPLICATION_OCTET_STREAM_TYPE: MediaType? = MediaType.parse("application/octet-stream")
}

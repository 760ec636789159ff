/*
 * Receives byte counts and failures from UploadProgressRequestBody while a body is written.
 */
package cn.quanebex.ims.upload

/**
 * 上传进度回调，percent 为 0 到 100
 */
interface UCallback {
    fun onProgress(currentLength: Long, totalLength: Long, percent: Float)

    fun onFail(errCode: Int, errMsg: String)
}

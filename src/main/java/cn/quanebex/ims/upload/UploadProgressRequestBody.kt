/*
 * Routes the wrapped body's bytes through a counting sink and reports the running total after
 * every write to that sink.
 */
package cn.quanebex.ims.upload

import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

/**
 * Wraps a RequestBody and reports to the callback how much of it has been written.
 */
class UploadProgressRequestBody(private val delegate: RequestBody, private val callback: UCallback) : RequestBody() {

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long {
        return try {
            // A length that can't be read becomes -1, which marks it unknown.
            delegate.contentLength()
        } catch (e: IOException) {
            -1
        }
    }

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        val countingSink = object : ForwardingSink(sink) {
            var written = 0L
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                // With total 2000 and 500 written, percent is 25; an unknown or zero total reports
                // 0.
                val percent = if (total > 0) written * 100f / total else 0f
                callback.onProgress(written, total, percent)
            }
        }
        // Buffered over the counting sink; the flush pushes the last buffered bytes through it so
        // they are counted before writeTo returns.
        val bufferedSink = Okio.buffer(countingSink)
        try {
            delegate.writeTo(bufferedSink)
            bufferedSink.flush()
        } catch (e: IOException) {
            callback.onFail(-1, e.message ?: e.toString())
            // Rethrown so the request fails as well as the callback hearing of it.
            throw e
        }
    }
}

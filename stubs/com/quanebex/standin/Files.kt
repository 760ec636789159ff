/*
 * Stand-in for the file server (see StandIn): an upload on base_upload_file_url keeps the file in
 * memory and answers its path under base_file_url, where the file is served back.
 */
package com.quanebex.standin

object Files : Area {
    override val base = "base_upload_file_url"

    override val routes: Map<String, Handler> = mapOf(
            "file/upload/upload" to { request ->
                val (name, bytes) = request.files.values.firstOrNull() ?: return@to StandIn.fail("10020", "没有上传文件")
                val stored = "${StandIn.state.files.size + 1}-" + name.substringAfterLast('/')
                StandIn.state.files[stored] = bytes
                StandIn.ok("uploads/$stored", "上传成功")
            })

    /** The bytes of an uploaded file that this path names, if it names one. */
    fun file(path: String) = StandIn.state.files[path.removePrefix("/files/uploads/")]
            ?.takeIf { path.startsWith("/files/uploads/") }
}

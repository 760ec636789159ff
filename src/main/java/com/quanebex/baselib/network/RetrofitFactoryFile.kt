/*
 * A singleton sharing the parent's headers and timeouts; base_upload_file_url is read again on
 * each rebuild.
 */
package com.quanebex.baselib.network

/**
 * Builds services against base_upload_file_url.
 */
class RetrofitFactoryFile private constructor() : RetrofitFactory({ BaseUrls.base_upload_file_url }) {
    companion object {
        @JvmField
        val instance = RetrofitFactoryFile()

        fun getInstance() = instance
    }
}

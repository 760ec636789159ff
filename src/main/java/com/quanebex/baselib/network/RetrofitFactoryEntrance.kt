/*
 * A singleton whose URL supplier reads base_entrance_url at construction and again on every
 * retoreRetrofit.
 */
package com.quanebex.baselib.network

/**
 * Builds services against base_entrance_url.
 */
class RetrofitFactoryEntrance private constructor() : RetrofitFactory({ BaseUrls.base_entrance_url }) {
    companion object {
        @JvmField
        val instance = RetrofitFactoryEntrance()

        fun getInstance() = instance
    }
}

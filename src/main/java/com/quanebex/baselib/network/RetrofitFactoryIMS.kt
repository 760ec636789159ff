/*
 * A singleton sharing the parent's client setup; base_ims_url is reread whenever retoreRetrofit
 * rebuilds.
 */
package com.quanebex.baselib.network

/**
 * Builds services against base_ims_url.
 */
class RetrofitFactoryIMS private constructor() : RetrofitFactory({ BaseUrls.base_ims_url }) {
    companion object {
        @JvmField
        val instance = RetrofitFactoryIMS()

        fun getInstance() = instance
    }
}

/*
 * Builds one Retrofit per instance from a base URL supplier, an OkHttp client that logs and adds
 * common headers, Gson conversion and RxJava 2 call adapters. Services from create stay bound to
 * the Retrofit that was current when they were made. Create them again after retoreRetrofit.
 */
package com.quanebex.baselib.network

import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.NetworkUtils
import com.quanebex.baselib.utils.PhoneUtils
import com.quanebex.baselib.utils.SPStaticUtils

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds services against base_url; the other factories extend it with their own BaseUrls member.
 * The base URL is read again by retoreRetrofit, after the server address has changed.
 */
open class RetrofitFactory protected constructor(private val baseUrl: () -> String) {
    /**
     * 拦截器，可以配置统一的头
     */
    private val interceptor = Interceptor { chain ->
        val builder = chain.request().newBuilder()
            .addHeader("ip", NetworkUtils.getIp())
            .addHeader("clientKey", PhoneUtils.getPhoneVersion())
            .addHeader("token", SPStaticUtils.getString("token"))
        // The headers are read on every request, so a changed token goes out without rebuilding
        // the client.
        chain.proceed(builder.build())
    }

    /**
     * This must stay below interceptor. Property initializers run in declaration order, and
     * build() reaches interceptor through initClient during construction.
     */
    private var retrofit: Retrofit = build()

    companion object {
        @JvmField
        val instance = RetrofitFactory { BaseUrls.base_url }

        fun getInstance() = instance
    }

    /**
     * RxJava2CallAdapterFactory.create() runs each call synchronously on the subscribing thread,
     * so callers pick the thread with subscribeOn.
     */
    private fun build(): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(initClient())
        .build()

    fun retoreRetrofit() {
        retrofit = build()
    }

    private fun initClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        // The level is fixed when the client is built, so a later change only applies after
        // retoreRetrofit.
        logging.level = if (AppUtils.isAppDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        // Logging is added before the header interceptor, so the logged request lacks the ip,
        // clientKey and token headers.
        return OkHttpClient.Builder()
            .addInterceptor(logging)
            .addInterceptor(interceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)
}

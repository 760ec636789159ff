/*
 * Builds one shared Retrofit on BaseUrls.base_user_url, backed by an OkHttp client that logs
 * traffic in debug builds and adds ip, clientKey and token headers to every request. create
 * returns service proxies from whichever Retrofit is current when it is called. retoreRetrofit
 * builds a replacement on the same URL.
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

class RetrofitFactoryUser private constructor() {
    /**
     * 拦截器，可以配置统一的头
     */
    private val interceptor = Interceptor { chain ->
        val request = chain.request()
        // The token is read from SPStaticUtils on each request, so a newly saved token applies at
        // once without rebuilding anything.
        val builder = request.newBuilder()
            .addHeader("ip", NetworkUtils.getIp())
            .addHeader("clientKey", PhoneUtils.getPhoneVersion())
            .addHeader("token", SPStaticUtils.getString("token"))//token
        val response = chain.proceed(builder.build())
        response
    }

    private var retrofit: Retrofit
    /**
     * 懒加载单例
     */
    companion object {
        /**
         * Renames the Java getter to instance() so it does not clash on the JVM with getInstance()
         * below; lazy creates the single instance once, even under concurrent first access.
         */
        @get:JvmName("instance")
        val instance: RetrofitFactoryUser by lazy { RetrofitFactoryUser() }

        fun getInstance() = instance
    }

    /**
     * 初始化retrofit
     */
    init {
        retrofit = Retrofit.Builder()
            .baseUrl(BaseUrls.base_user_url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(initClient())
            .build()
    }

    /**
     * Uses the same URL as init, so this only yields a new Retrofit and OkHttp client; services
     * created earlier keep the old ones.
     */
    fun retoreRetrofit(){
        retrofit = Retrofit.Builder()
            .baseUrl(BaseUrls.base_user_url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(initClient())
            .build()
    }

    /**
     * 创建okhttp
     */
    private fun initClient(): OkHttpClient {
        // The logging interceptor is added first and so runs first, meaning logged requests lack
        // the headers attached by the second interceptor.
        return OkHttpClient.Builder()
            .addInterceptor(initInterceptor())
            .addInterceptor(interceptor)
            .connectTimeout(10, TimeUnit.SECONDS) //设置连接超时时间
            .readTimeout(10, TimeUnit.SECONDS) //设置读取超时时间
            .build()

    }

    /**
     * 设置日志拦截器，调试时输出请求内容
     */
    private fun initInterceptor(): Interceptor {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // BODY logs full headers and bodies in debug builds; NONE disables logging otherwise.
        httpLoggingInterceptor.level =
            if (AppUtils.isAppDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        return httpLoggingInterceptor
    }

    /**
     * 获取对应的Service
     *
     * @param service Service 的 class
     * @param <T>     Service 的类型
     * @return Service
     */
    fun <T> create(service: Class<T>): T {
        return retrofit.create(service)
    }
}

/*
 * Builds one shared Retrofit backed by an OkHttp client that logs traffic in debug builds and adds
 * ip, clientKey and token headers to every request. The instance starts on BaseUrls.base_url.
 * retoreRetrofit swaps in a new Retrofit on BaseUrls.base_user_url. create returns service proxies
 * from whichever Retrofit is current when it is called.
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

class RetrofitFactoryMyHome private constructor() {
    private val token =
        "YOUR_TOKEN"

    /**
     * 拦截器，可以配置统一的头
     */
    private val interceptor = Interceptor { chain ->
        val request = chain.request()
        // The token header is read from SPStaticUtils on every request, so a token saved after
        // startup is sent without rebuilding the client.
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
         * Renames the Java getter to instance() so it does not clash on the JVM with the
         * getInstance() function below; lazy builds the single instance once, even under
         * concurrent first access.
         */
        @get:JvmName("instance")
        val instance: RetrofitFactoryMyHome by lazy { RetrofitFactoryMyHome() }

        fun getInstance() = instance
    }

    /**
     * 初始化retrofit
     */
    init {
        retrofit = Retrofit.Builder()
            .baseUrl(BaseUrls.base_url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(initClient())
            .build()
    }

    /**
     * Switches to BaseUrls.base_user_url with a fresh OkHttp client; services created before this
     * call stay bound to the old Retrofit and URL.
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
        // Interceptors run in the order added, so the logger sees each request before the ip,
        // clientKey and token headers are attached.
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
        // Debug builds log full headers and bodies; other builds log nothing.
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

/*
 * At start-up, stores the application in the companion for static lookups, initialises Utils and
 * turns on router logging in debug builds. It then registers the route indexes, which must happen
 * before ARouter.init runs.
 */
package com.quanebex.baselib

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.Utils

/**
 * Holds the application context and starts the utilities and the router.
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        Utils.init(this)
        if (AppUtils.isAppDebug()) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        registerRoutes()
        ARouter.init(this)
    }

    /**
     * Registers the route indexes that arouter-compiler generates (the app's, and the router's own
     * services) before the router starts, as its register plugin does at build time, so routes
     * resolve without scanning the installed dex files.
     */
    private fun registerRoutes() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (module in listOf("arouterapi", "app")) {
            for (index in listOf("Root", "Providers")) {
                // Four classes in all, two per module: for module app and index Root this names
                // ARouter$$Root$$app in the routes package, and the escaped dollars keep Kotlin
                // from reading templates.
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$index\$\$$module")
            }
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @get:JvmName("context")
        lateinit var context: Context

        @JvmStatic
        fun getContext(): Context = context
    }
}

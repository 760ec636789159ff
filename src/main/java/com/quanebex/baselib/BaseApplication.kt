package com.quanebex.baselib

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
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
        ARouter.init(this)
        registerRoutes()
    }

    /**
     * Loads the route groups from the index that arouter-compiler generates for this app, as the
     * router's register plugin would, so routes resolve without scanning the installed dex files.
     */
    private fun registerRoutes() {
        val root = Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$app")
        val groups = HashMap<String, Class<out IRouteGroup>>()
        (root.newInstance() as IRouteRoot).loadInto(groups)
        groups.values.forEach { ARouter.getInstance().addRouteGroup(it.newInstance()) }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @get:JvmName("context")
        lateinit var context: Context

        @JvmStatic
        fun getContext(): Context = context
    }
}

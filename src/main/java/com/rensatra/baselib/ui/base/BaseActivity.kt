/*
 * Base activity for the app: on creation it applies light status bar mode and stores itself as
 * mContext, on destruction it is removed from ActivityUtils' tracking, and its resources are
 * scaled to a design width.
 */
package com.rensatra.baselib.ui.base

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle

import com.rensatra.baselib.helper.StatusBarHelper
import com.quanebex.baselib.utils.ActivityUtils
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.baselib.utils.ToastUtils
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

abstract class BaseActivity : RxAppCompatActivity() {
    lateinit var mContext: Activity
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarLightMode(this)
        mContext = this
    }


    override fun onDestroy() {
        super.onDestroy()
        //移出activity
        ActivityUtils.finishActivity(this)
    }

    /** 短时间显示Toast */
    protected fun toast(str: String) {
        // Posted to the UI thread so subclasses can call it from background threads.
        runOnUiThread { ToastUtils.showShort(str) }
    }

    override fun getResources(): Resources {
        // Every resource lookup goes through AdaptScreenUtils, scaled against a width of 750.
        return AdaptScreenUtils.adaptWidth(super.getResources(), 750)
    }
}

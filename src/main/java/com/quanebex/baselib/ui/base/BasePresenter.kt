package com.quanebex.baselib.ui.base

import android.content.Context

import com.quanebex.baselib.utils.NetworkUtils
import com.trello.rxlifecycle2.LifecycleProvider

open class BasePresenter<T : BaseView> {
    private var view: T? = null

    /**
     * The attached view, read without a null check as a platform value: it is null before
     * attachView and after destroyView.
     */
    @Suppress("UNCHECKED_CAST")
    var mView: T
        get() = view as T
        set(value) {
            view = value
        }
    lateinit var mProvider: LifecycleProvider<*>
    lateinit var mContext: Context

    fun checkNetWork(): Boolean {
        if (NetworkUtils.isConnected()) {
            return true
        }
        // A view must be attached first, or the !! throws a NullPointerException.
        mView!!.onError("网络未连接")
        return false
    }

    /**
     * 绑定view
     *
     * @param view view
     */
    fun attachView(view: T) {
        this.mView = view
    }

    /**
     * 是否与View建立连接
     */
    fun isAttach(): Boolean {
        return null != view
    }

    /**
     * Repeated calls do nothing; mProvider and mContext stay set.
     */
    fun destroyView() {
        if (isAttach()) {
            this.view = null
        }
    }
}

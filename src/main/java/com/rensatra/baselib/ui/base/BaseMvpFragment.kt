/*
 * MVP fragment base that wires a presenter to itself and shows or hides a loading dialog as a
 * BaseView. In onCreate the subclass builds the presenter, which then gets the activity and this
 * fragment. The dialog is dropped in onDestroyView and rebuilt in onViewCreated.
 */
package com.rensatra.baselib.ui.base

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import com.rensatra.baselib.widget.dialog.ProgressDialog
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView

abstract class BaseMvpFragment<T : BasePresenter<*>> : BaseFragment(), BaseView {
    var mProgressLoading: ProgressDialog? = null

    lateinit var mPresenter: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must assign mPresenter, as the lines below read it and lateinit throws if it is unset.
        initPresenterAndView()
        // Needs the fragment attached, since activity!! throws when it is null.
        mProgressLoading = ProgressDialog(activity!!)
        mPresenter!!.setMContext(activity!!)
        mPresenter!!.setMProvider(this)
    }

    /** 显示Loading */
    override fun showDialog() {
        mProgressLoading?.showLoading()
    }

    /** 取消Loading */
    override fun hideDialog() {
        mProgressLoading?.hideLoading()
    }

    /**mvp模式：初始化 presenter ,并绑定一个 view*/
    abstract fun initPresenterAndView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated when the view returns from the back stack without onCreate running again.
        if (mProgressLoading == null) {
            mProgressLoading = ProgressDialog(activity!!)
        }
    }

    override fun onDestroyView() {
        mProgressLoading?.hideLoading()
        // Nulling it lets onViewCreated build a new dialog when the view is recreated.
        mProgressLoading = null
        super.onDestroyView()
        val view = view
        unbindDrawables(view)
    }

    /**
     * 防止Fragment泄露
     * @param view
     */
    private fun unbindDrawables(view: View?) {
        if (view != null) {
            if (view.background != null) {
                val background = view.background
                background.setCallback(null)
            }
            // AdapterView is skipped because it does not support removeAllViews.
            if (view is ViewGroup && view !is AdapterView<*>) {
                for (i in 0 until view.childCount) {
                    unbindDrawables(view.getChildAt(i))
                }
                (view as ViewGroup).removeAllViews()
            }
        }
    }


    /**
     * Errors from the presenter are shown as a short toast.
     */
    override fun onError(text: String) {
        toast(text)
    }

}

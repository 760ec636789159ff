/*
 * Base activity that runs a fixed setup sequence in onCreate: layout, subclass presenter setup,
 * progress dialog, presenter wiring, status bar styling, then initView and initListener. The
 * BaseView loading and error callbacks go to a ProgressDialog and a centered toast. onDestroy
 * detaches the presenter before dropping the dialog. Every getResources call passes through
 * AdaptScreenUtils.adaptWidth with 750.
 */
package com.quanebex.baselib.ui.base

import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.transition.Explode
import android.transition.Fade
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.annotation.RequiresApi
import androidx.core.graphics.ColorUtils

import com.rensatra.baselib.helper.StatusBarHelper
import com.rensatra.baselib.widget.dialog.ProgressDialog
import com.quanebex.baselib.R
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.baselib.widget.TitleBar
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

abstract class BaseMVPActivity<T : BasePresenter<*>> : RxAppCompatActivity(), BaseView {
    /**
     * Must be assigned inside initPresenterAndView. The ?. calls below do not guard an unassigned
     * lateinit, which throws when read.
     */
    lateinit var mPresenter: T
    lateinit var mContext: RxAppCompatActivity
    var mProgressView: ProgressDialog? = null

    /**
     * 初始化Presenter ,在setContentView(initLayout())后面调用
     */
    abstract fun initPresenterAndView()

    abstract fun initLayout(): Int

    abstract fun initView()

    abstract fun initListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initLayout())
        // Runs after setContentView so subclasses can look up views, and before the presenter
        // wiring that reads mPresenter.
        initPresenterAndView()
        mProgressView = ProgressDialog(this)
        mContext = this
        // The presenter receives this activity as both mProvider and mContext before initView
        // runs, so calls from initView or initListener can use them.
        mPresenter?.mProvider = this
        mPresenter?.mContext = this
        setStatusBar(getStatusBarColor())
        StatusBarHelper.setStatusBarLightMode(this)

        initView()
        initListener()

    }


    fun initTitleBar(mTitleBar: TitleBar, title: String) {
        mTitleBar.addLeftBackImageButton().setOnClickListener({ back() })
        mTitleBar.setTitle(title)

    }


    override fun showDialog() {
        // The dialog is null after onDestroy, so late calls do nothing.
        if (mProgressView != null)
            mProgressView!!.showLoading()
    }

    override fun hideDialog() {
        if (mProgressView != null)
            mProgressView!!.hideLoading()
    }

    override fun onError(text: String) {
        ToastUtils.showShort(text)
        ToastUtils.setGravity(Gravity.CENTER, 0, 0)
    }

    private fun back() {
        finish()
    }

    //设置activity的退出入场动画效果
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun animExitEnter() {
        window.enterTransition = Fade().setDuration(1000)
        window.exitTransition = Explode().setDuration(1000)
        finishAfterTransition()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        mPresenter?.destroyView()
        mProgressView?.hideLoading()
        // Clearing the dialog makes showDialog and hideDialog no-ops after destruction.
        mProgressView = null
        super.onDestroy()
    }

    protected fun setStatusBar(color: Int) {
        //6.0以上修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = color
            // Luminance at or above 0.5 counts as light, so white (1.0) sets the light-status-bar
            // flag and darker colors write 0. Either assignment replaces all other system UI
            // flags.
            if (isLightColor(color)) {
                //判断是否为亮色更改字体颜色
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    private fun isLightColor(color: Int): Boolean {
        return ColorUtils.calculateLuminance(color) >= 0.5
    }

    /**
     * This function is not open, so onCreate always uses white. A subclass can call setStatusBar
     * again with another color.
     */
    protected fun getStatusBarColor(): Int {
        return ResourceUtils.getColor(R.color.white)
    }

    override fun getResources(): Resources {
        return AdaptScreenUtils.adaptWidth(super.getResources(), 750)
    }
}

/*
 * Turns request failures and server codes into UI feedback: a BaseException's message goes to the
 * view, a socket timeout gets a fixed network message, and code 406 (or string codes 406 and
 * 10099) opens a non-cancelable offline dialog on the top activity. Both dialog buttons wipe the
 * stored login data and finish all activities; the positive button first routes to the login
 * screen. A shared flag keeps the dialog from stacking across repeated calls.
 */
package com.rensatra.baselib.rx

import com.alibaba.android.arouter.launcher.ARouter
import com.rensatra.baselib.widget.dialog.alert.NormalDialog
import com.rensatra.baselib.widget.dialog.alert.OnNegativeClickListener
import com.rensatra.baselib.widget.dialog.alert.OnPositiveClickListener
import com.quanebex.baselib.R
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.ActivityUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPUtils
import com.kotlin.base.rx.BaseException

import android.view.View

import java.net.SocketTimeoutException

import kotlin.jvm.JvmStatic

object ExceptionHelper {
    /**
     * Set once the dialog is shown and cleared by its dismiss listener, so only one offline dialog
     * is open at a time.
     */
    private var isShowOfflineDialog: Boolean = false

    /**
     * 处理异常
     */
    @JvmStatic
    fun handleException(mView: BaseView, e: Throwable) {
        if (e is BaseException) {
            when (e.code) {
                // Code 406 returns early, so the view gets no error text for it, only the dialog.
                406 -> {
                    showOfflineDialog()
                    return
                }
            }
            mView.onError(e.msg)
        } else if (e is SocketTimeoutException) {
            // Throwables that are neither BaseException nor SocketTimeoutException produce no
            // message here.
            mView.onError("网络未连接")
        }
    }

    @JvmStatic
    fun handleException(code: String) {
        // Any code other than these two is ignored.
        when (code) {
            "406" -> showOfflineDialog()
            "10099" -> showOfflineDialog()
        }
    }

    private fun showOfflineDialog() {
        if (isShowOfflineDialog) {
            return
        }
        NormalDialog.Builder(ActivityUtils.getTopActivity())
                .setTitle(ResourceUtils.getString(R.string.downline))
                .setMessage(ResourceUtils.getString(R.string.account_login_another_place))
                .setNegativeText(ResourceUtils.getString(R.string.exit))
                .setCancelable(false) //点击空白处是否取消
                .setPositiveText(ResourceUtils.getString(R.string.login_in_again))
                .setOnDismissListener { isShowOfflineDialog = false }
                .setOnNegativeClickListener(object : OnNegativeClickListener {
                    override fun onClick(dialog: NormalDialog, view: View) {
                        dialog.dismiss()
                        deleteDatas()
                        ActivityUtils.finishAllActivities()
                    }
                })
                .setOnPositiveClickListener(object : OnPositiveClickListener {
                    override fun onClick(dialog: NormalDialog, view: View) {
                        dialog.dismiss()
                        // Login data is cleared before navigating, so the login screen does not
                        // find the old session.
                        deleteDatas()
                        ARouter.getInstance()
                                .build("/userCenter/login")
                                .withTransition(R.anim.slide_in_right, R.anim.slide_in_left)
                                .navigation()
                        ActivityUtils.finishAllActivities()
                    }
                })
                .show()
        isShowOfflineDialog = true
    }

    /**
     * Writes logged-out values over the login flag, user info, token and user id keys.
     */
    private fun deleteDatas() {
        SPUtils.getInstance().put("isLogin", false)
        SPUtils.getInstance().put("userInfo", "")
        SPUtils.getInstance().put("token", "")
        SPUtils.getInstance().put("userId", "")
    }
}

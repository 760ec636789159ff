/*
 * Handles logout, wallet authorization by password, and the bottom dialog that collects that
 * password. The dialog's input completion feeds the entered string to wallerAuthorization, which
 * posts it and sends the outcome to the view. The dialog field is shared by the listener
 * callbacks, so antuorizationPSDialog must run before any of them fire.
 */
package com.quanebex.clpc.MVP.main.presenter

import android.app.Activity
import android.view.Gravity

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.R
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.clpc.MVP.commonDialog.ChangePageListener
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.commonDialog.InputPSImp

import okhttp3.ResponseBody

class MySettingPresenter : BasePresenter<BaseView>() {
    private val service = MainServiceImpl()
    /**
     * Set only in antuorizationPSDialog; touching it in the listeners before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialog:CommonDialog
    // 退出登录
    fun loginOff() {
        service.loginOut()
            .execute(object : BaseObserver<ResponseBody>(mView as BaseView){
                // The logout response is ignored; errors go through BaseObserver's own handling.
                override fun onNext(t: ResponseBody) {
                }

            },mProvider)
    }

    /**
     * desc：
     * 请求授权
     */
      fun wallerAuthorization(encode: String) {

        val map = HashMap<String, Any>()
        // The string given by the caller is sent as-is under the "password" key.
        map["password"] = encode
        service.postWallerAuthorization(map)
            .execute(object :BaseObserver<ResponseBody>(mView as BaseView){
                override fun onNext(t: ResponseBody) {
                    val simpleObject = JsonUtils.json2SimpleObject(t.string())
                    if (simpleObject.result) {
                        // Reached only when result is true, so onSuccess always receives true
                        // here.
                        simpleObject.result.run {
                            mView.onSuccess(this)
                        }
                    } else {
                        mView.onError(simpleObject.message)
                    }
                }
            },mProvider)
    }

    /**
     * desc：授权密码输入弹窗
     */
    fun antuorizationPSDialog(mContext: Activity):CommonDialog{
        // Password input view with a random layout; on completion it starts the authorization
        // request with the entered string.
        var imp = InputPSImp.Builder(mContext)
            .setChangePageListener(object : ChangePageListener {
                override fun showToast(msg: String){
                    mView!!.onError(msg)
                }
                override fun dismiss() {
                    if (dialog!=null){
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }
                // Page changes from the input view are ignored here, while the dialog's own
                // listener below dismisses on them.
                override fun changePage(state: Int) {
                }

            }).onCompleteListener { s -> wallerAuthorization(s) }.setRandom(true).build()
        dialog = CommonDialog(mContext, R.style.custom_dialog2)
        // The dialog is passed to itself as well as holding the input view.
        dialog.build(imp, dialog)
        dialog.setChangePageListener(object : ChangePageListener {
            override fun showToast(msg: String){
                mView!!.onError(msg)
            }


            override fun dismiss() {
                if (dialog!=null){
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            }
            // Any page-change state from the dialog closes it if it is showing.
            override fun changePage(state: Int) {
                if (dialog!=null){
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }

            }

        })

        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
        } //此处可以设置dialog显示的位置
        window?.setWindowAnimations(R.style.dialogAnim)  //添加动画

        val dm = mContext.windowManager.defaultDisplay  // 获取屏幕宽、高用

        val lp = window?.attributes // 获取对话框当前的参数值
        lp?.width = dm.width  // 宽度
        // The dialog spans the full display width and 70% of the height, for example 1344 pixels
        // on a display 1920 pixels high.
        lp?.height = (dm.height * 0.7).toInt() // 高度
        window?.attributes = lp
        // Shown before it is returned, so callers get a dialog that is already visible.
        dialog.show()
        return dialog
    }
}

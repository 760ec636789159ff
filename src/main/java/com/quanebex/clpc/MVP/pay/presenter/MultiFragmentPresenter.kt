/*
 * Loads, deletes and cancels orders through MainServiceImpl and reports each outcome to the
 * BaseStatusView. toPay builds a bottom payment dialog with three pages: confirm payment, choose a
 * pay way and enter a password. All three pages share one CommonPayPresenter. The pages switch by
 * calling dialog.updateView from their ChangePageListener callbacks. Those callbacks read the
 * dialog and paymentImp fields only when they run, so both fields must be assigned before any
 * callback fires.
 */
package com.quanebex.clpc.MVP.pay.presenter

import android.app.Activity
import android.util.Log
import android.view.Gravity
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.MVP.commonDialog.ChangePageListener
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.commonDialog.CommonPayPresenter
import com.quanebex.clpc.MVP.commonDialog.ConfirmPaymentImp
import com.quanebex.clpc.MVP.commonDialog.InputPSImp
import com.quanebex.clpc.MVP.commonDialog.PayWaySelectImp
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.GroupCode
import com.quanebex.clpc.data.domain.Order
import java.util.HashMap
import okhttp3.ResponseBody

class MultiFragmentPresenter : BasePresenter<BaseStatusView>() {
    private val service = MainServiceImpl()
    /**
     * Assigned only inside toPay. Calling any listener that touches it before that assignment
     * throws an uninitialized-property error.
     */
    private lateinit var dialog: CommonDialog
    /**
     * The built confirm-payment page. The pay-way page returns here on state 2, and the outer
     * dialog returns here on any state other than 1.
     */
    private lateinit var paymentImp: ConfirmPaymentImp
    fun getOrderList(requestMap: HashMap<String, Any>) {
        // Only the list request tells the view about a missing network. delOrder and
        // postCancelBook just return.
        if (!checkNetWork()) {
            this.mView.showNetWorkError()
            return
        }
        execute(service.postOrderList(requestMap), object : BaseObserver<ResponseBody>(mView) {
            override fun onNext(t: ResponseBody) {
                val string = t.string()
                val pageList = JsonUtils.json2PageList(string, Order::class.java)
                // There are three outcomes. A failed parse or result false gives an error. Result
                // true with, say, 5 orders calls onSuccess with the page list. Result true with a
                // null or empty list calls showEmpty.
                if (pageList != null && pageList.result) {
                    if (pageList.obj != null && pageList.obj.list != null && pageList.obj.list.size > 0) {
                        mView.onSuccess(pageList)
                    } else {
                        mView.showEmpty()
                    }
                } else {
                    mView.onError("请求失败")
                }

            }
        }, mProvider)
    }

    fun delOrder(requestMap: HashMap<String, Any>) {
        if (!checkNetWork()) {
            return
        }
        // The progress dialog is shown before the request and hidden first thing in onNext.
        mView.showDialog()
        execute(service.postOrderDel(requestMap), object:BaseObserver<ResponseBody>(mView){
            override fun onNext(t: ResponseBody) {
                mView.hideDialog()
                val string = t.string()
                val obj = JsonUtils.json2SimpleObject(string)
                // A null parse and result false give the same error message. On success the view
                // gets the code 3, which postCancelBook also sends.
                if (obj == null) {
                    mView.onError("请求失败")
                } else {
                    if (obj.result) {
                        mView.onSuccess(3)
                    } else {
                        mView.onError("请求失败")
                    }
                }
            }
        },mProvider)
    }

    fun postCancelBook(requestMap: HashMap<String, Any>) {
        if(!checkNetWork()){
            return
        }
        mView.showDialog()
        execute(service.postCancelBook(requestMap),object :BaseObserver<ResponseBody>(mView){
            override fun onNext(t: ResponseBody) {
                mView.hideDialog()
                val string = t.string()
                val obj = JsonUtils.json2SimpleObject(string)
                // Handles the response exactly as delOrder does, including success code 3.
                if (obj == null) {
                    mView.onError("请求失败")
                } else {
                    if (obj.result) {
                        mView.onSuccess(3)
                    } else {
                        mView.onError("请求失败")
                    }
                }

            }
        },mProvider)
    }

    fun toPay(activity: Activity,des:String,money:Float,sn:String): CommonDialog {
        // One presenter carries type, sn, money and later payType for both the confirm page and
        // the password page.
        val presenter = CommonPayPresenter.instanse()
        presenter.mContext = activity
        presenter.type = "Dish_Order"
        presenter.sn = sn
        presenter.money = money
        presenter.changePageListener = object :ChangePageListener{
            override fun changePage(state: Int) {
            }

            override fun dismiss() {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun showToast(msg: String) {
                mView.onError(msg)
            }
        }
        // Kept as an unbuilt builder so that selectWay can still set the chosen pay way on it; it
        // is built only after its listener is attached.
        val paymentimp = ConfirmPaymentImp.Builder(activity)
            .setCancelable(false)
            .setDes(des)
            .setCommonPayPresenter(presenter)
            .setMoney(money)

        //选择支付方式
        val payway = PayWaySelectImp.Builder(mContext)
            .setMoney(money)
            .setChangePayWayListener(object : PayWaySelectImp.Builder.ChangePayWayListener {
                override fun selectWay(way: String, groupCode: GroupCode) {
                    // The code of the chosen group becomes the presenter's payType.
                    presenter.payType = groupCode.code
                    paymentimp.setPayWay(groupCode)
                }

            })
            .setChangePageListener(object : ChangePageListener {
                override fun changePage(state: Int) {
                    // Only state 2 leads back to the confirm page; other states do nothing.
                    if (state == 2) {
                        dialog.updateView(paymentImp)
                    }
                }

                override fun dismiss() {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }

                override fun showToast(msg: String) {
                    mView.onError(msg)
                }

            })
        //获取支付方式
        presenter.getPayWay(payway, paymentimp)
        val paywayImp = payway.build()
        //密码输入
        val pwd = InputPSImp.Builder(mContext)
            .setChangePageListener(object :ChangePageListener{
                override fun changePage(state: Int) {
                }

                override fun dismiss() {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    // Unlike the other pages, dismissing from the password page also finishes the
                    // host activity.
                    activity.finish()
                }

                override fun showToast(msg: String) {
                    mView.onError(msg)
                }
            })
            .setRandom(true)
            .setMoney(money)
            .setConfirmPayPresenter(presenter)
            .build()
        //确认支付
        paymentImp = paymentimp
            .setChangePageListener(object : ChangePageListener {
                // State 1 opens the pay-way page; every other value opens the password page.
                override fun changePage(s: Int) {
                    if (s == 1) {
                        dialog.updateView(paywayImp)
                    } else {
                        dialog.updateView(pwd)
                    }
                }
                override fun dismiss() {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }

                override fun showToast(msg: String) {
                    mView.onError(msg)
                }

            })
            .build()

        // The dialog first shows the confirm page.
        dialog = CommonDialog(mContext, R.style.custom_dialog2)
        dialog.build(paymentImp, dialog)
        dialog.setChangePageListener(object : ChangePageListener {

            override fun changePage(s: Int) {
                Log.e("fff", "s=$s")
                // State 1 closes the dialog. Any other state goes back to the confirm page and
                // re-enables its button.
                if (s == 1) {
                    dialog.dismiss()
                } else {
                    dialog.updateView(paymentImp)
                    paymentImp.btn?.isEnabled = true

                }
            }

            override fun dismiss() {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun showToast(msg: String) {
                mView.onError(msg)
            }
        })

        val dialogWindow = dialog.window
        dialogWindow.setGravity(Gravity.BOTTOM)  //可以设置显示的位置
        dialogWindow.setWindowAnimations(R.style.dialogAnim)  //添加动画
        val wm = activity.windowManager
        val d = wm.defaultDisplay // 获取屏幕宽、高用
        val lp = dialogWindow.attributes // 获取对话框当前的参数值
        // For a 1080×1920 display, the dialog gets a width of 1080 and a height of (int)(1920×0.7)
        // = 1344.
        lp.width = (d.width ).toInt()
        lp.height = (d.height * 0.7).toInt() // 设置dialogWindow的高度为屏幕高度的0.7
        dialogWindow.attributes = lp
        dialog.show()
        // The returned dialog is already showing.
        return dialog
    }
}

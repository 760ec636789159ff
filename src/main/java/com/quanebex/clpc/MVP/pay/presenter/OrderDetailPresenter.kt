/*
 * Presenter for an order detail screen that sends delete-order and cancel-booking requests and
 * builds a bottom payment dialog. Each request method checks the network, shows the view's loading
 * indicator, runs the service call tied to mProvider, and on a reply hides the indicator, parses
 * the body and reports onSuccess(3) or onError. toPay gives one CommonPayPresenter to three dialog
 * pages: confirm payment, pay-way selection and password input. It swaps these pages inside one
 * CommonDialog through ChangePageListener callbacks. The dialog and paymentImp fields are assigned
 * only inside toPay, so those callbacks work only after toPay has set them.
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
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.MVP.commonDialog.ChangePageListener
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.commonDialog.CommonDialogInterface
import com.quanebex.clpc.MVP.commonDialog.CommonPayPresenter
import com.quanebex.clpc.MVP.commonDialog.ConfirmPaymentImp
import com.quanebex.clpc.MVP.commonDialog.InputPSImp
import com.quanebex.clpc.MVP.commonDialog.PayWaySelectImp
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.GroupCode
import okhttp3.ResponseBody

class OrderDetailPresenter : BasePresenter<BaseView>() {
    private val service = MainServiceImpl()
    /**
     * Read by every page listener built in toPay; it is lateinit, so a callback that ran before
     * toPay creates the dialog would throw UninitializedPropertyAccessException.
     */
    private lateinit var dialog: CommonDialog
    /**
     * Kept as a field so the pay-way page and the dialog's own listener can switch back to the
     * confirm page after it is built.
     */
    private lateinit var paymentImp: ConfirmPaymentImp  //确认支付弹窗

    /**
     * 删除订单
     */
    fun delOrder(requestMap: HashMap<String, Any>) {
        if (!checkNetWork()) {
            return
        }
        // In the shown code the indicator is hidden only inside onNext.
        mView!!.showDialog()
        val observable = service.postOrderDel(requestMap)
        // Shadows the nullable property with a non-null local so the observer callbacks need no !!
        // checks.
        val mView = mView as BaseView
        observable.execute(object : BaseObserver<ResponseBody>(mView) {
            override fun onNext(responseBody: ResponseBody) {
                mView.hideDialog()
                val json = responseBody.string()
                val sj = JsonUtils.json2SimpleObject(json)
                // A null result means the body could not be parsed, and it is reported with the
                // same message as a false result.
                if (sj == null) {
                    mView.onError("请求失败")
                    return
                }
                if (sj.result) {
                    // Both this method and postCancelBook report code 3, so the view cannot tell
                    // them apart by the code.
                    mView.onSuccess(3)
                } else {
                    mView.onError("请求失败")
                }
            }
        }, mProvider)

    }

    /**
     * 取消预订
     */
    fun postCancelBook(requestMap: HashMap<String, Any>) {
        if (!checkNetWork()) {
            return
        }
        mView!!.showDialog()
        val observable = service.postCancelBook(requestMap)
        val mView = mView as BaseView
        observable.execute(object : BaseObserver<ResponseBody>(mView) {
            override fun onNext(responseBody: ResponseBody) {
                mView.hideDialog()
                val json = responseBody.string()
                val sj = JsonUtils.json2SimpleObject(json)
                if (sj == null) {
                    mView.onError("请求失败")
                    return
                }
                if (sj.result) {
                    // Same code 3 as delOrder.
                    mView.onSuccess(3)
                } else {
                    mView.onError("请求失败")
                }
            }
        }, mProvider)

    }

    //弹出支付弹窗，返回dialog
    fun toPay(activity: Activity, des: String, money: Float, sn: String): CommonDialog {
        // This one object carries sn, the "Dish_Order" type, the money and later payType, and it
        // is shared by the confirm and password pages.
        val presenter = CommonPayPresenter.instanse()
        presenter.mContext = activity
        presenter.sn = sn
        presenter.type = "Dish_Order"
        presenter.money = money
        presenter.changePageListener = object : ChangePageListener {
            override fun changePage(state: Int) {
            }

            override fun dismiss() {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun showToast(msg: String) {
                mView!!.onError(msg)
            }
        }

        val builder = ConfirmPaymentImp.Builder(activity)
                .setCancelable(false)
                .setDes(des)
                .setCommonPayPresenter(presenter)
                .setMoney(money)
        val builder1 = PayWaySelectImp.Builder(mContext)
                .setMoney(money)
                .setChangePayWayListener(object : PayWaySelectImp.Builder.ChangePayWayListener {
                    // Choosing a way stores groupCode.code as the pay type and also shows that way
                    // on the confirm page builder, which is not built yet.
                    override fun selectWay(way: String, groupCode: GroupCode) {
                        presenter.payType = groupCode.code
                        builder.setPayWay(groupCode)
                    }
                })
                .setChangePageListener(object : ChangePageListener {
                    override fun changePage(state: Int) {
                        // State 2 returns to the confirm page; paymentImp is assigned later in
                        // this method, but this runs only on a user action after toPay has
                        // finished.
                        if (state == 2) {
                            dialog.updateView(paymentImp as CommonDialogInterface)
                        }
                    }

                    override fun dismiss() {
                        if (dialog != null && dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }

                    override fun showToast(msg: String) {
                        mView!!.onError(msg)
                    }
                })
        //获取支付方式
        presenter.getPayWay(builder1, builder)
        val payWaySelectImp = builder1.build()
        val inputPSImp = InputPSImp.Builder(mContext)
                .setChangePageListener(object : ChangePageListener {
                    override fun changePage(state: Int) {

                    }

                    override fun dismiss() {
                        if (dialog != null && dialog.isShowing) {
                            dialog.dismiss()
                        }
                        // Only the password page also finishes the activity when it dismisses the
                        // dialog.
                        activity.finish()
                    }

                    override fun showToast(msg: String) {
                        mView!!.onError(msg)
                    }
                })
                .setRandom(true)
                .setMoney(money)
                .setConfirmPayPresenter(presenter)
                .build()


        paymentImp = builder.setChangePageListener(object : ChangePageListener {
            override fun changePage(state: Int) {
                // State 1 opens pay-way selection, and any other state opens password input.
                if (state == 1) {
                    dialog.updateView(payWaySelectImp as CommonDialogInterface)
                } else {
                    dialog.updateView(inputPSImp as CommonDialogInterface)
                }
            }

            override fun dismiss() {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun showToast(msg: String) {
                mView!!.onError(msg)
            }
        }).build()

        dialog = CommonDialog(mContext, R.style.custom_dialog2)
        // The dialog opens on the confirm payment page.
        dialog.build(paymentImp as CommonDialogInterface, dialog)
        dialog.setChangePageListener(object : ChangePageListener {
            override fun changePage(state: Int) {
                Log.e("fff", "s=$state")
                // State 1 closes the dialog. Any other state returns to the confirm page and
                // re-enables its button.
                if (state == 1) {
                    dialog.dismiss()
                } else {
                    dialog.updateView(paymentImp as CommonDialogInterface)
                    paymentImp.btn?.isEnabled = true
                }
            }

            override fun dismiss() {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun showToast(msg: String) {
                mView!!.onError(msg)
            }
        })
        val window = dialog.window
        window!!.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialogAnim)
        val windowManager = activity.windowManager
        val display = windowManager.defaultDisplay
        val lp = window.attributes
        // Full display width; these Display getters are deprecated but still return pixel sizes.
        lp.width = display.width
        // Height is 70% of the display and truncated, for example 1920 px gives 1344 px.
        lp.height = (display.height * 0.7).toInt()
        window.attributes = lp
        dialog.show()
        // Returned so the caller can hold and dismiss the dialog.
        return dialog
    }


}

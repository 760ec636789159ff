/*
 * Drives the recharge screen: it fetches recharge options and discount data through the service,
 * parses each response body into Recharge data and hands it to the RechargeView, reporting a
 * request-error string when parsing fails or the result flag is false. toPay builds a multi-step
 * payment dialog from three pages (payment confirmation, pay-way selection and password input),
 * all sharing one CommonPayPresenter. It swaps these pages inside a single CommonDialog through
 * ChangePageListener callbacks. The dialog and the confirmation page are kept in fields because
 * listeners created before them switch pages through those fields when they fire.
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
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.clpc.MVP.commonDialog.ChangePageListener
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.commonDialog.CommonPayPresenter
import com.quanebex.clpc.MVP.commonDialog.ConfirmPaymentImp
import com.quanebex.clpc.MVP.commonDialog.InputPSImp
import com.quanebex.clpc.MVP.commonDialog.PayWaySelectImp
import com.quanebex.clpc.MVP.pay.view.RechargeView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.GroupCode
import com.quanebex.clpc.data.domain.Recharge

import okhttp3.ResponseBody

import java.util.HashMap

class RechargePresenter : BasePresenter<RechargeView>() {
    /**
     * Single service instance used by all three network calls.
     */
    private val service = MainServiceImpl()

    /**
     * Assigned near the end of toPay; every listener built there reads it only when a callback
     * fires, not when the listener is created.
     */
    private lateinit var dialog: CommonDialog


    fun getRechargeList(requestMap: HashMap<String, Any>) {
        // Throws before the loading dialog is shown or any request is made when no view is
        // attached.
        mView ?: throw NullPointerException()
        mView!!.showDialog()
        val observable = service.getRechargeList(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                // ResponseBody.string() consumes the body, so the text is read once here and then
                // parsed.
                val string = t.string()
                val bean = JsonUtils.json2List(string, Recharge::class.java)
                // A null parse or a false result flag reports the generic request error; a
                // successful result whose obj is null updates nothing.
                if (bean != null && bean.result) {
                    bean.obj?.run {
                        (mView as RechargeView).setRechargeList(this)
                    }
                } else
                    mView!!.onError(mContext!!.getString(R.string.main_request_error))
            }

        }, mProvider)
    }

    /**
     * Sends the recharge request; the response is subscribed to, but its body is not read or
     * passed to the view.
     */
    fun postRecharge(requestMap: HashMap<String, Any>) {
        val observable = service.postRecharge(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
            }

        }, mProvider)
    }

    /**
     * 获取优惠数据
     */
    fun getDiscount(requestMap: HashMap<String, Any>) {
        val observable = service.getDiscount(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                val string = t.string()
                // Unlike getRechargeList, this parses a single Recharge object and passes it to
                // setRecharge; errors are handled the same way.
                val bean = JsonUtils.json2NormalObject(string, Recharge::class.java)
                if (bean != null && bean.result) {
                    bean.obj?.run {
                        (mView as RechargeView).setRecharge(this)
                    }
                } else
                    mView!!.onError(mContext!!.getString(R.string.main_request_error))
            }

        }, mProvider)
    }


    /**
     * Confirmation page built in toPay; it is kept in a field because the pay-way page and the
     * dialog itself, both created before it, switch back to it.
     */
    private lateinit var paymentImp: ConfirmPaymentImp

    /**
     * Builds, sizes and shows the payment dialog and returns it; every page shows
     * recharge.deductionsMoney converted to Float as the amount.
     */
    fun toPay(activity: Activity, des: String, recharge: Recharge): CommonDialog {
        // Shared payment state: every page receives this same presenter, set up with the recharge
        // and fixed type and code strings before getPayWay runs.
        val imp = CommonPayPresenter.instanse()
        imp.mContext = activity
        imp.recharge = recharge
        imp.type = "Wallet_Charge"
        imp.code = "RECHARGE_PAY_ENABLE"
        imp.changePageListener = object : ChangePageListener {
            override fun showToast(msg: String) {
                mView ?: throw NullPointerException()
                (mView as RechargeView).onError(msg)

            }

            override fun dismiss() {
                if (dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }

            override fun changePage(state: Int) {

            }

        }
        val confirmBuilder = ConfirmPaymentImp.Builder(activity)
                .setCancelable(false)
                .setDes(des)
                .setCommonPayPresenter(imp)
                .setMoney(recharge.deductionsMoney.toFloat())
        val builder = PayWaySelectImp.Builder(mContext!!)
                .setMoney(recharge.deductionsMoney.toFloat())
                .setChangePayWayListener(object : PayWaySelectImp.Builder.ChangePayWayListener {
                    // Choosing a way stores the group code as the shared presenter's payType and
                    // passes it to the confirmation builder.
                    override fun selectWay(way: String, groupCode: GroupCode) {
                        LogUtils.e(groupCode)
                        imp.payType = groupCode.code
                        confirmBuilder.setPayWay(groupCode)


                    }

                })
                .setChangePageListener(object : ChangePageListener {
                    override fun showToast(msg: String) {
                        mView ?: throw NullPointerException()
                        (mView as RechargeView).onError(msg)

                    }

                    override fun dismiss() {
                        if (dialog != null && dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }
                    }

                    override fun changePage(state: Int) {
                        // State 2 returns from pay-way selection to the confirmation page held in
                        // paymentImp.
                        if (state == 2) {
                            dialog.updateView(paymentImp)
                        }
                    }

                })
        // Called before builder.build(), so whatever it sets on the two builders is present when
        // the selection page is built.
        imp.getPayWay(builder, confirmBuilder)
        val payWaySelectImp = builder.build()
        val inputPSImp = InputPSImp.Builder(mContext!!)
                .setChangePageListener(object : ChangePageListener {
                    override fun showToast(msg: String) {
                        mView ?: throw NullPointerException()
                        (mView as RechargeView).onError(msg)

                    }

                    override fun changePage(state: Int) {
                    }

                    override fun dismiss() {
                        if (dialog != null && dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }
                        // Unlike the other pages, dismissing from the password page also finishes
                        // the hosting activity.
                        activity.finish()
                    }
                })
                .setRandom(true)
                .setMoney(recharge.deductionsMoney.toFloat())
                .setConfirmPayPresenter(imp)
                .build()
        this.paymentImp = confirmBuilder
                .setChangePageListener(object : ChangePageListener {
                    override fun showToast(msg: String) {
                        mView ?: throw NullPointerException()
                        (mView as RechargeView).onError(msg)

                    }

                    override fun dismiss() {
                        if (dialog != null && dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }
                    }

                    // From confirmation, state 1 opens pay-way selection and any other state opens
                    // password input.
                    override fun changePage(state: Int) {
                        if (state == 1) {
                            dialog.updateView(payWaySelectImp)
                        } else {
                            dialog.updateView(inputPSImp)
                        }
                    }

                })
                .build()
        // Created only after all three pages exist and is built starting from the confirmation
        // page.
        dialog = CommonDialog(mContext!!, R.style.custom_dialog2)
        dialog!!.build(paymentImp, dialog!!)
        dialog!!.setChangePageListener(object : ChangePageListener {
            override fun showToast(msg: String) {
                mView ?: throw NullPointerException()
                (mView as RechargeView).onError(msg)

            }


            override fun dismiss() {
                if (dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }

            override fun changePage(state: Int) {
                Log.e("fff", "s=$state")
                // At the dialog level, state 1 closes the dialog; any other state returns to
                // confirmation and re-enables its button.
                if (state == 1) {
                    dialog.dismiss()
                } else {
                    dialog.updateView(paymentImp)
                    paymentImp.btn?.isEnabled = true
                }
            }

        })

        // Docks the dialog at the bottom at full screen width and 70% of screen height; for
        // example, a display 1920 pixels tall gives 1344 pixels.
        val dialogWindow = dialog!!.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.dialogAnim)
        val m = activity.windowManager
        val d = m.defaultDisplay  //为获取屏幕宽、高
        val p = dialogWindow.attributes  //获取对话框当前的参数值
        p.width = d.width   //宽度设置为屏幕
        p.height = (d.height * 0.7).toInt()    //高度设置为屏幕的0.7
        dialogWindow.attributes = p
        dialog!!.show()
        return dialog!!
    }
}

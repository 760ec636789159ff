/*
 * Builds a payment dialog anchored to the bottom of the screen and switches its content between a
 * confirm page, a pay-way page and a password page. It also places an order and pays it through
 * MainServiceImpl. toPay sets up a shared CommonPayPresenter with the amount and payment type, and
 * gives every page a ChangePageListener that swaps views in the shared dialog. The dialog and
 * paymentImp fields are assigned late in toPay, but the listeners read them only when they fire.
 * addOrder and pay form a two-request chain: the order response's obj becomes the sn of the
 * payment request.
 */
package com.quanebex.clpc.MVP.pay.presenter

import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.MVP.commonDialog.ChangePageListener
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.commonDialog.CommonPayPresenter
import com.quanebex.clpc.MVP.commonDialog.ConfirmPaymentImp
import com.quanebex.clpc.MVP.commonDialog.InputPSImp
import com.quanebex.clpc.MVP.commonDialog.PayWaySelectImp
import com.quanebex.clpc.MVP.pay.activity.FastPayActivity
import com.quanebex.clpc.MVP.pay.view.FastPayView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.GroupCode
import com.quanebex.clpc.data.domain.Pay
import okhttp3.ResponseBody

class FastPayPresenter : BasePresenter<FastPayView>() {
    /**
     * Assigned near the end of toPay; listeners created earlier in toPay read it only when they
     * fire.
     */
    private lateinit var dialog: CommonDialog
    /**
     * Built from payment1Imp with its routing listener; both the pay-way listener and the dialog
     * listener switch back to it.
     */
    private lateinit var paymentImp: ConfirmPaymentImp
    private val service = MainServiceImpl()

    /**
     * An empty sn makes a standalone Fast_Pay payment; a non-empty sn pays an existing order and
     * is handed to the presenter.
     */
    fun toPay(mContext: FastPayActivity, des: String, money: Float, sn: String): CommonDialog {
        /*调取支付逻辑*/
        var commonPayPresenter: CommonPayPresenter
        if (TextUtils.isEmpty(sn)) {
            commonPayPresenter = CommonPayPresenter.instanse()
            commonPayPresenter.mContext = mContext
            commonPayPresenter.type = "Fast_Pay"

        } else {
            commonPayPresenter = CommonPayPresenter.instanse()
            commonPayPresenter.mContext = mContext
            commonPayPresenter.type = "Resever_Dish_Order"
            commonPayPresenter.sn = sn
        }
        // Set after the branch so both payment types carry the amount.
        commonPayPresenter.money = money

        // This listener ignores page changes; it only closes the dialog and reports messages
        // through onError.
        commonPayPresenter.changePageListener = object : ChangePageListener {
            override fun changePage(state: Int) {}

            override fun dismiss() {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun showToast(msg: String) {
                mView!!.onError(msg)

            }
        }
        /*确认支付页面*/
        val payment1Imp = ConfirmPaymentImp.Builder(mContext)
                .setCancelable(false)
                .setDes(des)
                .setCommonPayPresenter(commonPayPresenter)
                .setMoney(money)

        /*支付方式选择*/
        val payWay = PayWaySelectImp.Builder(mContext)
                .setMoney(money)
                .setChangePayWayListener(object : PayWaySelectImp.Builder.ChangePayWayListener {
                    override fun selectWay(payWay: String, code: GroupCode) {
                        // Stores the chosen code on the shared presenter and shows it on the
                        // confirm page, so the request and the display use the same method.
                        commonPayPresenter.payType = code.code
                        payment1Imp.setPayWay(code)
                    }
                })
                .setChangePageListener(object : ChangePageListener {
                    override fun changePage(state: Int) {
                        // Only state 2 returns to the confirm page; any other state leaves the
                        // current page as it is.
                        if (state == 2) {
                            dialog.updateView(paymentImp)
                        }
                    }

                    override fun dismiss() {
                        if (dialog != null && dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }

                    override fun showToast(msg: String) {
                        mView!!.showToast(msg)
                    }

                })
        // Gets the pay-way builder and the confirm builder before payWay.build() runs on the next
        // line.
        commonPayPresenter.getPayWay(payWay, payment1Imp)
        val payWayImp = payWay.build()
        /*支付密码输入页面*/
        val pass2Imp = InputPSImp.Builder(mContext)
                .setChangePageListener(object : ChangePageListener {
                    override fun changePage(state: Int) {}
                    override fun dismiss() {
                        if (dialog != null && dialog.isShowing) {
                            dialog.dismiss()
                        }
                        // Unlike the other pages, dismissing the password page also finishes the
                        // activity.
                        mContext.finish()
                    }

                    override fun showToast(msg: String) {
                        mView!!.showToast(msg)
                    }

                })
                .setRandom(true)
                .setConfirmPayPresenter(commonPayPresenter)
                .setMoney(money)
                .build()

        // Routes the confirm page: state 1 opens pay-way selection, state 5 does nothing, and any
        // other state opens the password page, so state 3, for example, shows pass2Imp.
        paymentImp = payment1Imp.setChangePageListener(object : ChangePageListener {
            override fun changePage(state: Int) {
                when (state) {
                    1 -> {
                        dialog.updateView(payWayImp)
                    }
                    5 -> {
                    }
                    else -> dialog.updateView(pass2Imp)
                }
            }

            override fun dismiss() {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun showToast(msg: String) {
                mView!!.showToast(msg)
            }
        }
        ).build()

        dialog = CommonDialog(mContext, R.style.custom_dialog2)
        // The confirm page is the first page shown, and the dialog is passed in as its own host.
        dialog.build(paymentImp, dialog)
        dialog.setChangePageListener(object : ChangePageListener {
            override fun changePage(state: Int) {
                // State 1 closes the dialog; any other state goes back to the confirm page and
                // re-enables its button.
                if (state == 1) dialog.dismiss()
                else {
                    dialog.updateView(paymentImp)
                    paymentImp.btn?.isEnabled = true
                }
            }

            override fun dismiss() {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun showToast(msg: String) {
                mView!!.showToast(msg)
            }

        })
        val window = dialog.window
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialogAnim)
        val m = mContext.windowManager
        val d = m.defaultDisplay // 获取屏幕解析度
        val p = window.attributes // 获取对话框当前的参数值
        // The dialog spans the full screen width and 70% of the height; a 1920-pixel-tall display,
        // for example, gives a height of 1344.
        p.width = d.width // 宽度设置为屏宽
        p.height = (d.height * 0.7).toInt()
        window.attributes = p
        dialog.show()
        return dialog
    }

    fun addOrder(text: Editable?) {
        // A null or non-numeric input makes toFloat throw before any request is sent.
        val payNum = text.toString().toFloat()
        val requestMap = HashMap<String, Any>()
        requestMap["appointment"] = "0"
        requestMap["orderMoney"] = payNum
        requestMap["paymentType"] = "0"
        requestMap["userId"] = SPStaticUtils.getString("userId")
        service.postAddOrder(requestMap).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                // string() consumes the response body, so it can be read only once here.
                val info = t.string()
                // If the response does not parse, the method returns silently; only a true result
                // goes on to payment.
                val res = JsonUtils.json2NormalString(info, String::class.java) ?: return
                if (res.result) {
                    // The same map is cleared and reused for the payment request, so the order
                    // fields are not sent with it.
                    requestMap.clear()
                    requestMap["payMoney"] = payNum
                    requestMap["paymentType"] = "1"
                    // Throws if a successful response carries no obj.
                    requestMap["sn"] = res.obj!!
                    pay(requestMap, payNum)
                }
            }

        }, mProvider)

    }

    /**
     * Posts the map addOrder built (payMoney, paymentType 1, sn) and parses the reply into a Pay
     * object.
     */
    fun pay(requestMap: HashMap<String, Any>, payNum: Float) {
        service.postOrderPay(requestMap).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val info = t.string()
                val pay = JsonUtils.json2NormalObject(info, Pay::class.java)
                pay.result
            }

        }, mProvider)


    }
}

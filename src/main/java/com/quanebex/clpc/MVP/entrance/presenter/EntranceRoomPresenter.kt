/*
 * Drives the entrance-room screen by sending login, barrier-control, QR-code fetch and QR-code
 * refresh requests through one MainServiceImpl and reporting results to EntranceRoomView. Each
 * request goes through execute with a BaseObserver bound to the current view and mProvider, then
 * reads the raw ResponseBody as a JSON string and parses it with JsonUtils. login, controlRoll and
 * getDoor show the view's dialog before sending, and a successful login also stores the returned
 * token in SPUtils.
 */
package com.quanebex.clpc.MVP.entrance.presenter

import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.clpc.MVP.entrance.view.EntranceRoomView
import com.quanebex.clpc.R
import com.quanebex.entrancelib.data.domain.Entrance
import com.quanebex.clpc.data.domain.EntranceUser
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import okhttp3.ResponseBody

class EntranceRoomPresenter : BasePresenter<EntranceRoomView>() {
    /**
     * The same service instance serves every request this presenter sends.
     */
    val service = MainServiceImpl()

    /**
     * 请求登录
     */
    fun login(request: HashMap<String, Any>) {
        // The !! throws if no view is attached, so a view must be bound before any request method
        // is called.
        mView!!.showDialog()
        service.postEntranceLogin(request).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                // The body is read into a string once here, and the parsed result comes from that
                // string.
                val result = t.string()
                val entity = JsonUtils.json2NormalObject(result, EntranceUser::class.java)
                // A null parse result is reported with a fixed login-failure message instead of
                // the server's own message.
                if (entity == null) {
                    mView.onError("登录失败")
                    return
                }
                val normalObject = entity.obj
                // Login counts as successful only when code equals "200" and obj is present; for
                // example, code "200" with a null obj calls neither loginSuccess nor onError.
                if (entity.code == "200" && normalObject != null) {
                    (mView as EntranceRoomView).loginSuccess(normalObject)
                    // The token is stored under the key "entranceToken" only after loginSuccess
                    // returns.
                    SPUtils.getInstance().put("entranceToken", normalObject.token)
                }
            }
        }, mProvider)
    }

    /**
     * 控制横杆
     */
    fun controlRoll(request: HashMap<String, Any>, isOpen: Boolean) {
        mView!!.showDialog()
        service.postControlRoll(request).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val json = t.string()
                val simpleObject = JsonUtils.json2SimpleObject(json)
                // TextUtils.equals treats a null code as unequal to "200", so it falls into the
                // failure branch.
                if (TextUtils.equals(simpleObject.code, "200")) {
                    // isOpen is passed back unchanged so the view knows which direction of the
                    // barrier move succeeded.
                    mView.onSuccess(isOpen)
                } else {
                    (mView as EntranceRoomView).controlFailure()
                    // A null or empty msg leaves controlFailure as the only feedback.
                    if (!TextUtils.isEmpty(simpleObject.msg)) mView.onError(simpleObject.msg)
                }
            }

            // This override does not call the superclass handler, so a failed request only reaches
            // the view through controlFailure.
            override fun onError(e: Throwable) {
                (mView as EntranceRoomView).controlFailure()
            }
        }, mProvider)
    }

    /**
     * 获取二维码图片地址
     */
    fun getDoor(request: HashMap<String, Any>) {
        mView!!.showDialog()
        service.getDoor(request).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val result = t.string()
                val entity =
                    com.quanebex.baselib.network.JsonUtils.json2NormalObject(result, Entrance::class.java)
                if (entity == null) {
                    mView.onError(mContext.getString(R.string.main_request_error));
                    return
                }
                val door = entity.obj
                // A response without obj is ignored, with no callback to the view.
                if (door != null)
                    (mView as EntranceRoomView).showQRCode(door)
            }
        }, mProvider)
    }

    /**
     * 更新二维码图片地址
     */
    fun updateQrCodeUrl(request: HashMap<String, Any>) {
        // Unlike the other requests, this refresh shows no dialog before sending.
        service.updateQRCode(request).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val result = t.string()
                val entity =
                    com.quanebex.baselib.network.JsonUtils.json2NormalObject(result, Entrance::class.java)
                if (entity == null) {
                    mView.onError(mContext.getString(R.string.main_request_error));
                    return
                }
                val qrCodeUrl = entity.obj
                if (qrCodeUrl != null)
                    (mView as EntranceRoomView).showQRCode(qrCodeUrl)
            }

        }, mProvider)
    }

    /**
     * The TextView is built with a 20sp size, centered text and a white background, but it is not
     * added to any layout here.
     */
    fun createTextView(mContext: RxAppCompatActivity): TextView {
        val textView = TextView(mContext)
        textView.setTextColor(ResourceUtils.getColor(R.color.text_common))
        textView.textSize = 20f
        textView.gravity = Gravity.CENTER
        textView.setBackgroundColor(ResourceUtils.getColor(R.color.white))
        return textView
    }

    fun getTestData(): List<String>? {

        return ArrayList<String>().apply { add("12345") }
    }
}

/*
 * Sends a single evaluation or uploads image parts through MainServiceImpl, reads each raw
 * ResponseBody as JSON, and reports the outcome to the attached BaseImageUpLoadView. Both requests
 * show the view's dialog first. Each then runs through execute with the presenter's mProvider, and
 * an anonymous BaseObserver receives the body. The evaluation path passes a parsed Lucky to
 * onSuccess. The upload path passes the returned string to onSuccess, or a fixed message to
 * uploadFailure. mView must be attached before either call, since both dereference it with !!.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import android.text.TextUtils
import com.rensatra.baselib.data.domain.NormalObject
import com.rensatra.baselib.data.domain.NormalString
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.Lucky
import com.quanebex.baselib.ui.base.BaseImageUpLoadView
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.R
import okhttp3.MultipartBody
import okhttp3.ResponseBody

class SingleEvaluatePresenter : BasePresenter<BaseImageUpLoadView>() {

    private val service = MainServiceImpl()

    /**
     * A reply counts as success only when result is true and obj is non-null. Any other reply
     * shows the main_request_error string through onError.
     */
    fun toEvaluate(requestMap: HashMap<String, Any>) {
        mView!!.showDialog()
        service.addSingleEvaluate(requestMap).execute(
                object : BaseObserver<ResponseBody>(mView as BaseView) {
                    override fun onNext(t: ResponseBody) {
                        // An OkHttp ResponseBody can be read only once, so the text is kept in s
                        // for parsing.
                        val s = t.string()
                        val normalObject: NormalObject<Lucky> = JsonUtils.json2NormalObject(s, Lucky::class.java)
                        if (normalObject.result && normalObject.obj != null) {
                            mView.onSuccess(normalObject.obj!!)
                        } else {
                            mView.onError(mContext.getString(R.string.main_request_error))
                        }
                    }
                }, mProvider)
    }

    /**
     * Sends all the given parts in one request. The dialog is hidden as soon as a body arrives,
     * before it is parsed.
     */
    fun uploadImage(parts: MutableList<MultipartBody.Part>) {
        mView!!.showDialog()
        service.postUploadFile(parts).execute(
                object : BaseObserver<ResponseBody>(mView as BaseView) {
                    override fun onNext(t: ResponseBody) {
                        mView.hideDialog()
                        val s = t.string()
                        val normalObject = JsonUtils.json2NormalString(s, NormalString::class.java)
                        if (null != normalObject && normalObject.result) {
                            val obj = normalObject.obj
                            // An empty or null obj is reported as a failed upload.
                            if (!TextUtils.isEmpty(obj)) {
                                mView.onSuccess(obj!!)
                            } else {
                                mView.uploadFailure("上传失败")
                            }
                        } else {
                            mView.uploadFailure("上传失败")
                        }
                    }

                    // Any stream error is reported through uploadFailure with the same fixed
                    // message as a rejected reply.
                    override fun onError(e: Throwable) {
                        mView.uploadFailure("上传失败")
                    }

                },
                mProvider)
    }
}

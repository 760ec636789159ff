/*
 * Presenter for a publish screen that uploads images and submits content, reporting results back
 * to an ActivityPublishView. Each method shows the view's dialog, runs a MainServiceImpl request
 * through execute with a BaseObserver bound to mView and mProvider, and reads the response body as
 * a string before parsing it with JsonUtils. uploadImage passes the returned file path to
 * onSuccess, and addEditContent passes the server message to publishSuccess. Both methods
 * dereference mView with !!, so a view must be attached before either is called.
 */
package com.quanebex.contentlib.MVP.communication.presenter

import android.text.TextUtils
import com.rensatra.baselib.data.domain.NormalString
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.clpc.data.impl.MainServiceImpl
import com.quanebex.contentlib.MVP.announce.view.ActivityPublishView
import okhttp3.MultipartBody
import okhttp3.ResponseBody

class PublishMessagePresenter : BasePresenter<ActivityPublishView>() {


    /**
     * Each presenter instance creates its own service object and uses it for both requests.
     */
    private val service = MainServiceImpl()

    fun uploadImage(parts: MutableList<MultipartBody.Part>) {
        // The dialog is shown before the request starts and hidden as the first step of onNext.
        mView!!.showDialog()
        execute(service.postUploadFile(parts), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(it: ResponseBody) {
                mView.hideDialog()
                // The body is read once with string(), and every check below works on that copy.
                var result = it.string()
                var bean = JsonUtils.json2NormalString(result, NormalString::class.java)
                if (bean != null && bean!!.result) {
                    var filePath = bean!!.obj
                    if (!TextUtils.isEmpty(filePath)) {
                        // Only a successful response with a non-empty path reaches onSuccess; any
                        // other response is reported as an upload error.
                        mView.onSuccess(filePath!!.orEmpty())
                        return
                    }
                }
                mView.onError("上传失败")
            }

        }, mProvider)
    }

    /**
     * requestMap is sent to the service unchanged, so the caller builds the whole request.
     */
    fun addEditContent(requestMap: HashMap<String, Any>) {
        mView!!.showDialog()
        execute(service.addEditContent(requestMap), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(it: ResponseBody) {
                mView.hideDialog()
                var result = it.string()
                var bean = JsonUtils.json2SimpleObject(result)
                // Success requires the result flag as well as a non-empty message, so an error
                // response that carries a message does not call publishSuccess.
                if (bean.result && !TextUtils.isEmpty(bean.message)) {
                    (mView  as ActivityPublishView).publishSuccess(bean!!.message)
                }
            }

        }, mProvider)
    }
}

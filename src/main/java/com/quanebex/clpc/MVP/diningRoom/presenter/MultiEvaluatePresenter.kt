/*
 * Handles the requests for a multi-item evaluation screen. uploadImage sends multipart file parts
 * and passes the returned identifier string to onSuccess. submit posts the evaluation form and
 * passes the parsed Lucky object to submitSuccess. Both methods need a view attached, show a
 * dialog before the request and hide it first in onNext. Upload failures go to uploadFailure and
 * submit failures go to onError.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import android.text.TextUtils
import com.rensatra.baselib.data.domain.NormalString
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.Lucky
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.clpc.MVP.diningRoom.view.MultiEvaluateView
import com.quanebex.clpc.R
import okhttp3.MultipartBody
import okhttp3.ResponseBody

class MultiEvaluatePresenter:BasePresenter<MultiEvaluateView>() {

    private val service:MainServiceImpl = MainServiceImpl()

    fun uploadImage(parts:List<MultipartBody.Part>){
        // Throws NullPointerException when no view is attached, before the dialog is shown or the
        // upload starts.
        mView?:throw NullPointerException()
        mView!!.showDialog()
        val postUploadFile = service.postUploadFile(parts)
        execute(postUploadFile,
            object :BaseObserver<ResponseBody>(mView!!){
                override fun onNext(t: ResponseBody) {
                    mView!!.hideDialog()
                    val json = t.string()
                    // The body is parsed as NormalString, and its obj is read below as the
                    // identifier of the uploaded file.
                    val normalString = JsonUtils.json2NormalString(json, NormalString::class.java)
                    // onSuccess fires only for a true result with a non-empty obj. Every other
                    // outcome is reported as a failed upload.
                    if (normalString!=null && normalString.result){
                        val uuid = normalString.obj
                        if (!TextUtils.isEmpty(uuid)){
                            // The non-null assertion holds because isEmpty has just returned false
                            // for uuid.
                            mView!!.onSuccess(uuid!!)
                        }else{
                            mView!!.uploadFailure("上传失败")
                        }
                    }else{
                        mView!!.uploadFailure("上传失败")
                    }
                }
            }
        ,mProvider)
    }

    fun submit(requestMap:HashMap<String,Any>){
        mView?:throw NullPointerException()
        mView!!.showDialog()
        // The request map is passed to postMulEvaluate unchanged.
        val postMulEvaluate = service.postMulEvaluate(requestMap)
        execute(postMulEvaluate, object :BaseObserver<ResponseBody>(mView!!){
            override fun onNext(t: ResponseBody) {
                mView!!.hideDialog()
                val json = t.string()
                val normalObject =
                    JsonUtils.json2NormalObject(json, Lucky::class.java)
                // Needs a parsed body, a non-null obj and a true result. Any other case, including
                // a false result that carries a server message, reports only the generic
                // request-error string. obj is then cast to Lucky, the class given to
                // json2NormalObject.
                if (normalObject!=null && normalObject.obj!=null && normalObject.result){
                    (mView!! as MultiEvaluateView).submitSuccess(normalObject.obj!! as Lucky)
                }else{
                    mView!!.onError(mContext.getString(R.string.main_request_error))
                }
            }
        },mProvider)
    }
}

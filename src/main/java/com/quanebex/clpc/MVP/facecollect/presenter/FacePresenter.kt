/*
 * Uploads face images as multipart parts and turns the server's JSON reply into a success or error
 * callback on the attached view. A dialog is shown before the request and hidden once a reply
 * arrives. Success is reported only when the reply's code field equals 200.
 */
package com.quanebex.clpc.MVP.facecollect.presenter

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.clpc.data.impl.MainServiceImpl
import com.quanebex.clpc.MVP.facecollect.view.FaceView
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import org.json.JSONObject

class FacePresenter : BasePresenter<FaceView>() {
    private val service = MainServiceImpl() // 数据请求
    /**
     * 上传人脸
     */
    fun uploadImage(parts: List<MultipartBody.Part>) {
        mView!!.showDialog()
        service.uploadImg(parts).execute(object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                mView!!.hideDialog()
                // The body can be read once; a non-JSON body is reported as an upload error.
                val json = try {
                    JSONObject(t.string())
                } catch (e: Exception) {
                    mView!!.uploadError()
                    return
                }
                // optInt yields 0 for a missing or non-numeric code, so such replies are reported
                // as errors.
                if (json.optInt("code")==200){
                    mView!!.uploadSuccess()
                }else{
                    mView!!.uploadError()
                }
            }
        }, mProvider)
    }
}

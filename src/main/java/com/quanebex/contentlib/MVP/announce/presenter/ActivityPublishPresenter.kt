/*
 * Sends image uploads and content add/edit requests through MainServiceImpl and reports the parsed
 * replies to an ActivityPublishView. Each call shows the view's dialog before the request and
 * hides it in onNext. onNext then reads the response body as a string and parses it with
 * JsonUtils. Failures that never reach onNext are handled by BaseObserver, which receives the
 * view.
 */
package com.quanebex.contentlib.MVP.announce.presenter

import android.text.TextUtils

import com.rensatra.baselib.data.domain.NormalString
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.impl.MainServiceImpl
import com.quanebex.contentlib.MVP.announce.view.ActivityPublishView

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

class ActivityPublishPresenter : BasePresenter<ActivityPublishView>(){

    /**
     * One service instance is created per presenter and shared by both requests.
     */
    private val service : MainServiceImpl = MainServiceImpl()

    fun uploadImage(parts: List<MultipartBody.Part>){
        mView!!.showDialog()
        var observable : Observable<ResponseBody> = service.postUploadFile(parts)
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                mView!!.hideDialog()
                // The body is read into a string once here and then parsed from that string.
                val strVal = t.string()
                val normalObject = JsonUtils.json2NormalString(strVal, NormalString::class.java)

                // onSuccess is called only when the result flag is true and a non-empty path comes
                // back; otherwise the view gets an upload error.
                if(normalObject != null && normalObject.result){
                    // The uploaded file's path is carried in the obj field of the reply.
                    val filePath = normalObject!!.obj
                    if(!TextUtils.isEmpty(filePath)){
                        mView!!.onSuccess(filePath!!)
                        return
                    }
                }
                mView!!.onError("上传失败")
            }

        }, mProvider)
    }

    /**
     * If the result flag is false or the message is empty, the view only sees the dialog hidden
     * and gets no further callback.
     */
    fun addEditContent(requestMap: HashMap<String, Any>){
        mView!!.showDialog()
        var observable : Observable<ResponseBody> = service.addEditContent(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                mView!!.hideDialog()
                val strVal = t!!.string()
                // The reply is parsed only for its result flag and message text.
                val jsonObject = JsonUtils.json2SimpleObject(strVal)
                // Publish success is reported only when the result flag is true and the reply
                // carries a message.
                if(jsonObject.result == true && !TextUtils.isEmpty(jsonObject.message))
                    (mView as ActivityPublishView).publishSuccess(jsonObject.message)
            }
        }, mProvider)
    }
}

/*
 * Handles two user profile requests: a multipart file upload and an update of profile fields. Each
 * shows the view's dialog before the request starts and hides it in onNext. uploadImage delivers
 * the server's returned string through onSuccess, or reports "上传失败" to onError. updateInfo tells
 * the view only about success, through UserInfoView.updateSuccess.
 */
package com.quanebex.clpc.MVP.main.presenter

import android.text.TextUtils

import com.rensatra.baselib.data.domain.NormalString
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.MVP.main.view.UserInfoView

import okhttp3.MultipartBody
import okhttp3.ResponseBody

class UserInfoPresenter : BasePresenter<BaseView>() {

    private val service = MainServiceImpl()

    fun uploadImage(parts: List<MultipartBody.Part>){
        getMView()!!.showDialog()
        execute(
            service.postUploadFile(parts),
            object : BaseObserver<ResponseBody>(getMView() as BaseView){
                override fun onNext(t: ResponseBody) {
                    getMView().hideDialog()
                    val normalString = JsonUtils.json2NormalString(t.string(),NormalString::class.java)
                    if (normalString != null && normalString.result){
                        val obj = normalString.obj
                        // Only a non-empty returned string is passed to onSuccess; an empty or
                        // failed result is reported as an upload error.
                        if(!TextUtils.isEmpty(obj)){
                            // The return skips the onError call below, so each response ends in
                            // exactly one of onSuccess or onError.
                            getMView().onSuccess(obj!!)
                            return
                        }

                    }
                    getMView().onError("上传失败")
                }
            },mProvider
        )
    }

    fun updateInfo(requestMap:HashMap<String,Any>){
        getMView()!!.showDialog()
        execute(
            service.updateInfo(requestMap),
            object : BaseObserver<ResponseBody>(getMView() as BaseView){
                override fun onNext(t: ResponseBody) {
                    getMView()!!.hideDialog()
                    val json = JsonUtils.json2SimpleObject(t.string())
                    // When result is false, nothing is reported to the view. The success branch
                    // casts the view to UserInfoView, so any other BaseView there would throw
                    // ClassCastException.
                    if (json.result){
                        (getMView() as UserInfoView).updateSuccess()
                    }
                }
            },mProvider
        )
    }
}

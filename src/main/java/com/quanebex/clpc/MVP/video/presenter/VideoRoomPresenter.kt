/*
 * Sends two requests for a video room screen through a generic BaseView: one loads the list of
 * video types and one submits a collect action. Each method shows a dialog, sends its map through
 * MainServiceImpl, parses the body and reports the outcome through onSuccess, or through onError
 * with msg or a fixed fallback. The view must be attached first, because mView!! is dereferenced
 * before the request.
 */
package com.quanebex.clpc.MVP.video.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.VideoType

import okhttp3.ResponseBody

class VideoRoomPresenter : BasePresenter<BaseView>() {

    private val service = MainServiceImpl()

    /**
     * On success onSuccess receives the parsed VideoType list. A null parse, or a null obj on
     * success, triggers no callback.
     */
    fun getVideoTypeList(data: Map<String, Any>) {
        mView!!.showDialog()
        service.getVideoTypeList(data).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(responseBody: ResponseBody) {
                val content = responseBody.string()
                val listObject = JsonUtils.json2List<VideoType>(content, VideoType::class.java)
                if (listObject != null) {
                    if (listObject.result) {
                        if (listObject.obj != null) {
                            mView.onSuccess(listObject.obj!!)
                        }
                    } else {
                        mView.onError(listObject.msg ?: "网络异常")
                    }
                }
            }
        }, mProvider)
    }

    /**
     * Only result and msg are read from the response, so success is reported as onSuccess(true)
     * rather than as data. A null parse triggers no callback.
     */
    fun videoCollect(data: Map<String, Any>) {
        mView!!.showDialog()
        service.videoCollect(data).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(responseBody: ResponseBody) {
                val content = responseBody.string()
                val normalObject = JsonUtils.json2SimpleObject(content)
                if (normalObject != null) {
                    if (normalObject.result) {
                        mView.onSuccess(true)
                    } else {
                        mView.onError(normalObject.msg ?: "网络异常")
                    }
                }
            }
        }, mProvider)
    }
}

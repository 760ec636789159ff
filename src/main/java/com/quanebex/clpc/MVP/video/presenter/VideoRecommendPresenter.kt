/*
 * Loads pages of videos and decides whether a tapped video may be played. getVideoList and
 * getVideoCollectList send a map through MainServiceImpl, parse the body as a paged VideoBean list
 * and route the outcome to the attached view as data, an empty state, or an error state plus a
 * message. onclick gates playback: a video without havePower gets a no-permission dialog at once,
 * and a video with it triggers a videoCanPlay request whose enableTime flag chooses between
 * launching VideoPlayActivity and a time-period dialog. attachView must run first, because every
 * path dereferences mView.
 */
package com.quanebex.clpc.MVP.video.presenter

import android.content.Context

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.clpc.MVP.video.activity.VideoPlayActivity
import com.quanebex.clpc.MVP.video.view.VideoRecommendView
import com.quanebex.clpc.data.domain.VideoBean

import okhttp3.ResponseBody

class VideoRecommendPresenter : BasePresenter<VideoRecommendView>() {

    private val service = MainServiceImpl()

    /**
     * isBanner only chooses the success callback: true passes the list to showBanner and false
     * passes the whole PageObject to onSuccess. A null or empty list leads to showEmpty in both
     * modes.
     */
    fun getVideoList(data: Map<String, Any>, isBanner: Boolean) {
        service.getVideoList(data).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(responseBody: ResponseBody) {
                // string() reads the whole body and consumes it, so it is read once into content.
                val content = responseBody.string()
                val pageObject = JsonUtils.json2PageList(content, VideoBean::class.java)
                // When the parser returns null, only the error state is shown and onError receives
                // no message.
                if (pageObject != null) {
                    if (pageObject.result) {
                        if (pageObject.obj != null && !pageObject.obj!!.list.isNullOrEmpty()) {
                            if (isBanner) {
                                (mView as VideoRecommendView).showBanner(pageObject.obj!!.list)
                            } else {
                                mView.onSuccess(pageObject.obj!!)
                            }
                        } else {
                            (mView as BaseStatusView).showEmpty()
                        }
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        // The view gets both the error state and the server msg, or a fixed
                        // fallback when msg is null.
                        mView.onError(pageObject.msg ?: "网络异常")
                    }
                } else {
                    (mView as BaseStatusView).showNetWorkError()
                }
            }
        }, mProvider)
    }

    /**
     * This follows the same flow as getVideoList without the banner branch, but it shows a dialog
     * before the request is sent.
     */
    fun getVideoCollectList(requestMap: Map<String, Any>) {
        mView!!.showDialog()
        service.getVideoCollectList(requestMap).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(responseBody: ResponseBody) {
                val content = responseBody.string()
                val pageObject = JsonUtils.json2PageList(content, VideoBean::class.java)
                if (pageObject != null) {
                    if (pageObject.result) {
                        if (pageObject.obj != null && !pageObject.obj!!.list.isNullOrEmpty()) {
                            mView.onSuccess(pageObject.obj!!)
                        } else {
                            (mView as BaseStatusView).showEmpty()
                        }
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        mView.onError(pageObject.msg ?: "网络异常")
                    }
                } else {
                    (mView as BaseStatusView).showNetWorkError()
                }
            }
        }, mProvider)
    }

    /**
     * This is the second check after havePower: the server reports whether the video can be viewed
     * now. A null parse or null obj ends the callback with no launch and no dialog.
     */
    private fun videoCanPlay(requestMap: Map<String, Any>, context: Context, videoBean: VideoBean) {
        mView!!.showDialog()
        service.videoCanPlay(requestMap).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(responseBody: ResponseBody) {
                val content = responseBody.string()
                val normalObject = JsonUtils.json2NormalObject(content, VideoBean::class.java)
                if (normalObject != null) {
                    if (normalObject.result) {
                        if(normalObject.obj!=null){
                            if((normalObject.obj as VideoBean).enableTime){
                                VideoPlayActivity.launch(context, videoBean)
                            }else{
                                // Passing true selects the message that the video cannot be viewed
                                // in the current time period.
                                this@VideoRecommendPresenter.showDialog(context,true)
                            }
                        }
                    } else {
                        mView.onError(normalObject.msg ?: "网络异常")
                    }
                }

            }
        }, mProvider)
    }

    /**
     * Example: havePower false leads straight to showDialog(context, false) with no request sent.
     * havePower true sends cameraId = id, and id!! throws if id is null.
     */
    fun onclick(context: Context, videoBean: VideoBean) {
        if (videoBean.havePower) {
            val map = mutableMapOf<String, Any>()
            map["cameraId"] = videoBean.id!!
            videoCanPlay(map,context,videoBean)
        } else {
            showDialog(context, videoBean.havePower)
        }
    }

    /**
     * havePower false selects the no-permission message and true selects the time-period message.
     * The dialog has only a cancel button.
     */
    private fun showDialog(context: Context, havePower: Boolean) {
        AlertView.Builder()
            .setContext(context)
            .setTitle("小提示")
            .setMessage(if (!havePower) "抱歉，您无查看权限" else "很抱歉，该视频当前时间段您无法查看")
            .setCancelText("确定")
            .setStyle(AlertView.Style.Alert)
            .build()
            .show()
    }
}

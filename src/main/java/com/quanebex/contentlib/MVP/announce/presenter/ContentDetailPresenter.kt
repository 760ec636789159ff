/*
 * Drives a content detail screen. Each request method passes a service call to execute, together
 * with a BaseObserver built on the current view and mProvider. The observer reads the reply body
 * as a JSON string, parses it with JsonUtils and sends the outcome to a ContentDetailView
 * callback. Detail loading and image upload open the view's dialog before the request. The two
 * time helpers only format strings: they put a week string before the input, or return the input
 * unchanged when the parsed time is not positive.
 */
package com.quanebex.contentlib.MVP.announce.presenter

import android.text.TextUtils
import com.rensatra.baselib.data.domain.NormalString
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.Lucky
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.clpc.data.impl.MainServiceImpl
import com.quanebex.contentlib.MVP.announce.view.ContentDetailView
import com.quanebex.contentlib.data.domain.Content
import com.quanebex.contentlib.data.domain.ContentEvaluate
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

class ContentDetailPresenter : BasePresenter<ContentDetailView>() {
    /**
     * One service instance per presenter, used by every request method below.
     */
    private val service: MainServiceImpl = MainServiceImpl()

    fun getContentDetail(requestMap: HashMap<String, Any>) {
        // Only this method and uploadImage open the dialog before the request; this onNext does
        // not call hideDialog itself, unlike uploadImage.
        mView!!.showDialog()
        execute(service.postContentDetail(requestMap),
            object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    // An OkHttp ResponseBody can be consumed only once, so the text is read into s
                    // and only s is used after this.
                    val s = t.string()
                    val response = JsonUtils.json2NormalObject(s, Content::class.java)
                    // A false result sends the server message to onError; a true result forwards
                    // obj to setDetailContent as it is.
                    if (response.result) {
                        (mView as ContentDetailView).setDetailContent(response.obj)
                    } else {
                        mView!!.onError(response.msg)
                    }
                }

            }, mProvider)
    }

    fun getContentEvaluate(requestMap: HashMap<String, Any>) {
        execute(service.postContentEvaluateList(requestMap),
            object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val s = t.string()
                    // Three outcomes: a null parse result is shown as a network error, a true
                    // result with a non-null obj fills the list, and anything else, including a
                    // true result with null obj, shows the empty state.
                    val response = JsonUtils.json2PageList(s, ContentEvaluate::class.java)
                    if (response == null) {
                        (mView as ContentDetailView).showNetWorkError()
                    } else if (response.result && response.obj != null) {
                        (mView as ContentDetailView).setEvaluateList(response.obj)
                    } else {
                        (mView as ContentDetailView).showEmpty()
                    }
                }

            }, mProvider)
    }

    fun addContentEvaluate(requestMap: HashMap<String, Any>) {
        execute(service.postAddEvaluate(requestMap),
            object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val s = t.string()
                    val response = JsonUtils.json2NormalObject(s, Lucky::class.java)
                    // Success needs both a true result and a non-null obj; a failed reply with an
                    // empty message reaches no view callback.
                    if (response.result && response.obj != null) {
                        (mView as ContentDetailView).addEvaluateSuccess(response.obj!!)
                    } else {
                        if (!TextUtils.isEmpty(response.msg)) {
                            mView!!.onError(response.msg)
                        }
                    }
                }

            }, mProvider)
    }

    /**
     * Parses strTime with the year-month-day hour:minute pattern; a positive result gives the week
     * string, one space and the original text, while a non-positive result returns strTime
     * unchanged.
     */
    fun getEndTime(strTime: String): String? {
        val chinaFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val milliseconds = TimeUtils.string2Milliseconds(strTime, chinaFormat)
        return if (milliseconds <= 0) strTime else String.format(
            Locale.CHINA,
            "%s %s",
            TimeUtils.timeStamp2WeekString(milliseconds),
            strTime
        )
    }

    /**
     * Same output shape as getEndTime, but parsing uses TimeUtils' own default pattern, and any
     * exception also returns strTime unchanged.
     */
    fun getBegiTime(strTime: String): String? {
        return try {
            val milliseconds = TimeUtils.string2Milliseconds(strTime)
            if (milliseconds <= 0) strTime else String.format(
                Locale.CHINA,
                "%s %s",
                TimeUtils.timeStamp2WeekString(milliseconds),
                strTime
            )
        } catch (e: Exception) {
            strTime
        }
    }

    fun uploadImage(parts: MutableList<MultipartBody.Part>) {
        mView!!.showDialog()
        execute(service.postUploadFile(parts),
            object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    // Hidden before parsing, so every reply that reaches onNext closes the dialog,
                    // whatever its result.
                    mView!!.hideDialog()
                    val s = t.string()
                    val response =
                        JsonUtils.json2NormalString(s, NormalString::class.java)
                    if (response != null && response.result) {
                        val pic = response.obj
                        // The view is only told of success when a non-empty picture path comes
                        // back; any other reply is reported as an upload error.
                        if (!TextUtils.isEmpty(pic)) {
                            mView!!.onSuccess(pic!!)
                            return
                        }
                    }
                    // Reached for a null parse result, a false result, or an empty picture path.
                    mView!!.onError("上传失败")

                }
            }, mProvider)
    }
}

package com.quanebex.clpc.MVP.main.presenter

import android.text.TextUtils
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.ListObject
import com.rensatra.baselib.data.domain.NormalObject
import com.rensatra.baselib.data.domain.NormalString
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.AppStyle
import com.quanebex.clpc.data.domain.AppUpdateInfo
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.clpc.MVP.main.view.MainView
import okhttp3.ResponseBody

/**
 * Presenter for the main screen: unread count, update check and app style.
 */
class MainPresenter : BasePresenter<MainView>() {
    private val service = MainServiceImpl()

    fun newsCount() {

        val observable = service.newsCount()
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val jsonData: String = t.string()
                // The !! on the next line throws inside onNext if the JSON does not parse.
                val normalObject: NormalString? = JsonUtils.json2NormalString(jsonData, String::class.java)
                // A count of "0" or an empty value is skipped, so the view is only told about a
                // nonzero count and gets no call to clear it.
                if (normalObject!!.result &&!TextUtils.isEmpty(normalObject!!.obj) && !TextUtils.equals("0",normalObject!!.obj)) {
                    mView!!.onSuccess(normalObject.obj!!)
                }
            }
        }, mProvider)
    }

    fun getUpdateInfo(data: HashMap<String, Any>) {
        // The dialog is shown before the request; hiding it is left to the observer.
        mView!!.showDialog()
        val observable = service.getUpdateInfo(data)
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val jsonData: String = t.string()
                // The ?.let on a non-null String always runs, so a null result can only come from
                // the parser.
                val normalObject: NormalObject<AppUpdateInfo>? = jsonData?.let { JsonUtils.json2NormalObject(it, AppUpdateInfo::class.java) }
                // No update info means onSuccess is not called; the view gets no other signal.
                if (normalObject!!.result && normalObject.obj!=null) {
                    mView!!.onSuccess(normalObject.obj!!)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }

    /**
     * The view is notified only when result is true and the style list has at least one entry.
     */
    fun getAPPStyle() {
        mView!!.showDialog()
        val observable = service.getAPPStyle()
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val jsonData: String = t.string()
                val normalObject: ListObject<AppStyle>? = JsonUtils.json2List(jsonData, AppStyle::class.java)
                if (normalObject!=null) {
                    if (normalObject.result&&normalObject.obj!=null&&normalObject.obj!!.isNotEmpty()) {
                        mView!!.onSuccess(normalObject.obj!!)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }


}

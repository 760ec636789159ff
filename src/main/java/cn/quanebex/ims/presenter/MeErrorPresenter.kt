/*
 * Loads the fault list and a single fault's detail through ImsService, and parses each raw
 * ResponseBody with JsonUtils. Both requests stop before any call when checkNetWork() fails. Both
 * run through the execute extension with mProvider and a BaseObserver built on the current view.
 * The list result goes back to MeErrorView, while the detail result opens one of two activities.
 */
package cn.quanebex.ims.presenter

import android.content.Context

import cn.quanebex.ims.data.ImsService
import cn.quanebex.ims.data.impl.ImsServiceImpl
import cn.quanebex.ims.data.protocol.ErrorDetail
import cn.quanebex.ims.presenter.view.MeErrorView
import cn.quanebex.ims.ui.ErrorDetailActivity
import cn.quanebex.ims.ui.ErrorSubmitActivity

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.ErrorPageObject
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView

import java.util.HashMap

import okhttp3.ResponseBody

import org.jetbrains.anko.startActivity

class MeErrorPresenter : BasePresenter<MeErrorView>(){
    /**
     * Each presenter instance creates its own ImsServiceImpl, and both request methods share it.
     */
    private var imsService: ImsService = ImsServiceImpl()

    //故障列表
    fun getErrorList(requestMap: HashMap<String, Any>, isLoadMore: Boolean) {
        // With no network the method returns without sending a request and without any callback to
        // the view.
        if (!checkNetWork()) return

        val observable = imsService.getErrorList(requestMap)
        observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                // ResponseBody.string() consumes the body, so the text is read once here and only
                // jsonStr is used afterwards.
                val jsonStr = t.string()
                val page: ErrorPageObject<cn.quanebex.ims.data.protocol.Error>? = JsonUtils.json2ErrorPageList(jsonStr, cn.quanebex.ims.data.protocol.Error::class.java)
                // A null page, or a page whose objs is null, makes no view call, so the view keeps
                // what it already shows; isLoadMore is passed to the view unchanged.
                if (null != page?.objs) {
                    (mView as MeErrorView).showErrorResult(page, isLoadMore)
                }
            }

            override fun onError(e: Throwable) {
                // Error handling is left entirely to BaseObserver.
                super.onError(e)
            }
        }, mProvider)
    }

    //故障详情
    fun getErrorDetail(errorId: String, isEditor: Boolean, context: Context) {
        if (!checkNetWork()) return

        val observable = imsService.getErrorDetail(errorId)
        observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            //观察者 将事件序列进行某种响应的类 它内部定义了一系列onNext
            override fun onNext(t: ResponseBody) {
                val jsonStr = t.string()
                val errorDetail: ErrorDetail? = JsonUtils.json2Any(jsonStr, ErrorDetail::class.java)
                // If parsing yields null, no activity is opened.
                errorDetail?.let {
                    // isEditor picks the target: true opens ErrorSubmitActivity and false opens
                    // ErrorDetailActivity, and both receive the parsed object under the key
                    // errorDetail.
                    if (isEditor) {
                        context.startActivity<ErrorSubmitActivity>("errorDetail" to it)
                    } else {
                        context.startActivity<ErrorDetailActivity>("errorDetail" to it)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }
}

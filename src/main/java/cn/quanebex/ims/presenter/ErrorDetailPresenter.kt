/*
 * Fetches three views of one error record by id: its handling info, its review comment and its
 * detail. Each is passed to a matching ErrorDetailView method. All three methods follow one
 * pattern: skip the request when checkNetWork returns false, show the dialog, run the request with
 * mProvider, parse the whole body with JsonUtils.json2Any, and deliver only a non-null result.
 * They share no state beyond the service, so callers may issue them in any order.
 */
package cn.quanebex.ims.presenter

import cn.quanebex.ims.data.impl.ImsServiceImpl
import cn.quanebex.ims.data.protocol.Comment
import cn.quanebex.ims.data.protocol.ErrorDetail
import cn.quanebex.ims.data.protocol.ErrorHandleInfo
import cn.quanebex.ims.presenter.view.ErrorDetailView

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView

import okhttp3.ResponseBody

class ErrorDetailPresenter:BasePresenter<ErrorDetailView>(){
    private val service = ImsServiceImpl()

    fun getErrorDetailHandle(errorId:String){
        // When checkNetWork returns false, nothing is requested and no dialog is shown. The other
        // two methods use the same early exit.
        if (!checkNetWork())
            return
        mView!!.showDialog()
        service.getErrorHandleInfo(errorId).execute(object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                // The body is read once with string(). A null parse result leaves the view
                // untouched, and no failure method is called.
                val resultList = JsonUtils.json2Any(t.string(),ErrorHandleInfo::class.java)
                if (resultList!=null) {
                    (mView as ErrorDetailView).showErrorWorkResult(resultList)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        },mProvider)
    }
    fun getErrorDetailReview(errorId:String){
        if (!checkNetWork())
            return
        mView!!.showDialog()
        service.getErrorReview(errorId).execute(object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val comment = JsonUtils.json2Any(t.string(),Comment::class.java)
                if (comment!=null){
                    (mView as ErrorDetailView).showErrorEvaluation(comment)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        },mProvider)
    }
    fun getErrorDetail(errorId: String){
        if (!checkNetWork())
            return
        mView!!.showDialog()
        service.getErrorDetail(errorId).execute(object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val errorDetail = JsonUtils.json2Any(t.string(),ErrorDetail::class.java)
                if (errorDetail!=null){
                    (mView as ErrorDetailView).showErrorDetail(errorDetail)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        },mProvider)
    }
}

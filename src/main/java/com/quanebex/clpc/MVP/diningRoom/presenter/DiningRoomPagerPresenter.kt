/*
 * Drives the dining room pager: it loads the home dish list, submits a booking, and fetches
 * existing booking info, all through MainServiceImpl and execute with mProvider. getHomeDish and
 * booked show the view's loading dialog before sending; getBookingInfo does not. Each handler
 * reads the body as a string once, parses it with a JsonUtils helper, and routes success to a view
 * callback.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.MVP.diningRoom.view.DiningRoomPagerView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.BookInfo
import com.quanebex.clpc.data.domain.DishDetail
import io.reactivex.Observable
import okhttp3.ResponseBody
import java.util.HashMap

class DiningRoomPagerPresenter : BasePresenter<DiningRoomPagerView>() {
    private val service = MainServiceImpl()
    /**
     * Results go to onSuccess only when the parse succeeds, result is true and the list is
     * non-null.
     */
    fun getHomeDish(requestMap: HashMap<String, Any>) {

        mView!!.showDialog()
        val list: Observable<ResponseBody> = service.postHomeDish(requestMap)
        execute(list, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val body = t.string()
                val normalList = JsonUtils.json2NormalList(body, DishDetail::class.java)
                if (normalList == null || !normalList.result)
                    // A failed parse and a false result both show the same generic error string.
                    mView.onError(mContext.getString(R.string.main_request_error))
                else {
                    // A successful response with no list sends nothing to the view.
                    if (normalList.obj?.list != null) {
                        mView.onSuccess(normalList.obj?.list!!)
                    }
                }
            }
        }, mProvider)
    }

    /**
     * Parses the reply with json2SimpleObject because only the result flag and message are needed.
     * Success calls bookSuccess; a false result shows the server's message.
     */
    fun booked(requestMap: HashMap<String, Any>) {

        mView!!.showDialog()
        val list: Observable<ResponseBody> = service.postBooking(requestMap)
        execute(list, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val body = t.string()
                val simpleObject = JsonUtils.json2SimpleObject(body)
                if (simpleObject != null && simpleObject.result) {
                    (mView as DiningRoomPagerView).bookSuccess()
                } else {
                    mView.onError(simpleObject!!.message)
                }
            }
        }, mProvider)
    }

    /**
     * No loading dialog is shown here, and unsuccessful replies are ignored, so only a parsed
     * result of true reaches setBookInfo.
     */
    fun getBookingInfo(requestMap: HashMap<String, Any>) {
        val bookingInfo = service.getBookingInfo(requestMap)
        execute(bookingInfo, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val body = t.string()
                val bookInfo = JsonUtils.json2NormalObject(body, BookInfo::class.java)
                if (bookInfo != null && bookInfo.result){
                    (mView as DiningRoomPagerView).setBookInfo(bookInfo.obj!!)
                }
            }
        }, mProvider)
    }

}

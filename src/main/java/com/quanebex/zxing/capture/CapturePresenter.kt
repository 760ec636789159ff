/*
 * Looks up book data by ISBN and fetches a SaaS token through ZXingServiceImpl. Each call parses
 * the raw response body with JsonUtils and forwards either the payload to the view's onSuccess or
 * an error text to onError. A view must be attached before any call, because mView is dereferenced
 * with !!. The two ISBN lookups show the view's dialog first, while getSaaSCookie does not, and
 * every subscription is passed mProvider through execute.
 */
package com.quanebex.zxing.capture

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.UserBook
import com.quanebex.zxing.data.domain.Book
import com.quanebex.zxing.data.domain.SaaSToken
import com.quanebex.zxing.data.impl.ZXingServiceImpl
import okhttp3.ResponseBody

class CapturePresenter: BasePresenter<BaseView>() {

    /**
     * One service instance is shared by all three requests.
     */
    private val service = ZXingServiceImpl()

    fun getBookByISBN(requestMap: HashMap<String, Any>){
        mView!!.showDialog()
        val observable = service.bookDetailForISBN(requestMap)
        execute(observable, object :BaseObserver<ResponseBody>(mView!!){
            override fun onNext(t: ResponseBody) {
                // An OkHttp ResponseBody can be read only once, so the text is read into a local
                // before parsing.
                val string = t.string()


                val normalObject =
                    JsonUtils.json2NormalObject<Book>(string, Book::class.java)
                // The safe call allows a null parse result; the else branch then reads msg
                // from that same result only when it is present.
                if (normalObject?.obj != null) {
                    mView!!.onSuccess(normalObject.obj!!)
                } else {
                    val msg = normalObject?.msg
                    // If the parse yields neither obj nor msg, the view receives a fixed fallback
                    // text.
                    mView!!.onError(msg ?: "暂无")
                }
            }
        },mProvider)
    }

    /**
     * Follows the same flow as getBookByISBN, but calls userBookDetailForISBN and parses into
     * UserBook.
     */
    fun getUserBookByISBN(requestMap: HashMap<String, Any>){
        mView!!.showDialog()
        val observable = service.userBookDetailForISBN(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView!!){
            override fun onNext(t: ResponseBody) {
                val string = t.string()

                val normalObject =
                    JsonUtils.json2NormalObject<UserBook>(string, UserBook::class.java)
                if (normalObject?.obj != null) {
                    mView!!.onSuccess(normalObject.obj!!)
                } else {
                    val msg = normalObject?.msg
                    mView!!.onError(msg ?: "暂无")
                }
            }
        },mProvider)
    }

    fun getSaaSCookie(){
        val observable = service.getSaaSCookie()
        execute(observable,object :BaseObserver<ResponseBody>(mView!!){
            override fun onNext(t: ResponseBody) {
                // Unlike the two ISBN lookups, this observer calls super.onNext before reading the
                // body.
                super.onNext(t)
                val string = t.string()
                val normalObject =
                    JsonUtils.myhomeJson2NormalObject<SaaSToken>(string, SaaSToken::class.java)

                // A null parse result triggers neither callback, so the view is not notified.
                if (normalObject != null){
                    if (normalObject.success) {
                        mView!!.onSuccess(normalObject.obj!!)
                    } else {
                        mView!!.onError(normalObject.message.message)
                    }
                }

            }
        },mProvider)
    }
}

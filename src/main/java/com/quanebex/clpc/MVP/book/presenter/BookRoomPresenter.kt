/*
 * A presenter that sends library book requests through a MainServiceImpl and turns each raw JSON
 * reply into a call on the attached status view. Each request method follows the same path: it
 * shows the dialog and passes the service's observable, an anonymous BaseObserver and mProvider to
 * execute. In onNext the observer reads the body as a string, parses it with a JsonUtils helper,
 * and picks onSuccess, onError, showEmpty or showNetWorkError. A view must be attached before any
 * request, because every method dereferences mView with !!.
 */
package com.quanebex.clpc.MVP.book.presenter

import android.text.TextUtils

import com.rensatra.baselib.data.domain.NormalString
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.zxing.data.domain.Book
import com.quanebex.clpc.data.domain.BookType
import com.quanebex.clpc.data.domain.UserBook

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

class BookRoomPresenter : BasePresenter<BaseStatusView>() {

    /**
     * One service instance per presenter, shared by every request method below.
     */
    private val service : MainServiceImpl = MainServiceImpl()

    /**
     * 获取图书列表数据
     */
    fun getData(requestMap: HashMap<String, Any>) {
        mView!!.showDialog()
        // mView is cast to BaseView to build the observer, and the same view later receives the
        // parsed page.
        execute(service.bookList(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                // OkHttp's string() reads and consumes the whole body, so each handler reads it
                // once and works on the resulting text.
                val result = t.string()
                // A null result means the text could not be turned into a page, and it is reported
                // as a network error rather than as empty.
                val baseData = JsonUtils.json2PageList(result, Book::class.java)
                if (baseData != null) {
                    // A page whose list has zero items shows the empty state instead of handing
                    // the view an empty list.
                    if (baseData.obj != null && baseData.obj!!.list!!.size == 0) {
                        (mView as BaseStatusView).showEmpty()
                    } else {
                        mView.onSuccess(baseData.obj)
                    }
                } else {
                    (mView as BaseStatusView).showNetWorkError()
                }

            }
        }, mProvider)
    }

    /**
     * 按分类获取图书列表，与 getData 同一接口，分类条件随参数带上
     */
    fun getBookListByType(requestMap: HashMap<String, Any>) = getData(requestMap)

    /**
     * Looks up a single Book and calls onSuccess only when the parsed reply carries a non-null
     * obj.
     */
    fun getBookByISBN(requestMap: HashMap<String, Any>){
        mView!!.showDialog()
        execute(service.bookDetailForISBN(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val result = t.string()
                val baseData = JsonUtils.json2NormalObject(result, Book::class.java)
                // Logs the parsed object, including when it is null.
                LogUtils.e(baseData)
                // The safe call covers both a failed parse and a missing obj, and the server's msg
                // is used with a fixed fallback text when absent.
                if (baseData?.obj != null) {
                    mView.onSuccess(baseData.obj!!)
                } else {
                    (mView as BaseStatusView).onError(baseData?.msg ?: "暂无")
                }

            }
        }, mProvider)
    }

    /**
     * Same flow as getBookByISBN, but parses the reply as a UserBook and does not log it.
     */
    fun getUserBookByISBN(requestMap: HashMap<String, Any>){
        mView!!.showDialog()
        execute(service.userBookDetailForISBN(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val result = t.string()
                val baseData = JsonUtils.json2NormalObject(result, UserBook::class.java)
                if (baseData?.obj != null) {
                    mView.onSuccess(baseData.obj!!)
                } else {
                    (mView as BaseStatusView).onError(baseData?.msg ?: "暂无")
                }

            }
        }, mProvider)
    }

    fun getUnReturnListData(data: HashMap<String, Any>) {
        mView!!.showDialog()
        execute(service.bookUnReturnList(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val result = t.string()
                val body = JsonUtils.json2PageList(result, UserBook::class.java)
                // Unlike getData, a reply that cannot be parsed shows the empty state instead of a
                // network error.
                if(body == null) {
                    (mView as BaseStatusView).showEmpty()
                    return
                }
                LogUtils.e(body)
                if (body.result) {
                    // With a null list, list?.size is null, and null != 0 is true, so the page
                    // goes to onSuccess. Only a list of exactly zero items shows empty.
                    if (body.obj != null && body.obj!!.list?.size != 0) {
                        mView.onSuccess(body.obj!!)
                    } else {
                        (mView as BaseStatusView).showEmpty()
                    }

                } else {
                    (mView as BaseStatusView).onError(body.msg)
                }

            }
        }, mProvider)
    }

    //借阅超时读者
    fun getOutTimeLongBook(data: HashMap<String, Any>) {
        mView!!.showDialog()
        execute(service.userOutTimeBook(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val result = t.string()
                val body = JsonUtils.json2NormalObject(result, UserBook::class.java)
                // A null body or a false result sends msg, or the fixed fallback, to onError. With
                // a true result, onSuccess is called only if obj is present.
                if (body != null && body.result) {
                    if (body.obj != null) {
                        mView.onSuccess(body.obj!!)
                    }

                } else {
                    (mView as BaseStatusView).onError(body?.msg ?: "暂无")
                }

            }
        }, mProvider)
    }

    fun uploadImage(parts: List<MultipartBody.Part>){
        mView!!.showDialog()
        execute(service.postUploadFile(parts), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                // The dialog is hidden before parsing, so it is closed on every onNext path.
                mView.hideDialog()
                val result = t.string()
                val base = JsonUtils.json2NormalString(result, NormalString::class.java)
                // A failed result or an empty path sends the fixed upload message to the view.
                // A thrown error reaches onError below.
                if (base != null && base.result) {
                    val path = base.obj
                    if (!TextUtils.isEmpty(path)) {
                        mView.onSuccess(path!!)
                    } else {
                        mView.onError("上传失败")
                    }
                } else {
                    mView.onError("上传失败")
                }

            }

            // super runs its own handling first, and then the view also gets the fixed
            // upload-failed message.
            override fun onError(e: Throwable) {
                super.onError(e)
                mView.onError("上传失败")
            }
        }, mProvider)
    }

    /**
     * 获取图书列表类型数据
     */
    fun getTypeList(data: HashMap<String, Any>) {
        mView!!.showDialog()
        execute(service.bookTypeList(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                mView.hideDialog()
                val result = t.string()
                // The reply is parsed as a list of BookType.
                val body = JsonUtils.json2List(result, BookType::class.java)
                // When the parse returns null, the view gets no callback, but the dialog has
                // already been hidden above.
                if(body != null) {
                    if (body.result && body.obj != null) {
                        mView.onSuccess(body.obj!!)
                    } else {
                        mView.onError(body.msg)
                    }
                }

            }
        }, mProvider)
    }

    /**
     * Saves a book and reports only success or failure: onSuccess(true), or onError with the
     * reply's message field.
     */
    fun bookInput(data : HashMap<String, Any>){
        mView!!.showDialog()
        execute(service.bookSave(data), object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                mView.hideDialog()
                val result = t.string()
                // The simple-object result is used without a null check, and failures read message
                // here, not msg.
                val body = JsonUtils.json2SimpleObject(result)
                if(body.result){
                    mView.onSuccess(true)
                }else{
                    mView.onError(body.message)
                }
            }

        }, mProvider)
    }

    /**
     * Same result handling as bookInput, sent to the return endpoint.
     */
    fun bookReturn(data : HashMap<String, Any>){
        mView!!.showDialog()
        execute(service.bookReturn(data), object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                mView.hideDialog()
                val result = t.string()
                val body = JsonUtils.json2SimpleObject(result)
                if(body.result){
                    mView.onSuccess(true)
                }else{
                    mView.onError(body.message)
                }
            }

        },mProvider)
    }

    /**
     * Same result handling as bookInput, sent to the borrow endpoint.
     */
    fun bookBorrow(data: HashMap<String,Any>){
        mView!!.showDialog()
        execute(service.bookBorrow(data),object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                mView.hideDialog()
                val result = t.string()
                val body = JsonUtils.json2SimpleObject(result)
                if(body.result){
                    mView.onSuccess(true)
                }else{
                    mView.onError(body.message)
                }
            }

        },mProvider)
    }

}

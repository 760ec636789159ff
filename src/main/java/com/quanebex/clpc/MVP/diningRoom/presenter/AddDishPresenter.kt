/*
 * Runs the add-dish screen's network calls, which upload images, submit a dish and fetch the
 * dish-type tree. Each method shows the view's loading dialog, passes the service observable to
 * execute with mProvider, and in onNext hides the dialog, parses the raw body and reports the
 * outcome to the view. mView must be attached before any call because each method dereferences it
 * with !!. The body is read once with string(), which consumes it.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import android.text.TextUtils

import com.rensatra.baselib.data.domain.NormalString
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.MVP.diningRoom.view.AddDishView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishTypeTree

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

class AddDishPresenter :BasePresenter<AddDishView>() {

    /**
     * One service instance is shared by all three requests.
     */
    private val service = MainServiceImpl()

    /**
     * On success the view receives the obj text from the server's reply, for example the stored
     * image reference.
     */
    fun uploadImage(parts :List<MultipartBody.Part>){
        mView!!.showDialog()
        val observable = service.postUploadFile(parts)
        execute(observable,object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                mView.hideDialog()
                val string = t.string()
                val normalString = JsonUtils.json2NormalString(string,NormalString::class.java)
                // A failed or unparseable upload is reported to the view as a generic request
                // error.
                if (normalString!=null && normalString.result){
                    val obj = normalString.obj
                    // An empty returned value is reported as an error, so onSuccess always receives
                    // non-empty text.
                    if (!TextUtils.isEmpty(obj)){
                        mView.onSuccess(obj!!)
                    } else {
                        mView.onError(mContext.getString(R.string.main_request_error))
                    }
                } else {
                    mView.onError(mContext.getString(R.string.main_request_error))
                }
            }
        },mProvider)
    }

    /**
     * The map is posted as given, and the outcome goes to submitSuccess or to onError.
     */
    fun submit(request:HashMap<String,Any>){
        mView!!.showDialog()
        val observable = service.postAddEditDish(request)
        execute(observable,object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                mView.hideDialog()
                val string = t.string()
                val simpleObject = JsonUtils.json2SimpleObject(string)
                if (simpleObject!=null && simpleObject.result){
                    (mView as AddDishView).submitSuccess()
                } else {
                    // The server's message is preferred, with a fixed fallback text when the reply
                    // is unparseable or has no message.
                    mView.onError(simpleObject?.message ?: "添加失败")
                }
            }
        },mProvider)
    }

    fun getDishTree(requestMap: HashMap<String, Any>) {
        mView!!.showDialog()
        val observable = service.postDishTree(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                mView.hideDialog()
                val string = t.string()
                val listObject = JsonUtils.json2NormalList(string, DishTypeTree::class.java)
                // An unparseable reply is reported as a generic request error.
                if (listObject == null) {
                    mView.onError(mContext.getString(R.string.main_request_error))
                    return
                }
                // Only a successful reply with a non-null obj reaches showDishTypeTree. A success
                // without obj, or a failure with an empty msg, produces no callback at all,
                // although the dialog is already hidden.
                if (listObject.result && listObject.obj != null) {
                    (mView as AddDishView).showDishTypeTree(listObject.obj!!.list)
                } else if (!TextUtils.isEmpty(listObject.msg)) {
                    mView.onError(listObject.msg!!)
                }
            }
        }, mProvider)
    }
}

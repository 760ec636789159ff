/*
 * Lists the user's merchants and collected merchants by calling MainServiceImpl and passing the
 * parsed results to MyMerchantView callbacks, and builds styled text for display. Each request
 * runs through execute with a BaseObserver bound to the view and mProvider. The response body is
 * parsed with JsonUtils, and then the code picks one of the success, empty or error callbacks.
 */
package com.quanebex.clpc.MVP.main.presenter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.MerchantList
import com.quanebex.clpc.data.domain.MyMerchant
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.clpc.MVP.main.view.MyMerchantView

import okhttp3.ResponseBody

class  MyMerchantsPresenter : BasePresenter<MyMerchantView>(){

    private val service = MainServiceImpl()

    /**
     * Hands the parsed merchant object to the view only when the call succeeded and the object is
     * present; any other response reports its message.
     */
    fun myMerchant(data: HashMap<String, Any>) {
        service.myMerchant(data)
            .execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    // OkHttp's string() reads the whole body and closes it, so the body can be
                    // read only this once.
                    val normalObject = JsonUtils.json2NormalObject(t.string(), MyMerchant::class.java)
                    if (normalObject.result && normalObject.obj != null) {
                        (mView as MyMerchantView).myMerchant(normalObject.obj!!)
                    } else {
                        // A failed response with an empty message reaches no view callback, so the
                        // screen stays as it was.
                        if (normalObject.msg.isNotEmpty()){
                            mView.onError(normalObject.msg)
                        }
                    }
                }

            },mProvider)
    }

    /**
     * Makes two ranges 1.5 times larger and white: the length characters starting at index 4, and
     * the peopleLength characters that end two before the end. For example, with a 20-character
     * content, length 3 and peopleLength 2, it styles indexes 4 to 7 and 16 to 18.
     */
    fun setText(content: String, length: Int, peopleLength: Int): SpannableStringBuilder {
        val newContent = SpannableStringBuilder(content)
        // content must hold at least 4 + length characters, and at least 2 + peopleLength, or
        // setSpan throws an IndexOutOfBoundsException.
        newContent.setSpan(RelativeSizeSpan(1.5f), 4, (4 + length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)  //设置字体大小
        newContent.setSpan(RelativeSizeSpan(1.5f), (content.length - 2 - peopleLength), (content.length - 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)  //设置字体大小
        newContent.setSpan(ForegroundColorSpan(Color.WHITE), 4, (4 + length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        newContent.setSpan(ForegroundColorSpan(Color.WHITE), (content.length - 2 - peopleLength), (content.length - 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return newContent
    }

    fun collectionList(data: HashMap<String, Any>) {
        service.collectionList(data)
            .execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {

                    val normalObject = JsonUtils.PageListListObject(t.string(),
                        MerchantList::class.java)

                    // A response that could not be parsed into a page list is shown as a network
                    // error.
                    if (normalObject == null) {
                        (mView as MyMerchantView).showNetWorkError()
                        return
                    }
                    if (normalObject.result) {
                        // The view shows the empty state when obj is missing, when its list is
                        // missing, or when the inner list exists but has no items; a null inner
                        // list inside a present list still goes on to onSuccess.
                        if (normalObject.obj == null || normalObject.obj?.list == null ||
                            (normalObject.obj?.list?.list != null &&
                                    normalObject.obj?.list?.list?.size == 0)){
                            (mView as MyMerchantView).showEmpty()
                            return
                        }
                        mView.onSuccess(normalObject.obj?.list!!)
                    } else {
                        // On failure, both onError and showNetWorkError are called, but only when
                        // there is a message; with an empty message neither is called.
                        if (normalObject.msg.isNotEmpty()){
                            mView.onError(normalObject.msg)
                            (mView as MyMerchantView).showNetWorkError()
                        }
                    }
                }

            },mProvider)
    }

}

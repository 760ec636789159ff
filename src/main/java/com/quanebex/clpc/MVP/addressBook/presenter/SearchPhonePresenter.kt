/*
 * Loads results for the phone-search screen in two forms: matching members through getData and a
 * paged list of Book entries through getBookList. Each call shows the view's dialog, runs the
 * service observable through execute with mProvider, and reads the response body as JSON in
 * onNext. Members that parse into a non-empty list go to showData. A null parse, null data or zero
 * items all show the empty state. Book pages differ: a null parse shows a network error instead of
 * the empty state, and a non-empty page goes to onSuccess.
 */
package com.quanebex.clpc.MVP.addressBook.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.clpc.MVP.addressBook.view.SearchPhoneView
import com.quanebex.zxing.data.domain.Book
import com.quanebex.clpc.data.domain.GroupMember

import okhttp3.ResponseBody

class SearchPhonePresenter: BasePresenter<SearchPhoneView>() {

    private val service = MainServiceImpl()



    fun getData(requestMap: HashMap<String, Any>) {
        getMView()!!.showDialog()
        val observable=service.searchPerson(requestMap)
        execute(
            observable!!,
            object : BaseObserver<ResponseBody>(getMView() as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val json=t.string()
                    LogUtils.e(json)
                    // A null result here shows the empty state, the same as a null or zero-size
                    // list.
                    val obj= JsonUtils.json2List<GroupMember>(json, GroupMember::class.java)
                    if(obj==null)
                        (getMView() as SearchPhoneView).showEmpty()
                    else{
                        val data=obj.obj
                        // toMutableList gives the view its own copy, so the view can add or remove
                        // items without changing the parsed list.
                        if(data!=null&&data.size!=0){
                            (getMView() as SearchPhoneView).showData(data.toMutableList())
                        }else{
                            (getMView() as SearchPhoneView).showEmpty()
                        }
                    }
                }
            },
            mProvider
        )
    }

    /**
     * The response is read as a page wrapper whose obj holds the entries in list.
     */
    fun getBookList(requestMap: HashMap<String, Any>) {
        getMView()!!.showDialog()
        val observable=service.bookList(requestMap)
        execute(
            observable!!,
            object : BaseObserver<ResponseBody>(getMView() as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val json=t.string()
                    val obj= JsonUtils.json2PageList<Book>(json, Book::class.java)
                    // Unlike getData, a null parse here is reported as a network error, not as an
                    // empty result.
                    if(obj==null)
                        (getMView() as SearchPhoneView).showNetWorkError()
                    else{
                        val data=obj.obj
                        // The page size is logged only when a page is present.
                        if(data!=null)
                            LogUtils.e(data.list.size)
                        // A missing page or one with zero entries shows empty; any other page
                        // goes to onSuccess whole.
                        if(data==null||data.list.size==0){
                            (getMView() as SearchPhoneView).showEmpty()
                        }
                        else
                            getMView()!!.onSuccess(data)
                    }
                }
            },
            mProvider
        )
    }


}

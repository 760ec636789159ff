/*
 * Fetches the group address list, runs a pay-for-another request and searches group members,
 * passing each parsed result to the attached SelectPersonPayView. All three requests share one
 * service and go through execute with a view-bound BaseObserver and mProvider. Each method
 * dereferences mView with !!, so a view must be attached first.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.rensatra.baselib.data.domain.NormalString
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.clpc.data.domain.Group
import com.quanebex.clpc.data.domain.GroupMember
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.clpc.MVP.addressBook.view.SearchPhoneView
import com.quanebex.clpc.MVP.diningRoom.view.SelectPersonPayView
import okhttp3.ResponseBody

class SeletcPersonPayPresenter : BasePresenter<SelectPersonPayView>() {

    private val service = MainServiceImpl()

    fun getData(requestMap: HashMap<String, Any>) {
        mView!!.showDialog()

        val observable = service.addressBookList(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                // The body can be read only once, so the JSON string is kept and used for both
                // logging and parsing.
                val json = t.string()
                LogUtils.e(json)
                val data = JsonUtils.json2List(json, Group::class.java)
                // There are three outcomes. No parse result shows the empty state, and a payload
                // goes to showData. A missing payload reports msg only when it is non-empty, so a
                // null or blank msg leaves the view unchanged.
                if (data == null) {
                    mView!!.showEmpty()
                } else {
                    if (data.obj != null) {
                        mView!!.showData(data.obj!! as MutableList<Group>)
                    } else {
                        data.msg?.let {
                            if (it.isNotEmpty()) {
                                mView!!.onError(it)
                            }
                        }
                    }
                }
            }

        }, mProvider)
    }


    fun getOtherPay(requestMap: HashMap<String, Any>) {
        val obList = service.getOtherPay(requestMap)
        execute(obList, object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                val json = t.string()
                val data = JsonUtils.json2NormalString(json, NormalString::class.java)
                // The parsed result flag and message are forwarded unchanged, and the view decides
                // what to do with them.
                mView!!.getOtherPayResult(data.result, data.msg)
            }
        }, mProvider)
    }

    fun getSearchData(requestMap: HashMap<String, Any>) {
        val observable = service.searchPerson(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                val json = t.string()
                LogUtils.e(json)
                val parent = JsonUtils.json2List(json, GroupMember::class.java)
                if (parent == null) {
                    (mView as SearchPhoneView).showEmpty()
                } else {
                    // Unlike getData, an empty list is handled like a missing one, so an obj of
                    // size 0 calls showEmpty instead of showSearchData.
                    if (parent.obj != null && parent.obj!!.size != 0) {
                        mView!!.showSearchData(parent.obj!! as MutableList<GroupMember>)
                    } else {
                        mView!!.showEmpty()
                    }
                }
            }
        }, mProvider)
    }

}

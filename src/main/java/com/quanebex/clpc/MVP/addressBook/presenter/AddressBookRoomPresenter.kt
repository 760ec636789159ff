/*
 * Supplies an address-book screen with groups of members, either from a local sample built by
 * initData or from the server through getData. getData shows the view's dialog, sends the caller's
 * parameters to addressBookList and parses each response body as a list of Group. A null parse
 * shows the empty state, a non-null list goes to showData, and otherwise a non-empty server
 * message goes to onError. The view must be attached before getData is called, because it is read
 * with !! and cast.
 */
package com.quanebex.clpc.MVP.addressBook.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.clpc.MVP.addressBook.view.AddressBookRoomView
import com.quanebex.clpc.data.domain.Group
import com.quanebex.clpc.data.domain.GroupMember

import okhttp3.ResponseBody

class AddressBookRoomPresenter: BasePresenter<AddressBookRoomView>() {

    /**
     * Builds five groups named zhangsan1 to zhangsan5, each holding ten members with ids "1" to
     * "10" and names child1 to child10, without any network call.
     */
    fun initData(): ArrayList<Group> {
        val groups = ArrayList<Group>()
        for (i in 1..5){
            val group = Group( null, "zhangsan$i",null,false)
            val childs = ArrayList<GroupMember>()
            for(j in 1..10){
                childs.add(GroupMember(j.toString(),"child$j"))
            }
            group.children = childs
            groups.add(group)
        }
        LogUtils.e(groups)
        return groups
    }

    private val service = MainServiceImpl()



    fun getData(requestMap: HashMap<String, Any>) {
        getMView()!!.showDialog()
        val observable=service.addressBookList(requestMap)
        execute(
            observable!!,
            object : BaseObserver<ResponseBody>(getMView() as BaseView) {
                override fun onNext(t: ResponseBody) {
                    // An OkHttp body can be read only once, so this string is the only copy used
                    // below.
                    val json=t.string()
                    LogUtils.e(json)
                    val obj= JsonUtils.json2List<Group>(json, Group::class.java)
                    if(obj==null)
                        (getMView() as AddressBookRoomView).showEmpty()
                    else{
                        val data=obj.obj
                        if(data!=null){
                            (getMView() as AddressBookRoomView).showData(data)
                        }else{
                            // When data is null and the message is empty, nothing is shown for
                            // this response.
                            val msg=obj.msg
                            if(msg.isNotEmpty())
                                getMView()!!.onError(msg)
                        }
                    }
                }
            },
            mProvider
        )
    }
}

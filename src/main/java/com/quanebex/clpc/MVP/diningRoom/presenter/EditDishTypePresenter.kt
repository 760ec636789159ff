/*
 * Handles editing dish types: adding or editing one, deleting one, and loading the type list. Each
 * request is posted through MainServiceImpl and handled in an onNext that chooses a view callback
 * from the parsed result. Add and delete both end in operateSuccess, told apart by its boolean
 * argument. Only getDishType checks for a view and shows and hides a dialog; the other two
 * dereference mView directly. setRightData flattens the first loaded type and two levels below it
 * into one list.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import android.text.TextUtils
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.BaseApplication
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.clpc.MVP.diningRoom.view.EditDishTypeView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishType
import okhttp3.ResponseBody

class EditDishTypePresenter:BasePresenter<EditDishTypeView>(){

    private val service:MainServiceImpl = MainServiceImpl()

    fun addDishType(requestMap:HashMap<String,Any>){
        // There is no view check or dialog here. If no view is attached, mView!! throws
        // NullPointerException when the observer is built.
        val postAddEditDishType = service.postAddEditDishType(requestMap)
        execute(postAddEditDishType, object :BaseObserver<ResponseBody>(mView!!){
            override fun onNext(t: ResponseBody) {
                val json = t.string()
                val simple = JsonUtils.json2SimpleObject(json)
                // Outcomes are checked in order. A true result calls operateSuccess(false),
                // marking an add or edit. Otherwise a non-empty message is shown. A null parse
                // result or empty message falls back to the generic request-error string.
                if (simple!=null && simple.result){
                    (mView!! as EditDishTypeView).operateSuccess(false)
                }else if (simple!=null && !TextUtils.isEmpty(simple.message)){
                    mView!!.onError(simple.message)
                }else{
                    mView!!.onError(mContext.getString(R.string.main_request_error))
                }
            }
        },mProvider)
    }

    fun postDelDishType(requestMap:HashMap<String,Any>){
        val postDelDishType = service.postDelDishType(requestMap)
        execute(postDelDishType, object :BaseObserver<ResponseBody>(mView!!){
            override fun onNext(t: ResponseBody) {
                val json = t.string()
                val simple = JsonUtils.json2SimpleObject(json)
                // operateSuccess(true) marks a deletion. Failures use the same message fallback as
                // addDishType.
                if (simple!=null && simple.result){
                    (mView!! as EditDishTypeView).operateSuccess(true)
                }else if (simple!=null && !TextUtils.isEmpty(simple.message)){
                    mView!!.onError(simple.message)
                }else{
                    mView!!.onError(mContext.getString(R.string.main_request_error))
                }
            }
        },mProvider)
    }

    fun getDishType(requestMap:HashMap<String,Any>){
        mView?:throw NullPointerException()
        mView!!.showDialog()
        val dishType = service.getDishType(requestMap)
        execute(dishType, object :BaseObserver<ResponseBody>(mView!!){
            override fun onNext(t: ResponseBody) {
                // The view is checked again when the response arrives, because it may have been
                // detached while the request was in flight.
                mView?:throw NullPointerException()
                mView!!.hideDialog()
                val json = t.string()
                // Logs the raw response body before it is parsed.
                LogUtils.e(json)
                val pageList = JsonUtils.json2PageList(json,DishType::class.java)
                if (pageList==null){
                    // The generic error string is read from the application context here, not from
                    // mContext.
                    mView!!.onError(BaseApplication.context.getString(R.string.main_request_error))
                    return
                }
                if (pageList.result){
                    // A missing pageList.obj?.list is passed on as an empty list.
                    mView!!.onSuccess(pageList.obj?.list ?: ArrayList<DishType>())
                }else{
                    // A false result with an empty msg reports nothing; the view only sees the
                    // dialog close.
                    if (!TextUtils.isEmpty(pageList.msg)){
                        mView!!.onError(pageList.msg!!)
                    }
                }
            }
        },mProvider)
    }

    /**
     * Returns the children and grandchildren of the first node, followed by that node itself.
     */
    fun setRightData(typeData:List<DishType>):MutableList<DishType>{
        val rights = ArrayList<DishType>()
        // An empty typeData gives an empty list.
        val fatherNode = typeData.firstOrNull() ?: return rights
        val childs = fatherNode.child
        // Example: a node F with children A (which has children A1 and A2) and B gives [A, A1, A2,
        // B, F]. Nodes below the grandchild level are not included.
        if (childs!=null && childs.size > 0){
            childs.forEach {
                rights.add(it)
                val c2 = it.child
                if (c2!=null && c2.size > 0){
                    c2.forEach {
                        rights.add(it)
                    }
                }
            }
            rights.add(fatherNode)
        }else{
            // A first node with a null or empty child list gives just [F].
            rights.add(fatherNode)
        }
        return rights
    }
}

/*
 * Handles the server calls for a dish edit screen: loading the dish-type tree, saving a dish and
 * deleting one. Each request goes through MainServiceImpl and is run by execute with an observer
 * bound to the attached view. Each request method needs a view attached and shows a dialog. Its
 * onNext hides that dialog before parsing the body and choosing a view callback. setRightData
 * flattens the loaded tree into a list for display.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import android.text.TextUtils
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.clpc.MVP.diningRoom.view.DishManageDetailView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishTypeTree
import okhttp3.ResponseBody

class DishManageDetailPresenter():BasePresenter<DishManageDetailView>(){

    private val service:MainServiceImpl = MainServiceImpl()

    fun getDishType(requestMap:HashMap<String,Any>){
        // Throws NullPointerException when no view is attached, before any dialog is shown or
        // request is started.
        mView?:throw NullPointerException()
        mView!!.showDialog()
        val postDishTree = service.postDishTree(requestMap)
        execute(postDishTree, object :BaseObserver<ResponseBody>(mView!!){
            override fun onNext(t: ResponseBody) {
                mView!!.hideDialog()
                // string() reads the whole body, which OkHttp allows only once, so the text is
                // kept in a local for parsing.
                val toString = t.string()
                val normalList = JsonUtils.json2NormalList(toString,DishTypeTree::class.java)
                // A null parse result is reported with the generic request-error string.
                if (normalList==null){
                    mView!!.onError(mContext.getString(R.string.main_request_error))
                    return
                }
                // Success needs both a true result and a non-null obj.list. Otherwise the server's
                // msg is shown. If msg is empty, no callback fires and the view only sees the
                // dialog close.
                if (normalList.result && normalList.obj?.list!=null){
                    mView!!.onSuccess(normalList.obj!!.list!!)
                }else if (!TextUtils.isEmpty(normalList.msg)){
                    mView!!.onError(normalList.msg!!)
                }
            }
        },mProvider)
    }

    /**
     * Returns the children of the first node, followed by that node itself.
     */
    fun setRightData(typeData:List<DishTypeTree>):List<DishTypeTree>{
        val rights = ArrayList<DishTypeTree>()
        // typeData must not be empty, because typeData[0] throws IndexOutOfBoundsException
        // otherwise. Only direct children are taken: a node F with children A and B gives [A, B,
        // F].
        val fatherNode = typeData[0]
        val childs = fatherNode.child
        if (childs!=null && childs.size > 0){
            childs.forEach {
                rights.add(it)
            }
            // The parent is appended last in both branches, so a node with no children gives just
            // [F].
            rights.add(fatherNode)
        }else{
            rights.add(fatherNode)
        }
        return rights
    }

    fun submit(request:HashMap<String,Any>){
        mView?:throw NullPointerException()
        mView!!.showDialog()
        val postAddEditDish = service.postAddEditDish(request)
        execute(postAddEditDish, object :BaseObserver<ResponseBody>(mView!!){
            override fun onNext(t: ResponseBody) {
                mView!!.hideDialog()
                val toString = t.string()
                val simpleObject = JsonUtils.json2SimpleObject(toString)
                // A null parse result or a false result both produce one fixed failure message.
                // The server's own message is not used here.
                if (simpleObject==null || !simpleObject.result){
                    mView!!.onError("添加失败")
                    return
                }
                (mView!!  as DishManageDetailView).submitSuccess()
            }
        },mProvider)
    }

    fun delDish(requestMap: HashMap<String,Any>){
        mView?:throw NullPointerException()
        mView!!.showDialog()
        val postDelDish = service.postDelDish(requestMap)
        execute(postDelDish, object :BaseObserver<ResponseBody>(mView!!){
            override fun onNext(t: ResponseBody) {
                mView!!.hideDialog()
                val toString = t.string()
                val simpleObject = JsonUtils.json2SimpleObject(toString)
                // As in submit, any parse failure or false result maps to a single fixed failure
                // message before delSuccess can be reached.
                if (simpleObject==null || !simpleObject.result){
                    mView!!.onError("删除失败")
                    return
                }
                (mView!!  as DishManageDetailView).delSuccess()
            }
        },mProvider)
    }
}

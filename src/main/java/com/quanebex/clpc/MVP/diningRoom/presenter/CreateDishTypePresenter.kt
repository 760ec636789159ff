/*
 * Manages dish categories: it loads the category list, shows a dialog for naming a new category
 * and posts it, and flattens the category tree for the right-hand list. showAddDialog writes the
 * entered name into the caller's map and calls addDishType, which reports operateSuccess with that
 * name, the server message, or operateFailure. getDishType wraps its request in the loading
 * dialog, while addDishType shows none. setRightData makes no request and only rearranges the
 * given data.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.baselib.widget.view.alpha.AlphaButton
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.BaseApplication
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.clpc.MVP.diningRoom.view.CreateDishTypeView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishType

import java.util.ArrayList
import java.util.HashMap

import okhttp3.ResponseBody

class CreateDishTypePresenter :BasePresenter<CreateDishTypeView>() {
    private val service = MainServiceImpl()

    /**
     * 新增菜品分类
     */
    fun addDishType(requestMap: HashMap<String, Any>,name:String) {
        // The name comes in as its own argument so that the success callback can report it without
        // reading the map back.
        val observable = service.postAddEditDishType(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val string = t.string()
                val simpleObject = JsonUtils.json2SimpleObject(string)
                if (simpleObject!=null && simpleObject.result) {
                    (mView as CreateDishTypeView).operateSuccess(name)
                } else {
                    // A non-empty server message goes to onError, and otherwise the view gets the
                    // generic operateFailure.
                    val msg = simpleObject!!.message
                    if (!msg.isNullOrEmpty())
                        mView.onError(msg)
                    else
                        (mView as CreateDishTypeView).operateFailure()
                }
            }
        }, mProvider)
    }

    /**
     * 显示新增窗口
     */
    fun showAddDialog(requestMap: HashMap<String, Any>){
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_alert_dialog,null)
        val mDialog = Dialog(mContext, R.style.custom_dialog2)
        val mET = contentView.findViewById<EditText>(R.id.mEtName)
        val negative = contentView.findViewById<AlphaButton>(R.id.mBtnNegative)
        val positive = contentView.findViewById<AlphaButton>(R.id.mBtnPositive)
        negative.setOnClickListener {
            // An empty field keeps the dialog open and sends nothing.
            if (!TextUtils.isEmpty(mET.text)) {
                // This changes the caller's map, so the name stays in it for any later request
                // that reuses the map.
                requestMap["name"] = mET.text
                addDishType(requestMap,mET.text.toString())
                mDialog.dismiss()
            }
        }
        // This button only closes the dialog without sending anything.
        positive.setOnClickListener {
            mDialog.dismiss()
        }
        mDialog.setContentView(contentView)
        val dialogWindow = mDialog.window
        dialogWindow.setGravity(Gravity.CENTER)
        dialogWindow.setWindowAnimations(R.style.dialogAnim)
        mDialog.show()
    }

    fun getDishType(requestMap: HashMap<String, Any>) {
        mView!!.showDialog()
        val dishType = service.getDishType(requestMap)
        execute(dishType,object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                mView!!.hideDialog()
                val string = t.string()
                LogUtils.e(string)
                // The reply is parsed as a paged list, and only obj.list is used.
                val pageListObject = JsonUtils.json2PageList(string, DishType::class.java)
                if (pageListObject==null){
                    mView.onError(BaseApplication.context.getString(R.string.main_request_error))
                    return
                }
                if (pageListObject.result){
                    // A successful result without a body is passed on as an empty list.
                    mView.onSuccess(pageListObject.obj?.list ?: ArrayList<DishType>())
                }else if (!TextUtils.isEmpty(pageListObject.msg)){
                    mView.onError(pageListObject.msg)
                }
            }
        },mProvider)
    }

    /**
     * 处理右手边的数据，把子分类加到父分类下手
     */
    fun setRightData(typeData:List<DishType>):MutableList<DishType>{
        // Example: root R with children A (whose children are A1 and A2) and B gives [A, A1, A2,
        // B, R]. Only two levels below the root are read, so deeper entries are dropped, and the
        // root is always placed last. A root without children gives [R].
        val datas = ArrayList<DishType>()
        // Expects a list whose first entry is the root; an empty list gives an empty list.
        val rootData = typeData.firstOrNull() ?: return datas //总数据
        if (rootData.child!=null && rootData.child!!.size>0){
            // Each child is followed directly by its own children, which keeps each group together
            // in the flat list.
            for (dishType in rootData.child!!){
                datas.add(dishType)
                if (dishType.child!=null && dishType.child!!.size >0){
                    for (dishType1 in dishType.child!!) {
                        datas.add(dishType1)
                    }
                }
            }
            datas.add(rootData)
            return datas
        }else{
            datas.add(rootData)
        }
        return datas
    }
}

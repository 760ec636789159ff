/*
 * Loads dish types and dish lists for the dining management screen, reshapes the type tree into
 * left and right lists, and builds the quick-add bottom dialog. getTypeData and getDishList run
 * requests through MainServiceImpl with execute and mProvider, then push parsed lists to the view.
 * setRightData and getLeftData work only on an already loaded type list; setRightData also calls
 * showEmpty on the view when the selected type has nothing to show. showDialog assumes mContext is
 * a DiningManageActivity.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.BaseApplication
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.clpc.MVP.diningRoom.activity.AddDishActivity
import com.quanebex.clpc.MVP.diningRoom.activity.CreateDishTypeActivity
import com.quanebex.clpc.MVP.diningRoom.activity.DiningManageActivity
import com.quanebex.clpc.MVP.diningRoom.view.DinnerManageView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.DishType
import io.reactivex.Observable
import okhttp3.ResponseBody
import java.util.HashMap

class DiningManagePresenter : BasePresenter<DinnerManageView>() {

    private val service = MainServiceImpl()

    /**
     * No loading dialog is shown here, but onNext hides one first, so a dialog the caller opened
     * closes as soon as a response arrives.
     */
    fun getTypeData(requestMap: HashMap<String, Any>) {
        val typeData = service.getDishType(requestMap)
        execute(typeData, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                mView!!.hideDialog()
                val result = t.string()
                val pageListObject = JsonUtils.json2PageList(result, DishType::class.java)
                if (pageListObject == null)
                    // A body that cannot be parsed produces the generic request-error string from
                    // resources.
                    mView.onError(BaseApplication.context.getString(R.string.main_request_error))
                else {
                    if (pageListObject.result && pageListObject.obj?.list != null) {
                        (mView as DinnerManageView).showDishType(pageListObject.obj?.list)
                    } else {
                        // A failed result with an empty msg is dropped without any error shown.
                        if (!TextUtils.isEmpty(pageListObject.msg))
                            mView.onError(pageListObject.msg)
                    }
                }
            }

            // super.onError runs first, then the exception message is forwarded, or the generic
            // error string when the message is null.
            override fun onError(e: Throwable) {
                super.onError(e)
                val error = e.message ?: mContext.getString(R.string.main_request_error)
                mView.onError(error)
            }
        }, mProvider)
    }

    /**
     * Builds a bottom dialog with two targets, adding a dish and creating a dish type. The icon
     * and the label of each target open the same activity and then dismiss the dialog. The dialog
     * is shown before it is returned.
     */
    fun showDialog(): Dialog? {
        val dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_dining_manage_dialog, null)
        val dialog = Dialog(mContext, R.style.custom_dialog2)
        val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val titleBar: TitleBar = dialogView.findViewById(R.id.titleBar)
        titleBar.setTitle("快速添加")
        val ivAddDishType: ImageView = dialogView.findViewById(R.id.mIVAddDishType)
        val tvAddDishType: TextView = dialogView.findViewById(R.id.mTVAddDishType)
        val ivAddDish: ImageView = dialogView.findViewById(R.id.mIVAddDish)
        val tvAddDish: TextView = dialogView.findViewById(R.id.mTVAddDish)
        tvAddDish.setOnClickListener {
            mContext.startActivity(Intent(mContext, AddDishActivity::class.java))
            dialog.dismiss()
        }
        ivAddDishType.setOnClickListener {
            mContext.startActivity(Intent(mContext, CreateDishTypeActivity::class.java))
            dialog.dismiss()
        }
        tvAddDishType.setOnClickListener {
            mContext.startActivity(Intent(mContext, CreateDishTypeActivity::class.java))
            dialog.dismiss()
        }
        ivAddDish.setOnClickListener {
            mContext.startActivity(Intent(mContext, AddDishActivity::class.java))
            dialog.dismiss()
        }
        // The title bar's close button only dismisses the dialog.
        val rightButton = titleBar.addRightImageButton(R.mipmap.icon_close, 135)
        rightButton.setOnClickListener {
            dialog.dismiss()
        }
        val window = dialog.window
        dialog.setContentView(dialogView)
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialogAnim)
        // This cast throws if the presenter's context is any activity other than
        // DiningManageActivity.
        val display = (mContext as DiningManageActivity).windowManager.defaultDisplay //Activity#getWindowManager()
        val lp = window.attributes
        lp.width = display.width //设置宽度
        // The dialog takes 45% of the display height; on a 1920-pixel-high display, 1920 × 0.45 =
        // 864 pixels.
        val cl = (display.height * 0.45).toInt()
        lp.height = cl
        window.attributes = lp
        dialog.show()
        return dialog
    }

    /**
     * Builds the right-hand list for the type at position, which must be a valid index. A type
     * without children contributes its own dishesList; a type with children contributes a header
     * row per child followed by that child's dishes. For example, children A with dishes d1 and d2
     * and B with no dishes give [A, d1, d2, B]. Returns null after calling showEmpty when the type
     * has no children and no dishes.
     */
    fun setRightData(
        typeData: MutableList<DishType>,
        position: Int
    ): MutableList<DishDetail>? {
        val list = arrayListOf<DishDetail>()
        val type = typeData[position]
        val children = type.children
        // A null or empty children list means the dishes sit directly on the type.
        if (children == null || children.size == 0) {
            if (type.dishesList != null && type.dishesList!!.size > 0)
                list.addAll(type.dishesList!!)
            else {
                (mView as DinnerManageView).showEmpty()
                return null
            }
        } else {
            // Only a non-empty children list reaches this branch.
            for (child in children!!) {
                // Header row for the sub type, followed by its dishes
                list.add(DishDetail(child.id, child.name, null, "", "0", "0", "0", null, null, null, 0, 0, 0, false, 0.0f, 0, null))
                val dishesList = child.dishesList
                // A sub type without dishes still keeps its header row.
                if (dishesList != null && dishesList.size > 0) {
                    list.addAll(dishesList)
                }
            }
        }
        return list
    }

    /**
     * Uses only the first type in typeData, so an empty list throws. That type's child entries
     * come first and the type itself is appended last; for child [X, Y] the result is [X, Y, first
     * type].
     */
    fun getLeftData(typeData: MutableList<DishType>): MutableList<DishType> {
        val list = arrayListOf<DishType>()
        val dishType = typeData[0]
        val child = dishType.child
        // With no child entries the result holds just the first type.
        if (child == null || child.size <= 0) {
            list.add(dishType)
            return list
        }
        for (dishDetail in child) {
            list.add(dishDetail)
        }
        list.add(dishType)
        return list
    }

    fun getDishList(requestMap: HashMap<String, Any>) {
        mView!!.showDialog()
        val list: Observable<ResponseBody> = service.postDishList(requestMap)
        execute(list, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                // Unlike the other handlers, this one calls super.onNext before parsing the body.
                super.onNext(t)
                val body = t.string()
                // The raw response body is logged at error level before parsing.
                LogUtils.e(body)
                val normalList = JsonUtils.json2NormalList(body, DishDetail::class.java)
                // The response counts as success only when result is true;
                // anything else is ignored with no error shown.
                if (normalList != null && normalList.result) {
                    val list1 = normalList.obj!!.list
                    (mView as DinnerManageView).showAll(list1!!)
                }
            }
        }, mProvider)
    }
}

/*
 * Shows the dish categories for the restaurant whose id is stored in preferences, and lets the
 * user drag rows, delete a category or save edits through the presenter. initView wires an
 * ItemTouchHelper to the adapter and asks for the list. The presenter answers through onSuccess
 * for the list and through operateSuccess or operateFailure after a delete or edit. One shared
 * hashMap carries the request parameters for every call.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.widget.Toast

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.baselib.widget.recyclerview.ItemTouchHelperAdapter
import com.quanebex.baselib.widget.recyclerview.ItemTouchHelperCallback
import com.quanebex.baselib.widget.recyclerview.OnStartDragListener
import com.quanebex.clpc.MVP.diningRoom.adapter.EditDishTypeAdapter
import com.quanebex.clpc.MVP.diningRoom.presenter.EditDishTypePresenter
import com.quanebex.clpc.MVP.diningRoom.view.EditDishTypeView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishType
import kotlinx.android.synthetic.main.activity_edit_dish_type.*

class EditDishTypeActivity : BaseMVPActivity<EditDishTypePresenter>(), EditDishTypeView, OnStartDragListener {

    // The same map is reused for every request. onDel and onEdit clear it before filling it, but
    // keys added elsewhere stay until the next clear.
    private val hashMap: HashMap<String, Any> = hashMapOf()
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var typeData: MutableList<DishType>
    // Holds the row index passed to the most recent onEdit.
    private var currentPosition: Int = 0
    private lateinit var editDishTypeAdapter: EditDishTypeAdapter
    private var delTypes: MutableList<DishType> = mutableListOf()
    private lateinit var restaurantId: String
    private var isDel: Boolean = false

    // After a delete, the list is fetched again so the removed category disappears. After an edit,
    // only a toast is shown and the local list is kept.
    override fun operateSuccess(isDel:Boolean) {
        if (isDel){
            Toast.makeText(this,"删除成功", Toast.LENGTH_SHORT).show()
            hashMap["restaurantId"] = restaurantId
            mPresenter.getDishType(hashMap)
        }else{
            Toast.makeText(this,"编辑成功", Toast.LENGTH_SHORT).show()
        }
    }

    override fun operateFailure() {
        Toast.makeText(this,"操作失败", Toast.LENGTH_SHORT).show()
    }

    // Throws if viewHolder is null. It relies on initView having created itemTouchHelper first.
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        //开始拖拽
        itemTouchHelper.startDrag(viewHolder!!)
    }

    override fun initView() {
       var titleBar = findViewById<TitleBar>(R.id.mTitleBar)
        initTitleBar(titleBar,"编辑类别")
        // The cast throws unless the adapter implements ItemTouchHelperAdapter. The helper is
        // attached before the adapter is set, so dragging is ready once rows appear.
        editDishTypeAdapter = EditDishTypeAdapter(mContext).also {
            var callback = ItemTouchHelperCallback(it as ItemTouchHelperAdapter)
             itemTouchHelper = ItemTouchHelper(callback)
            itemTouchHelper.attachToRecyclerView(mRecyclerEditType)
        }
        mRecyclerEditType.adapter = editDishTypeAdapter
        mRecyclerEditType.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
        restaurantId = SPUtils.getInstance().getString("restaurantId")
        hashMap["restaurantId"] = restaurantId
        mPresenter.getDishType(hashMap)
    }
    // Joins the ids in delTypes, each followed by a comma. For example, ids 3 and 7 give "3,7,".
    private fun getIds():String{
        var string = ""
        for (item in delTypes){
            string = "$string${item.id},"
        }
        return string
    }

    override fun initListener() {
        editDishTypeAdapter.setOnDelEditListener(object : EditDishTypeAdapter.OnDelEditListener{
            override fun onDel(dishType: DishType,position:Int) {
                LogUtils.e(dishType)
                hashMap.clear()
                // Only the tapped category's id is sent, under the "ids" key.
                hashMap["ids"] = dishType.id
                mPresenter.postDelDishType(hashMap)

            }

            override fun onEdit(dishType: DishType,position:Int) {
                hashMap.clear()
                hashMap["name"] = dishType.name
                // A type without a parentId is sent without the parentId key.
                dishType.parentId?.let { hashMap["parentId"] = it }
                hashMap["restaurantId"] = restaurantId
                hashMap["typeSort"] = dishType.typeSort
                hashMap["id"] = dishType.id
                this@EditDishTypeActivity.currentPosition = position
                mPresenter.addDishType(hashMap)
            }

        })
    }

    override fun initPresenterAndView() {
        mPresenter = EditDishTypePresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        // Unchecked cast that fails at runtime if the presenter passes anything other than a list
        // of DishType.
        typeData = any as MutableList<DishType>
        // The list is shown only when setRightData returns a non-null result, which also replaces
        // typeData.
        mPresenter.setRightData(typeData)?.let {
            typeData = it
            editDishTypeAdapter.setData(it)
            editDishTypeAdapter.notifyDataSetChanged()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_edit_dish_type
    }


}

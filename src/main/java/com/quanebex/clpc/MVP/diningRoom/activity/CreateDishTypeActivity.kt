/*
 * Lists a restaurant's dish types, adds new ones and renames existing ones. initView creates the
 * adapter and reads restaurantId. Both are lateinit, so it must run before onResume and
 * initListener use them. Each onResume fetches the types, and onSuccess keeps the list returned by
 * setRightData in both typeData and the adapter. Adapter callbacks and the text field put request
 * parameters into the shared hashMap and call the presenter. operateSuccess then either reloads
 * the list or patches one row, depending on the name it receives and on isAdd.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.KeyboardUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.clpc.MVP.diningRoom.adapter.CreateDishTypeAdapter
import com.quanebex.clpc.MVP.diningRoom.presenter.CreateDishTypePresenter
import com.quanebex.clpc.MVP.diningRoom.view.CreateDishTypeView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishType
import kotlinx.android.synthetic.main.activity_create_dish_type.*

class CreateDishTypeActivity : BaseMVPActivity<CreateDishTypePresenter>(),
    CreateDishTypeView {

    private lateinit var adapter: CreateDishTypeAdapter
    // Shared request parameters. The add, edit and text-field paths clear it before filling it.
    private val hashMap: HashMap<String, Any> = HashMap()
    // The item from the last add or edit callback. On a successful edit it is written back into
    // typeData at currentPosition.
    private var currentDishType: DishType? = null
    // Row the pending add or edit applies to; on add the list is reloaded from the server.
    private var currentPosition: Int = 0
    private lateinit var restaurantId: String
    // Selects between reload and in-place patch in operateSuccess, and between the add-failed and
    // edit-failed toasts.
    private var isAdd: Boolean = false
    // Null until the first load. After that it holds the list that the adapter shows.
    private var typeData : MutableList<DishType>? = null

    override fun operateSuccess(name: String) {
        // modify() passes this same "-1" to addDishType. This branch reloads the list and hides
        // the keyboard after the typed name is sent.
        if (name == "-1") {
            hashMap["restaurantId"] = restaurantId
            mPresenter.getDishType(hashMap)
            KeyboardUtils.hideSoftInput(this)
        } else if (isAdd) {
            // The new type is a separate server record, so the list is reloaded to show it.
            hashMap["restaurantId"] = restaurantId
            mPresenter.getDishType(hashMap)
        } else {
            // The row is replaced at the same index, so the size does not change. Editing position
            // 3 removes element 3 and inserts currentDishType at 3, and only that row is redrawn.
            typeData?.removeAt(currentPosition)
            typeData?.add(currentPosition, currentDishType!!)
            adapter.setData(typeData)
            adapter.notifyItemChanged(currentPosition)
        }
    }

    override fun operateFailure() {
        if (isAdd) {
            Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "编辑失败", Toast.LENGTH_SHORT).show()
        }
    }

    override fun initView() {
        initTitleBar(mTitleBar, "创建类别")
        // 121 is the id given to the button. After returning from EditDishTypeActivity, onResume
        // reloads the list.
        mTitleBar.addRightTextButton("编辑类别", 121).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, EditDishTypeActivity::class.java)
                mContext.startActivity(intent)
            }

        })
        adapter = CreateDishTypeAdapter(mContext)
        mRecyclerCreateDish.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mRecyclerCreateDish.adapter = adapter
        restaurantId = SPUtils.getInstance().getString("restaurantId")
    }

    override fun onResume() {
        super.onResume()
        hashMap["restaurantId"] = restaurantId
        mPresenter.getDishType(hashMap)
    }

    override fun initListener() {

        mEditCreateType.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // 2 equals EditorInfo.IME_ACTION_GO. Returning true marks the action as handled.
                return if (actionId == 2) {
                    modify()
                    true
                } else {
                    false
                }
            }
        })

        adapter.setOnAddEditListener(object : CreateDishTypeAdapter.OnAddEditListener {
            // No name or id is sent here; showAddDialog receives only the parent, restaurant and
            // sort values.
            override fun onAdd(dishType: DishType, position: Int) {
                currentDishType = dishType
                isAdd = true
                hashMap.clear()
                // The !! throws a NullPointerException if the type has no parentId.
                hashMap["parentId"] = dishType.parentId!!
                hashMap["restaurantId"] = restaurantId
                hashMap["typeSort"] = dishType.typeSort
                currentPosition = position
                mPresenter.showAddDialog(hashMap)
            }

            // Unlike add, edit sends the name and id as well, and calls addDishType directly with
            // an empty tag.
            override fun onEdit(dishType: DishType, position: Int) {
                currentDishType = dishType
                isAdd = false
                hashMap.clear()
                hashMap["name"] = dishType.name
                hashMap["parentId"] = dishType.parentId!!
                hashMap["restaurantId"] = restaurantId
                hashMap["typeSort"] = dishType.typeSort
                hashMap["id"] = dishType.id
                currentPosition = position
                mPresenter.addDishType(hashMap, "")
            }
        })
    }

    // An empty name shows a prompt and sends nothing. With no types loaded, it returns silently.
    // The new type's parent is the last loaded item, so if typeData holds 5 items, parentId is
    // typeData[4].id, with typeSort "0".
    private fun modify() {
        val name = mEditCreateType.text.toString()
        if (name.isEmpty()) {
            Toast.makeText(this, "请输入类别名称", Toast.LENGTH_SHORT).show()
            return
        }
        if (typeData.isNullOrEmpty()) {
            return
        }
        hashMap.clear()
        hashMap["name"] = name
        hashMap["restaurantId"] = restaurantId
        hashMap["typeSort"] = "0"
        hashMap["parentId"] = typeData!![typeData!!.size - 1].id
        mPresenter.addDishType(hashMap, "-1")
    }

    override fun initPresenterAndView() {
        mPresenter = CreateDishTypePresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        // If setRightData returns null, typeData keeps this raw list, but the adapter is not
        // updated.
        typeData = any as MutableList<DishType>
        val data = mPresenter.setRightData(typeData!!)
        data?.apply {
            this@CreateDishTypeActivity.typeData = this
            adapter.setData(this)
            adapter.notifyDataSetChanged()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_create_dish_type
    }

}

/*
 * Shows one dish passed in through the intent and lets the user edit its prices, stock count,
 * inventory switch, on-shelf status and category, then submits or deletes it through
 * DishManageDetailPresenter. initView fills the fields and asks the presenter for the category
 * tree, and onSuccess turns the result into one switch row per entry inside mLLDishType,
 * preselecting rows from the dish's current dishesTypeId. Row switches and the child picker share
 * three pieces of state: selectPosition holds the chosen category per row index,
 * selectParentPosition holds rows switched on whose child is not chosen yet, and rootState holds
 * the on-shelf switch. The submit button reads that state to build the request in the shared
 * hashMap, which is cleared before each delete or submit request.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.utils.pickView.PickViewItemCallBack
import com.rensatra.baselib.utils.pickView.PickViewUtils
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.clpc.MVP.diningRoom.presenter.DishManageDetailPresenter
import com.quanebex.clpc.MVP.diningRoom.view.DishManageDetailView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.DishTypeTree
import com.kyleduo.switchbutton.SwitchButton
import kotlinx.android.synthetic.main.activity_dish_manage_detail.*

class DishManageDetailActivity : BaseMVPActivity<DishManageDetailPresenter>(), DishManageDetailView {

    // Presenter callbacks for a successful submit or delete; both just close the screen.
    override fun submitSuccess() {
        finish()
    }

    override fun delSuccess() {
        finish()
    }

    override fun initLayout(): Int {
        return R.layout.activity_dish_manage_detail
    }

    // Fills the form from the intent's dish and starts the category request whose result arrives
    // in onSuccess.
    override fun initView() {
        initTitleBar(mTitleBar, "菜品详情")
        // restaurantId is kept in a field because the submit handler clears hashMap and has to add
        // it again.
        restaurantId = SPUtils.getInstance().getString("restaurantId")
        hashMap["restaurantId"] = restaurantId
        // The category request goes out before dishDetail is read below, while onSuccess reads
        // dishDetail to preselect rows.
        mPresenter?.getDishType(hashMap)
        // If the extra is missing, getParcelableExtra returns null and this cast to a non-null
        // type throws.
        dishDetail = intent.getParcelableExtra("dishDetail") as DishDetail
        mTVDishName.text = dishDetail.name
        mEditDishNewPrice.setText(dishDetail.spikePrice ?: "0")
        mEditDishOldPrice.setText(dishDetail.price.toString())
        mEditDishNum.setText(dishDetail.num.toString())
        numState = dishDetail.enableInventory
        mSbOptionDishNumControl.isChecked = numState
        // Only the first image is shown, and only when the list has at least one entry; otherwise
        // the layout's own image stays.
        if (dishDetail.imageList != null && (dishDetail.imageList?.size ?: 0) > 0) {
            setImage(
                mIVDish,
                dishDetail.imageList!![0],
                R.mipmap.icon_default,
                R.mipmap.icon_default
            )
        }
    }

    // Request parameters shared by the category, delete and submit calls; delete and submit clear
    // it first so keys from earlier calls are not sent.
    val hashMap = HashMap<String, Any>()
    lateinit var restaurantId: String
    // Chosen category per row index, either a child of that row or the childless row itself;
    // submit turns it into the id and name lists.
    private var selectPosition = HashMap<Int, DishTypeTree>()

    // Row indexes switched on that have children but no picked child yet; submit refuses to
    // proceed while any entry remains.
    var selectParentPosition = HashMap<Int, DishTypeTree>()
    private lateinit var typeData: List<DishTypeTree>
    private var numState: Boolean = false//是否启用菜品库存
    // Stays null until the on-shelf switch is toggled, then "1" or "0"; once set, submit sends it
    // and ignores the category choices.
    private var rootState: String? = null//上级分类状态

    // Joins the chosen names with commas and drops the trailing comma; it needs at least one
    // entry, and submit calls it only when selectPosition is non-empty.
    private fun getNames(): String {
        var names = ""
        selectPosition.entries.forEach {
            names += it.value.name + ","
        }
        names = names.substring(0, names.length - 1)
        return names
    }

    // Same join for ids, in the same map iteration order as getNames, so the nth id matches the
    // nth name; entries with ids "3" and "7" give "3,7".
    private fun getIds(): String {
        var ids = ""
        selectPosition.entries.forEach {
            ids += it.value.id + ","
        }
        ids = ids.substring(0, ids.length - 1)
        LogUtils.e(ids)
        return ids
    }


    // Wires the price filters, delete dialog, image preview, submit button and inventory switch.
    override fun initListener() {
        mEditDishNewPrice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Keeps at most two decimals: for "12.345" the dot is at 2, so digits = 6 - 1 - 2 = 3
            // and the text becomes "12.34" with the cursor at the end; setText fires this watcher
            // again, where digits is 2 and nothing changes.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val digits: Int = s.toString()
                    .length - 1 - s.toString().indexOf(".")

                // 利用substring截取字符,返回新的字符0,返回的最后新的下标位置
                if (s.toString().contains(".") && digits > 2) {
                    val str = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1)
                    mEditDishNewPrice.setText(str)
                    mEditDishNewPrice.setSelection(str.length)
                }

                //判断输入第一个输入框是不是点
                val c = s.toString().trim().substring(0)
                // substring(0) is the whole trimmed text, so this fires only when the field holds
                // just "." and turns it into "0." with the cursor after the dot.
                if (c == ".") {
                    val str = "0$s"
                    mEditDishNewPrice.setText(str)
                    mEditDishNewPrice.setSelection(2)
                }
            }

        })

        mEditDishOldPrice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Same two-decimal limit and lone-dot rule as the spike price field, applied to the
            // regular price.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val digits: Int = s.toString()
                    .length - 1 - s.toString().indexOf(".")

                // 利用substring截取字符,返回新的字符0,返回的最后新的下标位置
                if (s.toString().contains(".") && digits > 2) {
                    val str = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1)
                    mEditDishOldPrice.setText(str)
                    mEditDishOldPrice.setSelection(str.length)
                }

                //判断输入第一个输入框是不是点
                val c = s.toString().trim().substring(0)
                if (c == ".") {
                    val str = "0$s"
                    mEditDishOldPrice.setText(str)
                    mEditDishOldPrice.setSelection(2)
                }
            }

        })

        //删除当前菜品
        mBtnDel.setOnClickListener {
            // Confirmation dialog with a cancel button and one confirm button; it cannot be
            // dismissed by tapping outside or pressing back.
            AlertView(
                "删除菜品",
                "确认删除-${dishDetail.name}",
                mContext.getString(R.string.cancel),
                arrayOf(
                    mContext.getString(R.string.confirm)
                ),
                null,
                mContext,
                AlertView.Style.Alert,
                object : OnItemClickListener {
                    override fun onItemClick(o: Any, position: Int) {
                        if (position == 0) {
                            // Only the dish id is sent, under the key "ids", so restaurantId from
                            // the category request is dropped.
                            hashMap.clear()
                            hashMap["ids"] = dishDetail.id
                            mPresenter?.delDish(hashMap)
                        }
                    }
                }).setCancelable(false).setBackEnable(false).show()
        }

        // Opens the full image list at the first picture; a tap does nothing when the dish has no
        // images.
        mIVDish.setOnClickListener {
            if (dishDetail.imageList != null && (dishDetail.imageList?.size ?: 0) > 0) {
                PreviewPictureActivity.launch(mContext, dishDetail.imageList!!, 0)
            }
        }
        //提交
        mTitleBar.addRightTextButton("提交", 1360).setOnClickListener {
            // A row switched on with children but no picked child blocks submission.
            if (selectParentPosition.size > 0) {
                val toast = Toast.makeText(this@DishManageDetailActivity, "请选择菜品类别", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            } else {
                val dishOldPrice = mEditDishOldPrice.text.toString()
                val dishNewPrice = mEditDishNewPrice.text.toString()
                val dishNum = mEditDishNum.text.toString()
                if (dishOldPrice.isEmpty()) {
                    val toast = Toast.makeText(this@DishManageDetailActivity, "请输入菜品价格", Toast.LENGTH_SHORT)
                    toast.show()
                    return@setOnClickListener
                }
                // Spike price and portion count are required only while inventory is enabled.
                if (numState) {
                    if (dishNewPrice.isEmpty()) {
                        val toast =
                            Toast.makeText(this@DishManageDetailActivity, "请输入菜品秒杀价，仅供秒杀", Toast.LENGTH_SHORT)
                        toast.show()
                        return@setOnClickListener
                    }
                    if (dishNum.isEmpty()) {
                        val toast = Toast.makeText(this@DishManageDetailActivity, "请输入菜品份数", Toast.LENGTH_SHORT)
                        toast.show()
                        return@setOnClickListener
                    }
                    // Compares the raw text, so only the exact string "0" is rejected here.
                    if (dishNum == "0") {
                        val toast =
                            Toast.makeText(this@DishManageDetailActivity, "请输入正确的菜品份数", Toast.LENGTH_SHORT)
                        toast.show()
                        return@setOnClickListener
                    }
                }
                hashMap.clear()
                // Three cases: on-shelf switch toggled sends its state with "-1" for type id and
                // name; no category chosen keeps the dish's status (default "1") with "-1";
                // otherwise the status is "1" and the joined ids and names are sent.
                if (rootState != null) {//如果有上级分类则传上级的状态
                    hashMap["status"] = rootState!!
                    hashMap["dishesTypeId"] = "-1"
                    hashMap["dishesTypeName"] = "-1"
                } else {
                    if (selectPosition.size == 0) {//如果没有上级或者二级分类则保持原状态且传-1
                        hashMap["status"] = dishDetail.status ?: "1"
                        hashMap["dishesTypeId"] = "-1"
                        hashMap["dishesTypeName"] = "-1"
                    } else {
                        hashMap["status"] = "1"
                        hashMap["dishesTypeId"] = getIds()
                        hashMap["dishesTypeName"] = getNames()
                    }
                }
                hashMap["spikePrice"] = dishNewPrice
                hashMap["enableInventory"] = numState
                hashMap["name"] = dishDetail.name
                hashMap["price"] = dishOldPrice
                hashMap["restaurantId"] = restaurantId
                hashMap["num"] = dishNum
                // deliveryStatus is always sent as "0" and enableInventory as the current switch
                // value.
                hashMap["deliveryStatus"] = "0"
                hashMap["id"] = dishDetail.id
                mPresenter?.submit(hashMap)
            }
        }

        // numState mirrors the switch and is read only when submit is pressed.
        mSbOptionDishNumControl.setOnCheckedChangeListener { _, isChecked ->
            numState = isChecked
        }
    }

    // Left empty; the category rows are built in onSuccess.
    override fun showDishTypeTree(typeTrees: List<DishTypeTree>) {

    }

    // Initial picker position, shared by every row's picker and updated by whichever row picked
    // last.
    var currentChildPosition: Int = 0//二级分类子选项

    // Builds one row per entry returned by setRightData and restores the dish's current status and
    // categories into the two selection maps.
    override fun onSuccess(any: Any) {
        typeData = any as MutableList<DishTypeTree>
        val typeDetailList = mPresenter?.setRightData(typeData)
        // Both maps are rebuilt from scratch while the rows are created.
        selectPosition.clear()
        selectParentPosition.clear()
        if (typeDetailList != null) {
            typeDetailList.forEachIndexed { index, typeTree ->
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_chang_dish_state, null)
                val mTVDishTypeName =
                    view.findViewById<TextView>(R.id.mTVDishTypeName)
                val mTVState =
                    view.findViewById<TextView>(R.id.mTVState)
                val mSbSelect =
                    view.findViewById<SwitchButton>(R.id.mSbSelect)
                val mConstraintChild =
                    view.findViewById<ConstraintLayout>(R.id.mConstraintChild)
                val mTVDishTypeChildName =
                    view.findViewById<TextView>(R.id.mTVDishTypeChildName)
                val child = typeTree.child
                var childState = false//二级标题状态
                //判断二级标题
                val list: ArrayList<String> = ArrayList()
                // A row without parentId is the on-shelf switch, checked when the dish status is
                // "1"; it has no child picker.
                if (typeTree.parentId == null || TextUtils.isEmpty(typeTree.parentId)) {//一级菜单
                    dishDetail.run {
                        mSbSelect.isChecked = status == "1"
                        mTVState.text = if (mSbSelect.isChecked) "启用" else "停用"
                        mConstraintChild.visibility = View.GONE
                        mSbSelect.isEnabled = true
                        mTVDishTypeName.text = "菜品上架:"
                    }

                    // Toggling records rootState, which then overrides category handling on
                    // submit.
                    mSbSelect.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            mTVState.text = "启用"
                            rootState = "1"
                        } else {
                            mTVState.text = "停用"
                            rootState = "0"
                        }
                    }

                } else {
                    mSbSelect.isEnabled = true
                    childState = false
                    var keyList: List<String>? = null
                    // For a dish with status "0" only the picker names are filled, and no category
                    // is preselected.
                    if (dishDetail.status == "0") {
                        if (child != null && child.isNotEmpty()) {
                            child.forEach {
                                //二级分类子选项
                                list.add(it.name)
                            }
                        }
                    } else {
                        // dishesTypeId "5,9" becomes the keys ["5","9"]; without a comma, "5" is
                        // compared whole against each id.
                        if (dishDetail.dishesTypeId!!.contains(",")) {
                            keyList = dishDetail.dishesTypeId!!.split(",")
                        }
                        if (child != null && child.isNotEmpty()) {
                            child.forEach {
                                //二级分类子选项
                                list.add(it.name)
                                // When several children of one row match, the last one wins the
                                // label and the selectPosition slot.
                                if (keyList != null) {
                                    keyList.forEach { key ->
                                        if (it.id == key) {
                                            mTVDishTypeChildName.text = it.name
                                            childState = true
                                            selectPosition[index] = it
                                        }
                                    }
                                } else {
                                    if (it.id == dishDetail.dishesTypeId) {
                                        mTVDishTypeChildName.text = it.name
                                        childState = true
                                        selectPosition[index] = it
                                    }
                                }
                            }
                        } else {
                            // A row without children is matched and selected as a category itself.
                            if (keyList != null) {
                                keyList.forEach { key ->
                                    if (typeTree.id == key) {
                                        childState = true
                                        selectPosition[index] = typeTree
                                    }
                                }
                            } else {
                                if (typeTree.id == dishDetail.dishesTypeId) {
                                    childState = true
                                    selectPosition[index] = typeTree
                                }
                            }
                        }
                    }

                    // Opens a single-column picker of this row's child names.
                    mConstraintChild.setOnClickListener {
                        //菜品分类二级菜单
                        PickViewUtils.getItem(
                            mContext,
                            list,
                            currentChildPosition,
                            object : PickViewItemCallBack {
                                override fun onCallBack(
                                    options1: Int,
                                    option2: Int,
                                    options3: Int,
                                ) {
                                    // Stores the picked child for this row (or the row itself when
                                    // it has no children) and removes the row from the pending
                                    // set.
                                    currentChildPosition = options1
                                    mTVDishTypeChildName.text = list[currentChildPosition]
                                    LogUtils.e(typeTree)
                                    if (typeTree.child != null) {
                                        changeHash(typeTree.child[currentChildPosition], index)
                                    } else {
                                        changeHash(typeTree, index)
                                    }
                                    val iterator = selectParentPosition.iterator()
                                    while (iterator.hasNext()) {
                                        val item = iterator.next()
                                        if (item.key == index) {
                                            iterator.remove()
                                        }
                                    }
                                }
                            })
                    }

                    // Checked before any listener is attached, so the explicit initChildView call
                    // below applies the initial state once.
                    mSbSelect.isChecked = childState
                    initChildView(
                        mSbSelect.isChecked,
                        mTVState,
                        mConstraintChild,
                        typeTree,
                        index,
                        childState
                    )
                    mTVDishTypeName.text = "${typeTree.name}:"
                    // childState is captured as it was at setup, so later toggles still see
                    // whether the row started with a preselected child.
                    mSbSelect.setOnCheckedChangeListener { _, isCheck ->
                        initChildView(
                            isCheck,
                            mTVState,
                            mConstraintChild,
                            typeTree,
                            index,
                            childState
                        )
                    }
                }
                // Rows are appended to mLLDishType in list order, matching the index keys used by
                // the maps.
                mLLDishType.addView(view)
            }
        }
    }


    // Applies a row's switch state: shows or hides the child picker, updates the label and keeps
    // selectPosition and selectParentPosition in step.
    private fun initChildView(
        isCheck: Boolean,
        mTVState: TextView,
        mConstraintChild: ConstraintLayout,
        dishType: DishTypeTree,
        index: Int,
        childState: Boolean,
    ) {
        // Switching on a childless row selects the row itself; a row with children only reveals
        // its picker.
        if (isCheck) {
            if (dishType.child != null && dishType.child.size != 0) {
                mConstraintChild.visibility = View.VISIBLE
            } else {
                changeHash(dishType, index)
                mConstraintChild.visibility = View.GONE
            }
            mTVState.text = "启用"
        } else {
            mTVState.text = "停用"
            mConstraintChild.visibility = View.GONE
            // Switching off drops any choice for this row.
            selectPosition.remove(index)
        }
        // Rows that had no preselected child track a pending choice. A preselected row tracks one
        // only once its selection has been removed.
        if (!childState || !selectPosition.containsKey(index)) {
            // Trace for a preselected row: on setup it is skipped; switching off removes its
            // choice and pending mark; switching on again marks it pending, so submit is blocked
            // until a child is picked.
            if (isCheck) {
                if (dishType.child != null && dishType.child.size > 0) {
                    selectParentPosition[index] = dishType
                }
            } else {
                if (selectParentPosition.containsKey(index)) {
                    selectParentPosition.remove(index)
                }
            }
        }
    }

    // Leaves exactly one entry for this row index holding dishTypeTree and keeps other rows'
    // entries, which has the same effect as a plain put.
    fun changeHash(dishTypeTree: DishTypeTree, index: Int) {
        if (selectPosition.size == 0) {
            selectPosition[index] = dishTypeTree
        } else {
            val iterator = selectPosition.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.key == index) {
                    iterator.remove()
                }
            }
            selectPosition[index] = dishTypeTree
        }
    }

    // Creates the presenter and attaches this screen as its view; the mPresenter?. calls elsewhere
    // do nothing while it is null.
    override fun initPresenterAndView() {
        mPresenter = DishManageDetailPresenter()
        mPresenter?.attachView(this)
    }

    // Assigned in initView from the intent, and read by onSuccess, the dialogs and submit.
    lateinit var dishDetail: DishDetail
}

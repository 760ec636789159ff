/*
 * Shows a two-pane dish management screen: a list of dish types on the left and the dishes of the
 * selected type on the right, both fed by DiningManagePresenter. A pull-to-refresh, and every
 * resume after the first refresh, asks the presenter for the types using the stored restaurantId.
 * The presenter answers through the DinnerManageView callbacks, which fill both adapters and
 * switch the status layout between content, empty and network-error. Tapping a type marks it
 * selected and hands a numeric mode to the right adapter. Its dishes then come from the
 * presenter's split of the loaded types, or, for the last type, from a separate full-list request.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.app.Dialog
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.widget.statusLayout.StatusFrameLayout
import com.rensatra.baselib.widget.view.alpha.AlphaImageButton
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.clpc.MVP.diningRoom.adapter.DishTypeAdapter
import com.quanebex.clpc.MVP.diningRoom.adapter.DishTypeRightAdapter
import com.quanebex.clpc.MVP.diningRoom.presenter.DiningManagePresenter
import com.quanebex.clpc.MVP.diningRoom.view.DinnerManageView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.DishType
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class DiningManageActivity : BaseMVPActivity<DiningManagePresenter>(), DinnerManageView {

    private var dialog: Dialog? = null
    private lateinit var mTitleBar: TitleBar
    private lateinit var mBtnAdd: AlphaImageButton
    private lateinit var mSmartRef: SmartRefreshLayout
    private lateinit var mRecyclerDishType: RecyclerView
    private lateinit var mRecyclerDish: RecyclerView
    private lateinit var mStatusDishType: StatusFrameLayout
    private lateinit var dishTypeAdapter: DishTypeAdapter
    private lateinit var dishTypeRightAdapter: DishTypeRightAdapter
    private lateinit var typeData: MutableList<DishType>
    private var rightData: List<DishDetail>? = null
    private lateinit var restaurantId: String
    /**
     * Reused for every request; only the restaurantId key is ever written, so each call sends the
     * same single entry.
     */
    private var requestMap = HashMap<String, Any>()

    /**
     * Mode code passed to DishTypeRightAdapter.setType; reset to 35 whenever types are reloaded
     * and otherwise chosen per tapped type in initListener.
     */
    private var currentType = 35

    override fun onSuccess(any: Any) {
        mStatusDishType.showContent()
    }

    override fun showAll(details: List<DishDetail>) {
        mStatusDishType.showContent()
        // The right pane now holds the full list, so the mode becomes 38, the same value a type
        // whose name contains 菜品大全 selects.
        currentType = 38
        dishTypeRightAdapter.setType(currentType)
        //全部类型菜品
        dishTypeRightAdapter.dishs = details
        dishTypeRightAdapter.notifyDataSetChanged()
    }

    override fun showDishType(types: MutableList<DishType>) {
        currentType = 35
        // The presenter rebuilds the left list from the raw types, and the first entry is flagged
        // selected so the left highlight matches the right pane filled from index 0 below.
        typeData = mPresenter.getLeftData(types)
        typeData[0].isSelect = true
        dishTypeAdapter.setData(typeData)
        dishTypeAdapter.notifyDataSetChanged()
        // When the presenter returns null, the right pane keeps whatever dishes it showed before.
        rightData = mPresenter.setRightData(typeData, 0)
        if (null != rightData) {
            //默认选中第一个类型菜品
            dishTypeRightAdapter.setType(currentType)
            dishTypeRightAdapter.dishs = rightData!!
            dishTypeRightAdapter.notifyDataSetChanged()
        }
        // The callbacks that end a type load close the refresh indicator, while onSuccess and
        // showAll leave it alone.
        mSmartRef.finishRefresh()
        mStatusDishType.showContent()
    }

    override fun showEmpty() {
        mStatusDishType.showEmpty()
        mSmartRef.finishRefresh()
    }

    override fun showNetWorkError() {
        mStatusDishType.showNetWorkError()
        mSmartRef.finishRefresh()
    }

    override fun initView() {
        mTitleBar = findViewById(R.id.mTitleBar)
        initTitleBar(mTitleBar, "菜品管理")

        mSmartRef = findViewById(R.id.mSmartRef)
        // Starts the first type load; load-more is disabled, so the empty onLoadMore never does
        // anything.
        mSmartRef.autoRefresh()
        mSmartRef.setEnableLoadMore(false)
        mBtnAdd = findViewById(R.id.mBtnAdd)
        restaurantId = SPUtils.getInstance().getString("restaurantId")

        mStatusDishType = findViewById(R.id.mStatusDishType)
        mRecyclerDishType = findViewById(R.id.mRecyclerDishType)
        mRecyclerDishType.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        dishTypeAdapter = DishTypeAdapter(mContext, 34)
        mRecyclerDishType.adapter = dishTypeAdapter

        mRecyclerDish = findViewById(R.id.mRecyclerDish)
        dishTypeRightAdapter = DishTypeRightAdapter(mContext)
        dishTypeRightAdapter.setIsManage(true)
        mRecyclerDish.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        mRecyclerDish.adapter = dishTypeRightAdapter
    }

    override fun initListener() {
        dishTypeAdapter.setOnItemClickListener(object : DishTypeAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val mCurrentType = typeData[position]
                // Selection is matched by id rather than position, so every entry sharing the
                // tapped id is selected and all others are cleared.
                for (item in typeData) {
                    if (TextUtils.equals(item.id, mCurrentType.id)) {
                        item.isSelect = true
                    } else {
                        item.isSelect = false
                    }
                }
                // The two fixed ids are checked before the name substrings, and anything unmatched
                // falls back to 35. For example, a type whose name contains 半成品 but carries the
                // second fixed id yields 36.
                if (mCurrentType.id == "11111111111111111111111111111111") {
                    currentType = 35
                } else if (mCurrentType.id == "22222222222222222222222222222222") {
                    currentType = 36
                } else if (mCurrentType.name.contains("半成品")) {
                    currentType = 37
                } else if (mCurrentType.name.contains("菜品大全")) {
                    currentType = 38
                } else {
                    currentType = 35
                }
                dishTypeRightAdapter.setType(currentType)
                dishTypeAdapter.setData(typeData)
                dishTypeAdapter.notifyDataSetChanged()

                // The last left entry is not served from the loaded types: the right pane is
                // emptied first and the dish list is fetched for the restaurant instead.
                if (position != typeData.size - 1) {
                    val mData = mPresenter.setRightData(typeData, position)
                    // A null result leaves both the previous dishes and the current status view in
                    // place.
                    if (null != mData) {
                        mStatusDishType.showContent()
                        dishTypeRightAdapter.dishs = mData
                        dishTypeRightAdapter.notifyDataSetChanged()
                    }
                } else {
                    dishTypeRightAdapter.dishs = null
                    dishTypeRightAdapter.notifyDataSetChanged()
                    requestMap["restaurantId"] = restaurantId
                    mPresenter.getDishList(requestMap)

                }
            }
        })

        mBtnAdd.setOnClickListener {
            dialog = mPresenter.showDialog()
        }

        mSmartRef.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Once a refresh has run, later resumes are allowed to reload the types
                // themselves.
                isFirstLoad = false
                requestMap["restaurantId"] = restaurantId
                mPresenter.getTypeData(requestMap)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

        })
    }

    private var isFirstLoad = true
    override fun onResume() {
        super.onResume()
        // The first resume is skipped because autoRefresh already loads; each later resume reloads
        // the types, which resets the selection to the first entry.
        if (!isFirstLoad) {
            requestMap["restaurantId"] = restaurantId
            mPresenter.getTypeData(requestMap)
        }
    }

    override fun initPresenterAndView() {
        mPresenter = DiningManagePresenter()
        mPresenter.attachView(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_dining_manage
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a dialog that is still showing is dismissed and its reference cleared; a dialog
        // that is already closed keeps its reference.
        dialog?.let { if (it.isShowing) {
            it.dismiss()
            dialog = null
        } }
    }
}

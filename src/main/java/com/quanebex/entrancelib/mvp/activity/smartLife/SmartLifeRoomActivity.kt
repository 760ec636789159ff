/*
 * Shows a tabbed smart-life screen with pages from SmartLifePagerAdapter and a drop-down filter of
 * areas and their nodes. initView asks the presenter for system areas and builds the popup.
 * onSuccess then binds the returned Area list to the left list and hands the popup to mDropView.
 * Picking an area fills the right list with that area's nodes, and node clicks change selection
 * flags in place on the shared Area objects. leftPosition and isAll hold the choice until confirm
 * posts either null or the chosen Area on the "BUS_LIGHT_MINE" LiveEventBus channel.
 */
package com.quanebex.entrancelib.mvp.activity.smartLife

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.SearchActivity
import com.quanebex.entrancelib.mvp.adapter.FilterLeftAdapter
import com.quanebex.entrancelib.mvp.adapter.FilterRightAdapter
import com.quanebex.entrancelib.mvp.adapter.SmartLifePagerAdapter
import com.quanebex.entrancelib.mvp.presenter.LightArrayPresenter
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.entrance_activity_light_room.*
import kotlinx.android.synthetic.main.entrance_view_video_popup.view.*

class SmartLifeRoomActivity : BaseMVPActivity<LightArrayPresenter>(), BaseView {

    // Inflated popup layout, created once in createPopup and later given to mDropView.setDropDown
    // in onSuccess.
    private var view: View? = null
    private var mRecyclerFirst: RecyclerView? = null
    private var mRecyclerSecond: RecyclerView? = null
    private val adapter: SmartLifePagerAdapter by lazy { SmartLifePagerAdapter(this) }
    // Index into filterLeftAdapter.data of the picked area; -1 means none, which makes confirm
    // post null.
    private var leftPosition: Int = -1
    // Set by the clear button and reset by picking an area or confirming; while true, confirm
    // posts null even if leftPosition still points at an area.
    private var isAll: Boolean = false

    private val filterLeftAdapter: FilterLeftAdapter by lazy { FilterLeftAdapter() }
    private val filterRightAdapter: FilterRightAdapter by lazy { FilterRightAdapter() }

    override fun initListener() {
        mFLBack.clickWithTrigger {
            finish()
        }
        mFLSearch.clickWithTrigger {
            SearchActivity.launch(mContext, 1)
        }
        // mRLFilter's selected state tracks whether the drop-down is open; the dismiss listener
        // below resets it when the menu closes some other way.
        mRLFilter.setOnClickListener {
            if (mRLFilter.isSelected) {
                mRLFilter.isSelected = false
                mTvFilter.isSelected = false
                mIvState.setImageResource(R.mipmap.icon_down)
                mDropView.closeMenu()
            } else {
                mRLFilter.isSelected = true
                mTvFilter.isSelected = true
                mIvState.setImageResource(R.drawable.icon_blue_up)
                mDropView.show()
            }
        }
        mDropView.setOnDisMissLister {
            mRLFilter.isSelected = false
            mTvFilter.isSelected = false
            mIvState.setImageResource(R.mipmap.icon_down)
        }
        mSlidingTab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mDropView.closeMenu()
                // Each area takes the new tab index and is deselected, the right list is emptied
                // and leftPosition goes back to -1, so a confirm right after a tab switch posts
                // null.
                filterLeftAdapter.data?.forEach {
                    it.index = position
                    it.isSelect = false
                }
                filterRightAdapter.data = null
                leftPosition = -1
                filterLeftAdapter.notifyDataSetChanged()
                filterRightAdapter.notifyDataSetChanged()
                // Tab 1 is the second title added in initView.
                if (position == 1) {
                    mRLFilter.visibility = View.GONE
                } else {
                    mRLFilter.visibility = View.VISIBLE
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Clears node flags in every area, marks only area i selected, and makes sure area i's
        // nodes start with a selected id-less node. The list is cast to MutableList so that node
        // can be inserted in place.
        filterLeftAdapter.itemClickListener = { i, area ->
            leftPosition = i
            isAll = false
            filterLeftAdapter.data?.forEachIndexed { index, area ->
                if (index == i) {
                    (area.nodes as MutableList<Node>?)?.let {
                        it.forEach { node ->
                            node.isSelect = false
                        }
                        // Make sure the list starts with a selected unrestricted entry
                        if (it.size > 0) {
                            // A first node with an id means no leading entry exists yet. For
                            // example, [A, B] becomes [X, A, B]. A later click finds X's id null
                            // and only reselects it, so repeated clicks add no extra entries.
                            if (it[0].id != null) {
                                it.add(
                                    0,
                                    Node(
                                        isSelect = true,
                                        searchString = "\u4e0d\u9650"
                                    )
                                )
                            } else {
                                it[0].isSelect = true
                            }
                        } else {
                            // An empty node list gets just the selected id-less entry.
                            it.add(
                                0,
                                Node(
                                    isSelect = true,
                                    searchString = "\u4e0d\u9650"
                                )
                            )
                        }
                    }
                } else {
                    area.nodes?.let {
                        it.forEach { node ->
                            node.isSelect = false
                        }
                    }
                }
                area.isSelect = index == i
            }
            filterLeftAdapter.notifyDataSetChanged()
            filterRightAdapter.data = filterLeftAdapter.data!![i].nodes
            filterRightAdapter.notifyDataSetChanged()
        }
        // The handler gets the clicked position, node and new state. With no area picked yet, it
        // falls back to area 0.
        filterRightAdapter.itemClickListener = { i, node, select ->
            if (leftPosition == -1) {
                leftPosition = 0
            }
            val nodes = filterLeftAdapter.data!![leftPosition].nodes
            nodes?.let {
                it.forEach { _node ->
                    if (i == 0) {
                        // Position 0 is the leading id-less entry. Clicking it selects only nodes
                        // whose id equals its id, which is null, so every other node is cleared.
                        _node.isSelect = _node.id == node.id
                    } else {
                        // Other positions toggle like a multi-select. Every node whose id matches
                        // takes `select`, and the id-less entry is cleared.
                        if (_node.id == node.id) {
                            _node.isSelect = select
                        }
                        if (_node.id == null) {
                            _node.isSelect = false
                        }
                    }
                }
                val filter = it.filter { _node ->
                    _node.isSelect
                }
                // If nothing is selected, the id-less entry is selected again. Example: in [X, A]
                // with only A selected, clicking A with select false leaves none, so X turns back
                // on.
                if (filter.isEmpty()) {
                    it.forEach { _node ->
                        _node.isSelect = _node.id == null
                    }
                }
            }
            filterRightAdapter.data = filterLeftAdapter.data!![leftPosition].nodes
            filterRightAdapter.notifyDataSetChanged()
        }
    }

    override fun initView() {
        // The answer comes back through onSuccess, which needs the recycler views that createPopup
        // sets up.
        mPresenter.getSystemArea()
        mTvTitle.text = getString(R.string.entrance_smart_life)
        createPopup()
        // The order of these four titles sets the tab positions used in onTabSelect.
        val titles = arrayListOf<String>().apply {
            add(getString(R.string.entrance_mine))
            add(getString(R.string.entrance_window_curtains))
            add(getString(R.string.entrance_curtain))
            add(getString(R.string.entrance_window))
        }
        mViewPagerLight.adapter = adapter
        adapter.data = titles
        adapter.notifyDataSetChanged()
        mSlidingTab.setViewPager(mViewPagerLight, titles)
    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_light_room
    }

    override fun initPresenterAndView() {
        mPresenter = LightArrayPresenter()
        mPresenter.attachView(this)
    }

    private fun createPopup() {
        // Runs only while view is null, so inflation and listener setup happen once.
        if (view == null) {
            view = LayoutInflater.from(mContext)
                .inflate(R.layout.entrance_view_video_popup, null, false)
            mRecyclerFirst = view?.mRecyclerFirst
            mRecyclerSecond = view?.mRecyclerSecond
            val mBtnSure = view?.mBtnSure
            val mLLClear = view?.mLLClear
            mBtnSure?.setOnClickListener {
                val data = filterLeftAdapter.data
                if (data != null) {
                    // Posts null when no area was picked or clear was pressed; otherwise posts the
                    // Area at leftPosition, whose node flags carry the choice.
                    if (leftPosition == -1) {
                        LiveEventBus.get<Area>("BUS_LIGHT_MINE").post(null)
                    } else {
                        if (isAll) {
                            LiveEventBus.get<Area>("BUS_LIGHT_MINE").post(null)
                        } else {
                            LiveEventBus.get<Area>("BUS_LIGHT_MINE").post(data[leftPosition])
                        }
                    }
                }
                isAll = false
                mDropView.closeMenu()
            }
            // leftPosition is kept, but isAll makes the next confirm post null unless a new area
            // is picked first.
            mLLClear?.setOnClickListener {
                // Clears every area and node flag and empties the right list.
                isAll = true
                val data = filterLeftAdapter.data
                if (data != null) {
                    for (mutableListItem in data) {
                        mutableListItem.nodes?.let {
                            it.forEach { node ->
                                node.isSelect = false
                            }
                        }
                        mutableListItem.isSelect = false
                    }
                }
                filterLeftAdapter.notifyDataSetChanged()
                filterRightAdapter.data = null
                filterRightAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onSuccess(any: Any) {
        // The presenter result is cast to a list of Area without a check.
        val data = any as MutableList<Area>
        mRecyclerFirst?.let {
            it.adapter = filterLeftAdapter
            it.layoutManager = LinearLayoutManager(mContext)
            filterLeftAdapter.data = data
            filterLeftAdapter.notifyDataSetChanged()
        }
        mRecyclerSecond?.let {
            it.adapter = filterRightAdapter
            it.layoutManager = LinearLayoutManager(mContext)
        }
        // mDropView gets its popup content only here, after the area data has arrived.
        mDropView.setDropDown(view)
    }

}

/*
 * Loads a tree of home areas and shows one branch at a time in a tabbed pager. initView asks the
 * presenter for the tree, and the result arrives asynchronously in onSuccess. onSuccess takes the
 * children of the first returned node as the selectable entries, builds a drop-down list of their
 * texts and shows the pages of the first entry. Picking an item stores its index in currentFlow
 * and rebuilds the pages through changeFollow and setFragmentData. The fields data, types, titles
 * and fragments are shared state, and setFragmentData reads data, so selection does nothing until
 * onSuccess has filled it.
 */
package com.quanebex.clpc.MVP.myHome

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.widget.DropDownView
import com.quanebex.baselib.widget.FlowLayout
import com.quanebex.baselib.widget.text.ChangeFontTextView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.MyHome
import com.flyco.tablayout.SlidingTabLayout
import kotlinx.android.synthetic.main.activity_my_home_room.*

class MyHomeRoomActivity : BaseMVPActivity<MyHomeRoomPresenter>(), BaseView {

    // A single instance, reused as page 0 each time the pages are rebuilt.
    private val collectFragment = MyHomeCollectFragment()

    // Built with this activity's fragment manager and attached to the pager in initView; each
    // selection gives it a new fragment list.
    private val adapter = MyHomePagerAdapter(supportFragmentManager)
    // Tab labels for the current pages; index 0 is always the fixed collection title.
    private val titles = mutableListOf<String>()
    // Holds the text of each top-level entry that has one; drives the drop-down items and the
    // selected label.
    private val types = mutableListOf<String>()
    // The top-level entries from the latest accepted response; stays null until onSuccess gets a
    // non-empty list.
    private var data :MutableList<MyHome>? =null
    private var fragments: MutableList<Fragment> = mutableListOf()

    override fun initView() {
        val parameters = HashMap<String, Any>()
        parameters["name"] = "上海中电"
        // Asynchronous; the result comes back through onSuccess.
        mPresenter?.getTree(parameters)
        mViewPagerOrder.adapter = adapter

    }

    // Index of the chosen drop-down item, used to index both data and types.
    private var currentFlow: Int = 0
    private lateinit var bookTypeView: FlowLayout

    // Makes one TextView per type inside a new FlowLayout and adds that layout to mDropDown, so
    // each call adds another panel.
    private fun createSelectDialog(types: Array<String>) {
        bookTypeView = FlowLayout(mContext)
        bookTypeView.setBackgroundColor(Color.WHITE)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // Margins of 14dp on three sides and 28dp at the bottom, shared by every item.
        layoutParams.setMargins(
            DensityUtils.dp2px(mContext, 14f),
            DensityUtils.dp2px(mContext, 14f),
            DensityUtils.dp2px(mContext, 14f),
            DensityUtils.dp2px(mContext, 28f)
        )
        repeat(types.size) { i ->
            val item = TextView(this)
            // The tag keeps the item's index so the click handler can recover the position.
            item.tag = i
            item.text = types[i]
            item.textSize = DensityUtils.px2sp(mContext, 18f).toFloat()
            item.setPadding(
                AdaptScreenUtils.px2Pt(30f),
                AdaptScreenUtils.px2Pt(20f),
                AdaptScreenUtils.px2Pt(30f),
                AdaptScreenUtils.px2Pt(20f)
            )
            item.setTextColor(ResourceUtils.getColor(R.color.text_common))
            item.setOnClickListener { v ->
                currentFlow = v.tag as Int
                // Visits every child that the flow layout reports and marks only the clicked view
                // as checked, so exactly one item stays highlighted.
                bookTypeView.getmAllChildViews().forEach {
                    it.forEach {
                        if (it === v) {
                            it.background = ResourceUtils.getDrawable(R.drawable.main_flow_item_checked)
                            (it as TextView).setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                        } else {
                            it.background = ResourceUtils.getDrawable(R.drawable.main_flow_item)
                            (it as TextView).setTextColor(ResourceUtils.getColor(R.color.text_common))
                        }
                    }
                }
                // Closes the menu first, then rebuilds the pages for the new index.
                mDropDown.closeMenu()
                changeFollow()
            }
            item.setBackgroundResource(R.drawable.main_flow_item)
            bookTypeView.addView(item, layoutParams)
        }
        mDropDown.add(bookTypeView)
    }

    private fun changeFollow() {
        data?.let {
            // Ignores an index past the end; with 3 entries, currentFlow 3 changes nothing.
            if(it.size> currentFlow) {
                mTvFlowSelect.text = types[currentFlow]
                setFragmentData(currentFlow)
            }
        }
    }

    override fun initListener() {
        mTvFlowSelect.setOnClickListener {
            // The menu opens only after types has been loaded.
            if (types.isNotEmpty()){
                mDropDown.control()
            }
        }
        mIVBack.setOnClickListener {
            finish()
        }
        mIVFlowSelect.setOnClickListener {
            if (types.isNotEmpty()){
                mDropDown.control()
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_my_home_room
    }

    override fun initPresenterAndView() {
        mPresenter = MyHomeRoomPresenter()
        mPresenter?.attachView(this)
    }

    // Expects a list whose first element is the root node; anything else, or a root without
    // children, leaves the screen unchanged. For example, a root with children A and B gives two
    // drop-down items, the label A, and A's pages.
    override fun onSuccess(any: Any) {
        if (any is MutableList<*>) {
            val list = any[0] as MyHome
            val list1 = list.inc
            LogUtils.e(list1)
            if (list1 != null && list1.isNotEmpty()) {
                data = list1 as MutableList<MyHome>
                types.clear()
                list1.forEach {
                    it.text?.let { it1 -> types.add(it1) }
                }
                val selectArray = types.toTypedArray()
                createSelectDialog(selectArray)
                // Shows the first entry right away without waiting for a click.
                mTvFlowSelect.text = types[0]
                setFragmentData(0)
            }
        }
    }

    // Page 0 is collectFragment; page i from 1 on is a MyHomeFragment for child i-1 of the chosen
    // entry, with that child's id as areaId and model 1. An entry with two children gives three
    // titles and three pages.
    private fun setFragmentData(position: Int) {
        data?.let {
            if (it.size>position) {
                val list=it[position].inc
                titles.clear()
                titles.add(0,"我的收藏")
                if (list != null && list.isNotEmpty()) {
                    list.forEach {
                        if (it != null) {
                            titles.add(it.text!!)
                        }
                    }
                }

                fragments.clear()
                repeat(titles.size) { i ->
                    if (i == 0) {
                        collectFragment?.let { it1 -> fragments.add(it1) }
                    } else {
                        val fragment =MyHomeFragment()
                            fragment.setData(HashMap<String, Any>().apply {
                                this["areaId"] = list!![i-1].id!!
                                this["model"] = 1
                            })
                            fragments.add(fragment)
                    }

                }
                // Clears the pager, hands the new list to the adapter and rebinds the tab strip,
                // so the tabs match the new pages.
                mViewPagerOrder.removeAllViews()
                mViewPagerOrder.removeAllViewsInLayout()
                adapter.setFragments(fragments)
                adapter.notifyDataSetChanged()
                mSlidingLayoutOrder.setViewPager(mViewPagerOrder, titles.toTypedArray())
            }
        }
    }
}

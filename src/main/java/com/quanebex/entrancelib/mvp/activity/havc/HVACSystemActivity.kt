/*
 * Shows the air-conditioning screen for one area, with a floor picker and three tabbed pages.
 * initView asks the presenter for the areas, and onSuccess builds everything from the first area
 * it gets: floor names, the drop-down floor picker, and the pager fragments. Floor names are kept
 * in text, and each one's position among the area's nodes is kept in floorIndex, in the same
 * order. Choosing a floor updates the title, restyles the picker and posts the node index on the
 * "HVACSCONTROL" event channel for the pages to use. The filter row is hidden only while the
 * second page is showing.
 */
package com.quanebex.entrancelib.mvp.activity.havc

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.widget.FlowLayout
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.SearchActivity
import com.quanebex.entrancelib.mvp.adapter.LightControlPagerAdapter
import com.quanebex.entrancelib.mvp.fragment.HVACSArrayRoomFragment
import com.quanebex.entrancelib.mvp.fragment.HVACSControlFragment
import com.quanebex.entrancelib.mvp.fragment.HVACSModelSelectFragment
import com.quanebex.entrancelib.mvp.presenter.HVACPresenter
import com.quanebex.entrancelib.mvp.view.HVACView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.entrance_activity_hvac_system.*

/**
 * 描述 ： 智能空调
 */
@Route(path = "/havc/system")
class HVACSystemActivity : BaseMVPActivity<HVACPresenter>(), HVACView {
    // Node index of the floor last chosen in the picker, 0 until a floor is clicked.
    private var currentFlow = 0
    private val text = mutableListOf<String>()
    // Index in the first area's nodes of each entry in text.
    private val floorIndex = mutableListOf<Int>()
    private val adapter = LightControlPagerAdapter(this)
    private var areaData: ArrayList<Area>? = null
    private var mFlowLayout: FlowLayout? = null

    override fun initView() {
        initTitleBar(mTitleBar, "智能空调")

        // Only this request starts the screen; pages and picker are built when its result reaches
        // onSuccess.
        mPresenter.getSystemArea()

        mTitleBar.addRightImageButton(R.drawable.icon_search, 918).clickWithTrigger {
            SearchActivity.launch(mContext,4)
        }
    }

    override fun initListener() {
        mTvFloorName.clickWithTrigger {
            if (mDropView.isShowing) mDropView.closeMenu() else mDropView.show()
        }
    }


    override fun initLayout(): Int {
        return R.layout.entrance_activity_hvac_system
    }

    override fun initPresenterAndView() {
        mPresenter = HVACPresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        // The result must hold at least one area; an empty list throws on the next line.
        areaData = any as ArrayList<Area>
        // Nodes without a name are skipped, so nodes ["A", "", "C"] give text ["A", "C"] and
        // floorIndex [0, 2].
        areaData!![0].nodes?.forEachIndexed { index, it ->
            if (!it.text.isNullOrEmpty()) {
                text.add(it.text!!)
                floorIndex.add(index)
            }
        }
        // Must run after text and floorIndex are filled, as it reads both.
        createFloorSelectView()
        val labelStr = arrayListOf("空调控制", "我的分组", "模式选择")
        val fragmentList = arrayListOf<Fragment>()
        // Fragment order matches labelStr, so position 1 is the "我的分组" page that the callback
        // below hides the filter for.
        fragmentList.add(0, HVACSControlFragment(areaData!![0]))
        fragmentList.add(1, HVACSArrayRoomFragment(areaData!![0]))
        fragmentList.add(
            2, HVACSModelSelectFragment(
                (areaData!![0].nodes as ArrayList<Node>?)!!
            )
        )

        mViewPagerLight.adapter = adapter
        adapter.data = fragmentList
        mSlidingTab.setViewPager(mViewPagerLight, labelStr)
        // Stays empty when no floor has a name.
        mTvFloorName.text = text.firstOrNull() ?: ""

        mViewPagerLight.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == 1) {
                    mRLFilter.visibility = View.GONE
                } else {
                    mRLFilter.visibility = View.VISIBLE
                }
            }
        })
    }


    private fun createFloorSelectView() {
        // The picker is built at most once; later calls leave it as it is.
        if (mFlowLayout == null) {
            mFlowLayout = FlowLayout(this).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setBackgroundColor(ResourceUtils.getColor(R.color.white))
            }

            // One params object, with its margins, is reused for every floor chip.
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(AdaptScreenUtils.pt2Px(20f), AdaptScreenUtils.pt2Px(8f), AdaptScreenUtils.pt2Px(10f), AdaptScreenUtils.pt2Px(26f))
            }
            for (i in 0 until text.size) {
                val newTV = TextView(this).apply {
                    // Qualified because inside apply, text would mean the TextView's own text.
                    this.text = this@HVACSystemActivity.text[i]
                    // The tag holds the floor's index in the area's nodes, which is read back on
                    // click as the chosen floor.
                    tag = floorIndex[i]
                    setTextColor(Color.parseColor("#FF838A9D"))
                    textSize = 12F
                    background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                    // The first chip starts selected, matching the title set from
                    // text.firstOrNull().
                    isSelected = i == 0
                    setPadding(
                        AdaptScreenUtils.pt2Px(50f),
                        AdaptScreenUtils.pt2Px(15f),
                        AdaptScreenUtils.pt2Px(50f),
                        AdaptScreenUtils.pt2Px(15f)
                    )
                }
                newTV.setOnClickListener {
                    // Reads back the node index, so clicking "C" in the example above gives 2, not
                    // 1.
                    currentFlow = it.tag as Int
                    mTvFloorName.text = (it as TextView).text
                    // Pages that observe this key receive the chosen floor's node index.
                    LiveEventBus.get<Int>("HVACSCONTROL").post(currentFlow)

                    // Walks every child of the picker: the clicked chip gets the primary text
                    // color and is selected, all others go back to gray and unselected.
                    mFlowLayout?.getmAllChildViews()?.forEach { tvs ->
                        tvs.forEach { tv ->
                            if (tv == it) {
                                (tv as TextView).background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                tv.isSelected = true
                                tv.setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                            } else {
                                tv.isSelected = false
                                tv.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                (tv as TextView).setTextColor(Color.parseColor("#FF838A9D"))
                            }
                        }
                    }
                    // The drop-down closes after each pick, so one selection is made per opening.
                    mDropView.closeMenu()
                }
                mFlowLayout?.addView(newTV, params)
            }
            // The finished picker becomes the drop-down that the floor name toggles in
            // initListener.
            mDropView.setDropDown(mFlowLayout)
        }
    }
}

/*
 * Shows air-conditioner controls for an Area passed in the intent. Its named child nodes become
 * chips in a drop-down floor selector, and the chosen node's children become pager tabs, each
 * holding an HVACFragment. initView reads the area and fills text and textIndex before
 * createFloorSelectView turns them into chips. Clicking a chip sets currentFlow and rebuilds the
 * pager through notifyViewPagerData. The listeners use currentFlow and the sliding tab's current
 * tab to open room or unified-control screens, or to confirm closing one area through
 * HVACPresenter, whose success result is reposted on an event bus.
 */
package com.quanebex.entrancelib.mvp.activity.havc

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.widget.FlowLayout
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.SearchActivity
import com.quanebex.entrancelib.mvp.activity.light.LightAllRoomActivity
import com.quanebex.entrancelib.mvp.adapter.LightControlPagerAdapter
import com.quanebex.entrancelib.mvp.fragment.HVACFragment
import com.quanebex.entrancelib.mvp.presenter.HVACPresenter
import com.quanebex.entrancelib.mvp.view.HVACView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.entrance_activity_light_control.*

import java.util.HashMap

class SingleControlActivity : BaseMVPActivity<HVACPresenter>(), HVACView {
    /**
     * Set from the "data" extra in initView, and every other method reads it, so none of them may
     * run before initView.
     */
    private lateinit var area: Area
    /**
     * Index into area.nodes of the selected floor chip. It starts at 0, the same index the first
     * pager load uses.
     */
    private var currentFlow = 0
    /**
     * Tab titles for mSlidingTab, rebuilt together with fragmentData so position n in each list
     * names the same page.
     */
    private val array = arrayListOf<String>()
    private val fragmentData = arrayListOf<Fragment>()
    private val adapter = LightControlPagerAdapter(this)
    /**
     * Built once, lazily, by createFloorSelectView. The null check there keeps chips from being
     * added twice.
     */
    private var mFlowLayout: FlowLayout? = null
    /**
     * text holds the non-empty names of area's child nodes. textIndex holds, at the same position,
     * that node's index in area.nodes, so skipped nodes don't shift the mapping. For example,
     * nodes named "A", "" and "C" give text [A, C] and textIndex [0, 2].
     */
    private val text = mutableListOf<String>()
    private val textIndex = mutableListOf<Int>()


    override fun initLayout(): Int {
        return R.layout.entrance_activity_light_control
    }

    override fun initPresenterAndView() {
        mPresenter = HVACPresenter().apply {
            this.attachView(this@SingleControlActivity)
        }
    }

    override fun initView() {
        // The "data" key matches the one that launch writes.
        area = intent.getParcelableExtra("data")
        mBtnCloseFloor.text = "统一控制"
        initTitleBar(
            mTitleBar, "空调控制"
        )
        mTitleBar.addRightImageButton(
            R.drawable.icon_search, R.id.mSearchButton
        ).clickWithTrigger {
            SearchActivity.launch(mContext, 4)
        }
        // This must run before createFloorSelectView, which makes one chip per entry of text and
        // textIndex.
        area?.nodes?.forEachIndexed { i, area ->
            area.text?.let { if (it.isNotEmpty()) { text.add(it); textIndex.add(i) } }
        }
        //初始楼栋选项卡
        createFloorSelectView()
        mViewPagerLight.adapter = adapter
        mViewPagerLight.offscreenPageLimit = -1
        // Loads the pager for area.nodes[0], the index currentFlow starts at.
        notifyViewPagerData(0)
        // The floor name shows the first named node, or stays empty when no child node has a
        // non-empty text.
        mTvFloorName.text = text.firstOrNull() ?: ""
    }

    /**
     * Rebuilds the pager for area.nodes[i] and returns without change when that node is null. A
     * node with no children gets a single HVACFragment for itself under an empty title, and the
     * tab strip and close row are hidden. Otherwise each child gets a fragment and a tab titled by
     * its text, or by an empty title when the text is null.
     */
    private fun notifyViewPagerData(i: Int) {
        if (area.nodes!![i]==null)return
        array.clear()
        fragmentData.clear()
        if (area.nodes!![i]?.nodes.isNullOrEmpty()) {
            mLLClose.visibility=View.GONE
            mSlidingTab.visibility=View.GONE
            fragmentData.add(HVACFragment(area.nodes!![i]!!, "0"))
            array.add("")
        } else {
            mLLClose.visibility=View.VISIBLE
            mSlidingTab.visibility=View.VISIBLE
            area.nodes!![i]?.nodes?.forEach { area ->
                array.add(area.text ?: "")
                fragmentData.add(HVACFragment(area, "0"))
            }
        }
        // The adapter gets the new list and is notified before the tab strip is rebound, so the
        // tabs match the new page count.
        adapter.setData(fragmentData)
        adapter.notifyDataSetChanged()
        mSlidingTab.setViewPager(mViewPagerLight, array)
    }

    //楼栋选项卡
    private fun createFloorSelectView() {
        if (mFlowLayout == null) {
            mFlowLayout = FlowLayout(mContext).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setBackgroundColor(ResourceUtils.getColor(R.color.white))
            }
            val childParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            childParams.setMargins(
                AdaptScreenUtils.pt2Px(20f), AdaptScreenUtils.pt2Px(8f),
                AdaptScreenUtils.pt2Px(10f), AdaptScreenUtils.pt2Px(26f)
            )
            // One chip per named node. Only the first chip starts out selected.
            for (i in text.indices) {
                TextView(this).apply {
                    text = this@SingleControlActivity.text[i]
                    // The tag holds the index into area.nodes of the node this chip names, which
                    // the click handler reads back as currentFlow.
                    tag = textIndex[i]
                    setTextColor(Color.parseColor("#FF838A9D"))
                    textSize = 12f
                    background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                    isSelected = if (i == 0) true else false
                    setPadding(
                        AdaptScreenUtils.pt2Px(50f), AdaptScreenUtils.pt2Px(15f),
                        AdaptScreenUtils.pt2Px(50f), AdaptScreenUtils.pt2Px(15f)
                    )
                    // Tapping a chip updates currentFlow and the floor label, then reloads the
                    // pager. It then walks every child view of the flow layout, marking only the
                    // tapped chip selected in the primary colour and resetting the others to grey.
                    // Finally it closes the drop-down.
                    setOnClickListener {
                        currentFlow = it.tag as Int
                        mTvFloorName.text = (it as TextView).text
                        notifyViewPagerData(currentFlow)
                        mFlowLayout?.getmAllChildViews()?.forEach { views ->
                            for (args in views) {
                                if (args === it) {
                                    (args as TextView).run {
                                        background =
                                            ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                        isSelected = true
                                        setTextColor(
                                            ResourceUtils.getColor(
                                                R.color.colorPrimary
                                            )
                                        )
                                    }
                                } else {
                                    args.isSelected = false
                                    args.background =
                                        ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                    (args as TextView).setTextColor(Color.parseColor("#FF838A9D"))
                                }
                            }
                        }
                        mDropView.closeMenu()
                    }
                    mFlowLayout?.addView(this, childParams)
                }
            }
            // The flow layout becomes the drop-down's content, which tapping mTvFloorName shows or
            // hides.
            mDropView.setDropDown(mFlowLayout)
        }
    }

    override fun initListener() {
        mTvFloorName.clickWithTrigger {
            if (mDropView.isShowing) {
                mDropView.closeMenu()
            } else {
                mDropView.show()
            }
        }
        mFLAllRoom.clickWithTrigger {
            // Opens the all-rooms screen only when the selected floor has children. The current
            // tab index goes along as "position", and the returned intent is handled in
            // onActivityResult.
            if (!area.nodes.isNullOrEmpty()&&!area.nodes!![currentFlow].nodes.isNullOrEmpty()) {
                val intent = Intent(mContext, LightAllRoomActivity::class.java)
                intent.putExtra("data", area.nodes!![currentFlow])
                intent.putExtra("position", mSlidingTab.currentTab)
                startActivityForResult(intent, 1621)
            }
        }
        mBtnCloseFloor.clickWithTrigger {
            if (area.nodes.isNullOrEmpty())return@clickWithTrigger
            // Marks only the selected floor node with isSelect, then passes a copy of the whole
            // node list to the detail screen.
            area.nodes!!.forEachIndexed { i, node ->
                node.isSelect =i==currentFlow
            }
            AirConditionerDetailActivity.launch(mContext,null,ArrayList(area.nodes!!))
        }
        mBtnCloseRoom.clickWithTrigger {

            // Targets the child under the current tab of the selected floor. The confirmation
            // appears only when that child has both an id and a text.
            if (!area.nodes.isNullOrEmpty()&&!area.nodes!![currentFlow].nodes.isNullOrEmpty()) {
                val list = area.nodes!![currentFlow].nodes
                list?.let { children ->
                    val id = children[mSlidingTab.currentTab].id
                    val name=children[mSlidingTab.currentTab].text
                    id?.let { name?.let { it1 -> showOperateHint(it1, mContext, it) } }
                }
            }

        }


    }

    /**
     * Shows a modal confirm dialog that neither an outside touch nor the back key dismisses.
     * Position 0 is its single confirm button, and choosing it calls closeArea with the id.
     */
    private fun showOperateHint(name: String, context: Context, id: String) {
        AlertView(
            null,
            "确认操作--$name",
            "取消",
            arrayOf("确认"),
            null,
            context,
            AlertView.Style.Alert,
            object : OnItemClickListener {
                override fun onItemClick(o: Any?, position: Int) {
                    when (position) {
                        0 -> closeArea(id)
                    }
                }
            })
            .setCancelable(false).setBackEnable(false)
            .show()
    }

    /**
     * Builds the presenter's request. Only areaId varies, taken from the chosen child, and the
     * other entries are fixed strings sent as given.
     */
    private fun closeArea(areaId: String) {
        val params = HashMap<String, Any>()
        params["systemCode"] = "ACMS"
        params["queryScope"] = "1"
        params["areaId"] = areaId
        params["areaSwitch"] = "0"
        mPresenter!!.closeAreaLight(params)
    }

    companion object {
        /**
         * Starts the screen with the area stored under the "data" key that initView reads.
         */
        fun launch(context: Context, areas: Area) {
            val intent = Intent(context, SingleControlActivity::class.java)
            intent.putExtra("data", areas)
            context.startActivity(intent)
        }
    }

    /**
     * The result object is posted unchanged, whatever its type.
     */
    override fun onSuccess(any: Any) {
        // Any successful result is rebroadcast on the bus so listeners of BUS_HVAC_CLEAR_FILTER
        // can refresh.
        LiveEventBus.get<Any>("BUS_HVAC_CLEAR_FILTER").post(any)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returned intent moves the tab strip to its "data" int, or to tab 0 when that extra
        // is absent. Neither the request code nor the result code is checked.
        data?.getIntExtra("data", 0)?.let {
            mSlidingTab.currentTab = it
        }
    }

}

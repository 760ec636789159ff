/*
 * Shows socket controls for one area: the area arrives as an Intent extra, its child nodes are
 * treated as floors, and each floor's child nodes as rooms. initView collects the named floors
 * into a drop-down of chips; picking a chip sets currentFlow and rebuilds the ViewPager2 pages and
 * sliding tabs for that floor. The close-floor and close-room buttons ask for confirmation and
 * then send a close request through LightFragmentPresenter. A success is rebroadcast on
 * LiveEventBus, and the all-rooms screen returns a tab index that reselects the pager tab.
 */
package com.quanebex.entrancelib.mvp.activity.socket

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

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
import com.quanebex.entrancelib.mvp.fragment.SocketFragment
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.entrance_activity_light_control.*

class SocketControlActivity : BaseMVPActivity<LightFragmentPresenter>(), LightView {

    //楼层
    private var currentFlow = 0

    // Tab titles, kept index-aligned with fragmentData so tab i shows page i.
    private val array = arrayListOf<String>()
    private val fragmentData = arrayListOf<Fragment>()
    private val adapter =
        LightControlPagerAdapter(this)
    // Built once, lazily, by createFloorSelectView; it becomes the drop-down content.
    private var mFlowLayout: FlowLayout? = null
    private lateinit var area: Area

    // Names of floors with non-empty text, parallel to floorIndex, which holds each one's position
    // in area.nodes. Example: floor names ["1F", "", "3F"] give text ["1F", "3F"] and floorIndex
    // [0, 2].
    private val text: MutableList<String> = mutableListOf()
    private val floorIndex = arrayListOf<Int>()
    override fun initLayout(): Int {
        return R.layout.entrance_activity_light_control
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    // area must carry non-null nodes, because notifyViewPagerData(0) reads area.nodes!! at index 0
    // right away.
    override fun initView() {
        //找到最外层区域
        area = intent.getParcelableExtra<Area>("data")!!
        initTitleBar(mTitleBar, "插座控制")
        mTitleBar.addRightImageButton(R.drawable.icon_search, 13906)
            .clickWithTrigger {
                SearchActivity.launch(mContext, 5)
            }


        // Unnamed floors are skipped, so they get no chip and can never become currentFlow through
        // the drop-down.
        area.nodes?.forEachIndexed { index, flows ->
            val flowsName = flows.text
            if (!flowsName.isNullOrEmpty()) {
                text.add(flowsName)
                floorIndex.add(index)
            }
        }

        // Chips are built here because text and floorIndex are complete only after the loop above.
        createFloorSelectView()

        mViewPagerLight.adapter = adapter
        mViewPagerLight.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        // Page 0 is shown whatever floorIndex[0] is, and currentFlow starts at 0 to match.
        notifyViewPagerData(0)
        // The floor name stays empty when no floor has a non-empty name.
        mTvFloorName.setText(
            text.firstOrNull() ?: ""
        )

    }

    // Rebuilds both parallel lists from scratch for one floor and then rebinds the adapter and
    // tabs. A floor without rooms gets a single page for the floor itself, with the room bar and
    // tabs hidden. Otherwise each room gets one page, with its name or "" as the tab title.
    private fun notifyViewPagerData(currentFlow: Int) {

        if (area.nodes!![currentFlow] == null) {
            return
        }

        // Clearing first keeps the lists from accumulating pages across floor switches.
        array.clear()
        fragmentData.clear()

        if (area.nodes!![currentFlow]?.nodes.isNullOrEmpty()) {
            mLLClose.visibility = View.GONE
            mSlidingTab.visibility = View.GONE
            val fragment = SocketFragment(
                area.nodes!![currentFlow],
                "0"
            )
            if (fragment.isVisible) {
                fragment.accessWeb(1)
            }
            fragmentData.add(fragment)
            array.add("")
        } else {
            mLLClose.visibility = View.VISIBLE
            mSlidingTab.visibility = View.VISIBLE
            area.nodes!![currentFlow]?.nodes?.forEach { light ->
                val lightName = light.text
                if (!lightName.isNullOrEmpty()) {
                    array.add(lightName)
                } else {
                    array.add("")
                }
                // Each room is passed to its own SocketFragment, so tab order equals the order of
                // the room list.
                fragmentData.add(SocketFragment(light, "0"))
            }

        }
        adapter.setData(fragmentData)
        adapter.notifyDataSetChanged()

        // Tabs are bound after the adapter has its new data, so the tab count matches the page
        // count.
        mSlidingTab.setViewPager(mViewPagerLight, array)

    }

    private fun createFloorSelectView() {
        // The guard keeps repeated calls from adding a second set of chips.
        if (mFlowLayout == null) {
            mFlowLayout = FlowLayout(mContext)
            mFlowLayout?.let {
                it.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                it.setBackgroundColor(ResourceUtils.getColor(R.color.white))

                val lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(
                        AdaptScreenUtils.pt2Px(20f),
                        AdaptScreenUtils.pt2Px(8f),
                        AdaptScreenUtils.pt2Px(10f),
                        AdaptScreenUtils.pt2Px(26f)
                    )
                }
                val size = text.size
                // Each floor's index in area.nodes is stored as its tag and read back on click as
                // the current floor.
                for (i in 0..size - 1) {
                    val floor = TextView(this).apply {
                        tag = floorIndex[i]
                        text = this@SocketControlActivity.text[i]
                        setTextColor(Color.parseColor("#FF838A9D"))
                        textSize = 12f
                        background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                        // The first chip starts selected but keeps the gray text colour; the
                        // primary colour is applied only by the click handler.
                        isSelected = (i == 0)
                        setPadding(
                            AdaptScreenUtils.pt2Px(50f), AdaptScreenUtils.pt2Px(15f),
                            AdaptScreenUtils.pt2Px(50f), AdaptScreenUtils.pt2Px(15f)
                        )
                        // On click the floor index is read from the tag, the title is updated, the
                        // pages are rebuilt, every chip is restyled and the menu is closed.
                        setOnClickListener { v ->
                            this@SocketControlActivity.currentFlow = v.tag as Int
                            mTvFloorName.text = (v as TextView).text

                            notifyViewPagerData(currentFlow)
                            mFlowLayout?.run {
                                // Walks each group and every view in it, giving the clicked view
                                // the primary colour and selected state and resetting all others
                                // to gray.
                                getmAllChildViews()?.forEach {
                                    it.forEach {
                                        if (it == v) {
                                            it as TextView
                                            it.background =
                                                ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                            it.isSelected = true
                                            it.setTextColor(
                                                ResourceUtils.getColor(R.color.colorPrimary)
                                            )
                                        } else {
                                            it.isSelected = false
                                            it.background =
                                                ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                            (it as TextView).setTextColor(
                                                Color.parseColor(
                                                    "#FF838A9D"
                                                )
                                            )

                                        }

                                    }
                                }
                            }
                            mDropView.closeMenu()
                        }
                    }
                    mFlowLayout?.addView(floor, lp)
                }
                // Hands the finished chip layout to mDropView, which mTvFloorName toggles in
                // initListener.
                mDropView.setDropDown(it)
            }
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
            // Runs only when the current floor has rooms. The current tab index is passed along so
            // the other screen can start at the same room.
            if (!area.nodes.isNullOrEmpty() && !area.nodes!![currentFlow].nodes.isNullOrEmpty()) {
                val intent = Intent(mContext, LightAllRoomActivity::class.java)
                intent.putExtra("data", area.nodes!![currentFlow])
                intent.putExtra("position", mSlidingTab.currentTab)
                // The result comes back in onActivityResult, which does not check this request
                // code.
                startActivityForResult(intent, 1621)
            }
        }
        mBtnCloseFloor.clickWithTrigger {
            if (area.nodes.isNullOrEmpty()) {
                return@clickWithTrigger
            }
            // Nothing happens unless the floor has both an id and a name.
            area.nodes!![currentFlow].id?.let { areaId ->
                area.nodes!![currentFlow].text?.let { name ->
                    showOperateHint(name, mContext, areaId)
                }
            }


        }
        mBtnCloseRoom.clickWithTrigger {
            if (!area.nodes.isNullOrEmpty() && !area.nodes!![currentFlow].nodes.isNullOrEmpty()) {
                val rooms = area.nodes!![currentFlow].nodes
                rooms?.let { rs ->
                    val mId = rs[mSlidingTab.currentTab].id
                    if (mId != null) {
                        val mName = rs[mSlidingTab.currentTab].text
                        if (mName != null) {
                            showOperateHint(mName, mContext, mId)
                        }
                    }
                }
            }
        }


    }

    // Shared by the floor and room buttons; only the id passed in decides what is closed.
    private fun showOperateHint(
        name: String,
        context: Context,
        id: String
    ) {
        // The dialog can't be dismissed by tapping outside or by back, so the user must pick
        // cancel or confirm.
        AlertView(
            null, "确认操作--$name", "取消",
            arrayOf("确认"), null, context,
            AlertView.Style.Alert,
            object : OnItemClickListener {
                override fun onItemClick(o: Any?, position: Int) {
                    // Position 0 is the single "确认" entry, the only choice that sends a request.
                    when (position) {
                        0 -> {
                            closeArea(id)
                        }
                    }
                }

            }).setCancelable(false).setBackEnable(false).show()
    }


    private fun closeArea(areaId: String) {
        // The same parameter set is used for floor and room closes; only areaId differs.
        val paramsMap = hashMapOf<String, Any>()

        paramsMap["systemCode"] = "SOCKET"
        paramsMap["queryScope"] = "1"
        paramsMap["areaId"] = areaId
        paramsMap["areaSwitch"] = "0"

        // The presenter reports back through onSuccess or the other LightView callbacks below.
        mPresenter.closeAreaLight(paramsMap)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returned Intent moves the tab to its "data" int, defaulting to 0. A null Intent
        // leaves the tab unchanged, and requestCode and resultCode are not checked.
        val currentItem = data?.getIntExtra("data", 0)
        if (currentItem != null) {
            mSlidingTab.currentTab = currentItem
        }
    }

    override fun onSuccess(any: Any) {
        // Forwards the presenter's result unchanged to every listener on this bus key; this screen
        // itself changes no view.
        LiveEventBus.get<Any>("BUS_LIGHT_CLEAR_FILTER").post(any)

    }

    // These LightView callbacks are empty, so empty, network-error and control results cause no UI
    // change on this screen.
    override fun showEmpty() {

    }

    override fun showNetWorkError() {
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
    }

    override fun controlSuccess(position: Int, isChecked: Boolean) {
    }

    companion object {
        /**
         * Puts the Area under "data", the key initView reads with !!, so starting this screen
         * without that extra fails in initView.
         */
        fun launch(context: Context, area: Area) {
            Intent(context, SocketControlActivity::class.java).run {
                putExtra("data", area)
                context.startActivity(this)
            }
        }
    }
}

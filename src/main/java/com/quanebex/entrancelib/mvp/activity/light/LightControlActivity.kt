/*
 * Shows a lighting-control screen. It asks the presenter for the areas of the "ILS" system, keeps
 * the area whose code is "zmjqykz", and builds two things from it: a floor picker in a drop-down,
 * and a tabbed pager of LightFragment pages for the chosen floor's rooms. The picker, pager and
 * close buttons only have data once onSuccess has run, so the click handlers first check that
 * areaData is initialized. Picking a floor sets currentFlow and rebuilds the pages. The close
 * buttons ask for confirmation in an AlertView before the presenter is asked to switch the floor
 * or room off.
 */
package com.quanebex.entrancelib.mvp.activity.light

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
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.SearchActivity
import com.quanebex.entrancelib.mvp.adapter.LightControlPagerAdapter
import com.quanebex.entrancelib.mvp.fragment.LightFragment
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.entrance_activity_light_control.*

class LightControlActivity : BaseMVPActivity<LightFragmentPresenter>(), LightView {
    // Tab titles, kept index-aligned with fragmentData; both lists are cleared and refilled on
    // every floor change.
    private val array = arrayListOf<String>()
    private val fragmentData: ArrayList<Fragment> = arrayListOf()
    // Created once by createFloorSelectView; while non-null, later calls to that method do
    // nothing.
    private var mFlowLayout: FlowLayout? = null
    private val adapter: LightControlPagerAdapter = LightControlPagerAdapter(this)
    // Names of the floors with non-empty text, in node order; used as the picker labels.
    private val text: MutableList<String> = mutableListOf<String>()
    // Index into areaData.nodes of the selected floor, which is not always the same as its index
    // in text; stays 0 until a floor is clicked.
    private var currentFlow = 0
    // Assigned only in onSuccess; reading it before then throws, so handlers check isInitialized
    // first.
    private lateinit var areaData : Area

    override fun initLayout() = R.layout.entrance_activity_light_control

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    override fun initView() {
        initTitleBar(findViewById(R.id.mTitleBar), "照明控制")
        // Starts the load whose answer arrives in onSuccess.
        getArea()
        findViewById<TitleBar>(R.id.mTitleBar).addRightImageButton(R.drawable.icon_search, 13906).clickWithTrigger {
            SearchActivity.launch(mContext,1)
        }
    }

    // The presenter is asked for the area tree of systemId "ILS", and the result is delivered to
    // onSuccess.
    private fun getArea() {
        val params = hashMapOf<String, Any>()
        params["systemId"] = "ILS"
        mPresenter.getSystemArea(params)
    }

    // The position argument is an index into areaData.nodes. A floor without child rooms gets one
    // page for the floor itself, with an empty title, and the close-room row and tab strip are
    // hidden. Otherwise each room gets one page. It must only run after areaData is set.
    private fun notifyViewPagerData(position: Int) {
        // An empty floor list or a null floor leaves the previous pages in place.
        if (areaData.nodes.isNullOrEmpty() || areaData.nodes!![position] == null) return
        array.clear()
        fragmentData.clear()
        if (areaData.nodes!![position]?.nodes.isNullOrEmpty()) {
            mLLClose.visibility = View.GONE
            mSlidingTab.visibility = View.GONE
            val fragment = LightFragment(areaData.nodes!![position], "0")
            if (fragment.isVisible) {
                fragment.accessWeb(1)
            }
            fragmentData.add(fragment)
            array.add("")
        } else {
            mLLClose.visibility = View.VISIBLE
            mSlidingTab.visibility = View.VISIBLE

            // Each child room gets its own page and tab title, and a room with no name gets an
            // empty title.
            areaData.nodes!![position]?.nodes?.forEach {
                if (!it.text.isNullOrEmpty())
                    array.add(it.text!!)
                else
                    array.add("")
                fragmentData.add(LightFragment(it, "0"))
            }
        }
        // The adapter is refreshed before the tab strip is rebound, so the strip's titles match
        // the new pages.
        adapter.setData(fragmentData)
        adapter.notifyDataSetChanged()
        mSlidingTab.setViewPager(mViewPagerLight, array)
    }

    // One label is added per entry in text; the whole view is built only once and then handed to
    // mDropView.
    private fun createFloorSelectView() {
        if (mFlowLayout == null) {
            mFlowLayout = FlowLayout(mContext)
            mFlowLayout?.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            mFlowLayout?.setBackgroundColor(ResourceUtils.getColor(R.color.white))
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                AdaptScreenUtils.pt2Px(20F), AdaptScreenUtils.pt2Px(8F),
                AdaptScreenUtils.pt2Px(10F), AdaptScreenUtils.pt2Px(26F)
            )
            for (i in 0..text.size - 1) {
                val model: TextView = TextView(this)
                model.setText(text[i])
                // The tag holds the floor's index in areaData.nodes, read back on click as
                // currentFlow.
                model.setTag(areaData.nodes!!.withIndex().filter { it.value?.text?.isNotEmpty() == true }[i].index)
                model.setTextColor(Color.parseColor("#FF838A9D"))
                model.textSize = 12f
                model.background =
                    ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                // Only the first label starts selected, matching the floor 0 that onSuccess shows
                // first.
                model.isSelected = i == 0
                model.setPadding(
                    AdaptScreenUtils.pt2Px(50F),
                    AdaptScreenUtils.pt2Px(15F),
                    AdaptScreenUtils.pt2Px(50F),
                    AdaptScreenUtils.pt2Px(15F)
                )
                // A click selects the floor behind the label, rebuilds its pages and restyles all
                // labels. Only the clicked label stays selected and gets the primary color. The
                // drop-down then closes.
                model.setOnClickListener { view ->
                    currentFlow = view.tag as Int
                    mTvFloorName.text = (view as TextView).text
                    notifyViewPagerData(currentFlow)

                    mFlowLayout?.let {
                        // If the layout reports no child views, restyling is skipped but the menu
                        // still closes.
                        val allChildViews = it.getmAllChildViews() ?: return@let
                        for (list in allChildViews) {
                            for (view in list) {
                                if (view == model) {
                                    view as TextView
                                    view.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                    view.isSelected = true
                                    view.setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                                } else {
                                    view.isSelected = false
                                    view.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                    view as TextView
                                    view.setTextColor(Color.parseColor("#FF838A9D"))
                                }
                            }
                        }
                    }
                    mDropView.closeMenu()
                }
                mFlowLayout?.addView(model, params)
            }
            mDropView.setDropDown(mFlowLayout)
        }
    }

    override fun initListener() {

        // The floor name toggles the drop-down open or closed.
        mTvFloorName.clickWithTrigger {
            if (mDropView.isShowing) {
                mDropView.closeMenu()
            } else {
                mDropView.show()
            }
        }
        // Opens the room list for the current floor, starting at the current tab. The room chosen
        // there comes back through onActivityResult; floors without rooms do nothing.
        mFLAllRoom.clickWithTrigger {
            if (!::areaData.isInitialized || areaData.nodes.isNullOrEmpty() || areaData?.nodes!![currentFlow]?.nodes.isNullOrEmpty()) return@clickWithTrigger
            val intent = Intent(mContext, LightAllRoomActivity::class.java)
            intent.putExtra("data", areaData.nodes!![currentFlow])
            intent.putExtra("position", mSlidingTab.currentTab)
            startActivityForResult(intent, 1621)
        }
        // Both the floor id and the floor name must be non-null, otherwise the click does nothing.
        mBtnCloseFloor.clickWithTrigger {
            if (!::areaData.isInitialized || areaData.nodes.isNullOrEmpty()) return@clickWithTrigger
            val areaI = areaData.nodes!![currentFlow].id
            val areaName = areaData.nodes!![currentFlow].text
            if (areaI != null) {
                if (areaName != null) {
                    showOperateHint(areaName, mContext, areaI)
                }
            }
        }
        // The room is found by the current tab index, since tabs were built one per room in node
        // order.
        mBtnCloseRoom.clickWithTrigger {
            if (!::areaData.isInitialized || areaData.nodes.isNullOrEmpty() || areaData?.nodes!![currentFlow]?.nodes.isNullOrEmpty()) return@clickWithTrigger
            val areaInfo = areaData?.nodes!![currentFlow]?.nodes
            if (areaInfo != null) {
                val areaI = areaInfo[mSlidingTab.currentTab].id
                val areaName = areaInfo[mSlidingTab.currentTab].text
                if (areaI != null) {
                    if (areaName != null) {
                        showOperateHint(areaName, mContext, areaI)
                    }
                }
            }
        }
    }

    // The alert cannot be cancelled by touching outside it or by pressing back. Position 0 is the
    // only entry in the button array, so only that confirm button triggers closeArea; cancel does
    // nothing.
    private fun showOperateHint(name: String, context: Context?, id: String) {
        AlertView(
            null,
            "确认操作--$name",
            "取消",
            arrayOf("确认"),
            null,
            context,
            AlertView.Style.Alert,
            { _, position ->
                run {
                    if (position == 0) {
                        closeArea(id)
                    }
                }
            }
        ).setCancelable(false).setBackEnable(false).show()
    }

    // Sends the area id together with fixed values for systemCode, queryScope and areaSwitch; the
    // result returns through the presenter.
    private fun closeArea(areaId: String) {
        val params = hashMapOf<String, Any>()
        params["systemCode"] = "ILS"
        params["queryScope"] = "1"
        params["areaId"] = areaId
        params["areaSwitch"] = "0"
        mPresenter.closeAreaLight(params)
    }

    // Any returned intent, whatever the request or result code, moves the tab strip to its "data"
    // int, which defaults to 0.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val position = data.getIntExtra("data", 0)
            mSlidingTab.currentTab = position
        }
    }

    // A list result is treated as the area list, and each item whose code matches sets up the
    // screen. Any other result is forwarded on the event bus.
    override fun onSuccess(any: Any) {
        if (any is ArrayList<*>) {
            // Unchecked cast: the elements are assumed to be Area.
            for (item in any as ArrayList<Area>) {
                if (item.code == "zmjqykz") {
                    areaData = item
                } else {
                    continue
                }
                if (areaData.nodes != null) {
                    for (item in areaData.nodes!!) {
                        if (item?.text?.isNotEmpty() == true) {
                            // Floors with null or empty text are left out of the picker but keep
                            // their place in areaData.nodes.
                            text.add(item.text!!)
                        }
                    }
                }
                createFloorSelectView()
                mViewPagerLight.adapter = adapter
                mViewPagerLight.offscreenPageLimit = -1
                notifyViewPagerData(0)
                // The floor name stays empty if the chosen area has no named floor.
                mTvFloorName.text = text.getOrElse(0) { "" }
            }
        } else {
            // Non-list results, such as the reply to closeAreaLight, are posted to
            // "BUS_LIGHT_CLEAR_FILTER" for other listeners.
            LiveEventBus.get<Any>("BUS_LIGHT_CLEAR_FILTER").post(any)
        }
    }

    override fun controlSuccess(position: Int, isChecked: Boolean) {

    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
    }

    override fun showEmpty() {
    }

    override fun showNetWorkError() {
    }
}

/*
 * Builds the smart-socket home screen. It requests the areas of the "SOCKET" system, picks the
 * area coded "CZGL", and uses that area's nodes to build a floor drop-down and three tabbed pages.
 * initView sends the request, and onSuccess must run before the drop-down or the pager exist. text
 * and floorIndex are parallel lists that onSuccess fills and createFloorSelectView reads. Choosing
 * a floor posts its index in the area's nodes on LiveEventBus under "SCOKETCONTROL" and updates
 * the floor label.
 */
package com.quanebex.entrancelib.mvp.activity.socket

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
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.widget.FlowLayout
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.SearchActivity
import com.quanebex.entrancelib.mvp.adapter.LightControlPagerAdapter
import com.quanebex.entrancelib.mvp.fragment.SocketArrayRoomFragment
import com.quanebex.entrancelib.mvp.fragment.SocketControlFragment
import com.quanebex.entrancelib.mvp.fragment.SocketModelSelectFragment
import com.quanebex.entrancelib.mvp.presenter.SocketRoomPresenter
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.entrance_activity_socket_home.*

@Route(path = "/socket/system")
class SocketRoomActivity : BaseMVPActivity<SocketRoomPresenter>(), BaseStatusView {
    private var mFlowLayout: FlowLayout? = null
    // Labels of floors that have text, in the same order as the nodes they come from.
    private val text: MutableList<String> = ArrayList()
    // Index in the area's nodes of each entry in text.
    private val floorIndex = ArrayList<Int>()
    // Index into the area's nodes of the floor chosen in the drop-down; posted on the bus when it
    // changes.
    private var currentFlow = 0
    // The "CZGL" area taken from the presenter's result; it stays null until one is found.
    private var areaData: Area? = null

    private val adapter = LightControlPagerAdapter(this)

    override fun initView() {
        getArea()
        initTitleBar(mTitleBar, "智能插座")
        mTitleBar.addRightImageButton(R.drawable.icon_search, 916)
            .clickWithTrigger {
                SearchActivity.launch(
                    mContext,
                    5
                )
            }
    }

    private fun getArea() {
        val hashMap = HashMap<String, Any>()
        hashMap["systemId"] = "SOCKET"
        mPresenter.getSystemArea(hashMap)
    }
    override fun initListener() {
        mTvFloorName.clickWithTrigger {
            // Tapping the floor name toggles the drop-down open or closed.
            if (mDropView.isShowing) {
                mDropView.closeMenu()
            } else {
                mDropView.show()
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_socket_home
    }

    override fun initPresenterAndView() {
        mPresenter = SocketRoomPresenter()
        mPresenter.attachView(this)
    }


    override fun onSuccess(any: Any) {
        // The cast is unchecked. If several areas have code "CZGL", the loop keeps the last one.
        val areas = any as ArrayList<Area>
        for (area in areas) {
            if (area.code != null && area.code == "CZGL") {
                areaData = area
            }
        }
        areaData?.let { it ->
            if (it.nodes != null) {
                it.nodes?.forEachIndexed { index, it ->
                    // Nodes with null or empty text are skipped, so indices in text can differ
                    // from indices in nodes; floorIndex keeps the nodes index of each entry.
                    if (it.text != null && it.text!!.isNotEmpty()) {
                        text.add(it.text!!)
                        floorIndex.add(index)
                    }
                }
            }
        }
        // Without a "CZGL" area or its nodes, no pages are built. showEmpty does nothing, so the
        // screen stays blank.
        if (areaData == null || areaData!!.nodes == null) {
            showEmpty()
            return
        }
        createFloorSelectView()
        val tabs = ArrayList<String>()
        // Tab titles line up by index with the fragments added below: control, groups, then mode
        // selection.
        tabs.add("插座控制")
        tabs.add("我的分组")
        tabs.add("模式选择")

        val fragments = java.util.ArrayList<Fragment>()
        // Each page gets the same area; the check above ensures a "CZGL" area was found.
        fragments.add(0, SocketControlFragment(this.areaData!!))
        fragments.add(1, SocketArrayRoomFragment(this.areaData!!, "SOCKET"))
        // The third page needs the node list as an ArrayList; it is known to be non-null here.
        fragments.add(2, SocketModelSelectFragment((this.areaData!!.nodes as ArrayList<Node>?)!!))

        mViewPagerLight.adapter = adapter
        adapter.setData(fragments)
        // Binds the tab strip to the pager, matching titles to pages by index.
        mSlidingTab.setViewPager(mViewPagerLight, tabs)

        // Shows the first floor by default, matching the chip preselected in
        // createFloorSelectView; stays empty if no node had text.
        mTvFloorName.text = text.firstOrNull() ?: ""

        mViewPagerLight.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Page 1 is the group page; the floor filter is hidden there and shown on every
                // other page.
                if (position == 1) {
                    mRLFilter.visibility = View.GONE
                } else {
                    mRLFilter.visibility = View.VISIBLE
                }
            }
        })

    }

    private fun createFloorSelectView() {
        // The chips are built only once. Later calls keep the first set even if text has grown
        // since.
        if (mFlowLayout == null) {
            mFlowLayout = FlowLayout(this)
            mFlowLayout!!.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            mFlowLayout!!.setBackgroundColor(ResourceUtils.getColor(R.color.white))
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Margins are given in pt and converted to pixels for each chip.
            layoutParams.setMargins(
                AdaptScreenUtils.pt2Px(20f),
                AdaptScreenUtils.pt2Px(8f),
                AdaptScreenUtils.pt2Px(10f),
                AdaptScreenUtils.pt2Px(26f)
            )
            // Builds one chip for each entry in text; floorIndex[i] belongs to the same floor as
            // text[i].
            val size = text.size
            for (i in 0 until size) {
                val textView = TextView(this)
                textView.text = text[i]
                // The tag is the floor's index in the area's nodes, read back on click as the floor
                // index.
                textView.tag = floorIndex[i]
                textView.setTextColor(Color.parseColor("#FF838A9D"))
                textView.textSize = 12f
                textView.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                // Only the first chip starts out selected.
                if (i == 0) {
                    textView.isSelected = true
                } else {
                    textView.isSelected = false
                }
                textView.setPadding(AdaptScreenUtils.pt2Px(50f), AdaptScreenUtils.pt2Px(15f), AdaptScreenUtils.pt2Px(50f), AdaptScreenUtils.pt2Px(15f))
                textView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The value comes from the tag, not the chip's position. For example, if
                        // node 0 had empty text, chip 0 carries tag 1, so currentFlow becomes 1.
                        currentFlow = v.tag as Int
                        mTvFloorName.text = (v as TextView).text
                        LiveEventBus.get<Int>("SCOKETCONTROL").post(currentFlow)
                        if (mFlowLayout != null) {
                            // Walks every child in the nested child lists: the clicked chip is
                            // selected and given the primary color, and every other chip is
                            // deselected and set back to gray.
                            mFlowLayout!!.getmAllChildViews()?.run {
                                this.forEach{
                                    it.forEach {
                                        if (it == v) {
                                            val textView = it as TextView
                                            textView.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                            textView.isSelected = true
                                            textView.setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                                        } else {
                                            it.isSelected = false
                                            it.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                            (it as TextView).setTextColor(Color.parseColor("#FF838A9D"))
                                        }
                                    }
                                }
                            }
                        }
                        // Closes the drop-down after each pick.
                        mDropView.closeMenu()
                    }
                })
                mFlowLayout?.addView(textView, layoutParams)
            }

            // Installs the chip layout as the drop-down's content.
            mDropView.setDropDown(mFlowLayout)
        }
    }

    // Empty and network-error states show nothing on this screen.
    override fun showEmpty() {

    }

    override fun showNetWorkError() {

    }
}

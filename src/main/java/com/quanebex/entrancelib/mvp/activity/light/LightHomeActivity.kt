/*
 * Loads the areas of the "ILS" system through LightHomePresenter, then builds the lighting screen
 * from the area whose code is "zmjqykz". onSuccess turns that area's nodes into floor labels,
 * fills a three-page ViewPager2 through LightControlPagerAdapter and binds the tab strip to it.
 * createFloorSelectView puts one label per floor into a FlowLayout shown in a drop-down. Picking a
 * label shows its text and posts its nodes index on the "lightcontrol" LiveEventBus channel.
 * initPresenterAndView must set mPresenter before initView calls getArea.
 */
package com.quanebex.entrancelib.mvp.activity.light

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
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.widget.FlowLayout
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.SearchActivity
import com.quanebex.entrancelib.mvp.adapter.LightControlPagerAdapter
import com.quanebex.entrancelib.mvp.fragment.LightArrayRoomFragment
import com.quanebex.entrancelib.mvp.fragment.LightControlFragment
import com.quanebex.entrancelib.mvp.fragment.LightModelSelectFragment
import com.quanebex.entrancelib.mvp.presenter.LightHomePresenter
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.entrance_activity_light_home.*

@Route(path = "/light/main")
class LightHomeActivity : BaseMVPActivity<LightHomePresenter>(), BaseView {

    // Floor labels in node order, filled in onSuccess; each entry lines up with the entry at the
    // same position in floorIndex.
    private val text = mutableListOf<String>()
    // Index in the area's nodes of each entry in text.
    private val floorIndex = mutableListOf<Int>()
    private val adapter = LightControlPagerAdapter(this)
    // Stays null when no returned area has the wanted code, and onSuccess then stops before
    // building any page.
    private var areaData: Area? = null
    // Built only once: the null check in createFloorSelectView keeps a later call from adding a
    // second set of labels.
    private var mFlowLayout: FlowLayout? = null
    // Nodes index of the last floor picked; it stays 0 until a label is clicked.
    private var currentFlow: Int = 0

    override fun initView() {
        getArea()
        initTitleBar(mTitleBar, "智能照明")
        mTitleBar.addRightImageButton(R.drawable.icon_search, 918).clickWithTrigger {
            SearchActivity.launch(mContext,1)
        }
    }
    private fun getArea() {
        val map = HashMap<String, Any>()
        map["systemId"] = "ILS"
        // The reply arrives in onSuccess as the list of areas.
        mPresenter.getSystemArea(map)
    }
    override fun initListener() {
        mTvFloorName.clickWithTrigger {
            if (mDropView.isShowing) {
                mDropView.closeMenu()
            } else {
                mDropView.show()
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_light_home
    }

    override fun initPresenterAndView() {
        mPresenter = LightHomePresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        // Unchecked cast: a result that is not a java.util.ArrayList throws ClassCastException
        // here.
        val areas = any as java.util.ArrayList<Area>
        // The loop does not stop at the first match, so every area is checked.
        for (area in areas) {
            if (area.code != null && area.code == "zmjqykz") {
                areaData = area
            }
        }
        areaData?.nodes?.forEachIndexed { index, it ->
            // Nodes with null or empty text are skipped, so a floor's index in text need not match
            // its index in nodes; floorIndex keeps the nodes index of each entry.
            if (!it.text.isNullOrEmpty()) {
                text.add(it.text!!)
                floorIndex.add(index)
            }
        }
        // Also returns when no area matched, because areaData is then null; the tabs and pages
        // stay empty.
        if (areaData?.nodes == null) return
        createFloorSelectView()
        val titles = arrayListOf<String>("照明控制", "我的分组", "模式选择")
        val list = mutableListOf<Fragment>()
        // The check above ensures an area with code "zmjqykz" came back; if several did, the last
        // one in the list wins.
        list.add(0, LightControlFragment(areaData!!))
        // The second page gets the same "ILS" system id that the area request used.
        list.add(1, LightArrayRoomFragment(areaData!!,"ILS"))
        // The cast throws when the nodes are not held in a java.util.ArrayList.
        list.add(2, LightModelSelectFragment(areaData?.nodes as java.util.ArrayList<Node>))
        mViewPagerLight.adapter = adapter
        adapter.setData(list)
        mSlidingTab.setViewPager(mViewPagerLight, titles)
        // Only the first floor's text is shown; it stays empty when no node of the chosen area has
        // text.
        mTvFloorName.text = text.firstOrNull() ?: ""
        // A new callback is registered each time onSuccess gets this far.
        mViewPagerLight.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // the group page has no floor filter
                if (position==1){
                    mRLFilter.visibility = View.GONE
                }else{
                    mRLFilter.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun createFloorSelectView() {
        if (mFlowLayout == null) {
            mFlowLayout = FlowLayout(this)?.apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                setBackgroundColor(ResourceUtils.getColor(R.color.white))
            }
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // Margins go left, top, right, bottom, with pt values converted to pixels for the
            // screen.
            params.setMargins(
                AdaptScreenUtils.pt2Px(20f),
                AdaptScreenUtils.pt2Px(8f),
                AdaptScreenUtils.pt2Px(10f),
                AdaptScreenUtils.pt2Px(26f)
            )
            for (i in 0 until text.size) {
                val view: TextView = TextView(this)
                view.text = text[i]
                // The tag holds the floor's index in the area's nodes, which is what gets posted on
                // the "lightcontrol" event.
                view.tag = floorIndex[i]
                view.setTextColor(Color.parseColor("#FF838A9D"))
                view.textSize = 12F
                view.setBackground(ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8))
                // Only the first label starts selected, which matches the first floor's text set
                // in mTvFloorName.
                view?.isSelected = i == 0
                view.setPadding(
                    AdaptScreenUtils.pt2Px(50f),
                    AdaptScreenUtils.pt2Px(15f),
                    AdaptScreenUtils.pt2Px(50f),
                    AdaptScreenUtils.pt2Px(15f)
                )
                view.setOnClickListener {
                    // Example: with node texts "", "1F" and "2F", the labels are "1F" and "2F"
                    // with tags 1 and 2, so picking "2F" posts 2.
                    currentFlow = view.tag as Int
                    mTvFloorName.text = (view as TextView).text
                    LiveEventBus.get<Int>("lightcontrol").post(currentFlow)
                    // Walks the nested collection of children and restyles every label: the
                    // clicked one becomes selected with the primary color, and all others become
                    // unselected and gray.
                    mFlowLayout?.getmAllChildViews()?.forEach {
                        it.forEach {
                            if (it == view) {
                                (it as TextView)?.setBackground(ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8))
                                (it)?.isSelected = true
                                (it as TextView)?.setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                            } else {
                                it?.isSelected = false
                                (it)?.setBackground(ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8))
                                (it as TextView)?.setTextColor(Color.parseColor("#FF838A9D"))
                            }
                        }
                    }
                    // The menu closes after each pick, so the next change needs another tap on
                    // mTvFloorName.
                    mDropView.closeMenu()
                }
                mFlowLayout?.addView(view, params)
            }

            // Hands the finished layout to the drop-down that mTvFloorName toggles.
            mDropView.setDropDown(mFlowLayout!!)
        }
    }
}

/*
 * Shows remote door-opening controls for one area. The presenter supplies a list of areas, and
 * onSuccess keeps the last one, collects its floor labels and builds a drop-down of floor buttons.
 * Picking a floor runs notifyViewPagerData. That fills the ViewPager2 with one OpenDoorFragment
 * per sub node of the floor, or a single fragment for the floor itself, and rebinds the sliding
 * tabs to matching titles. A floor's index is its label's tag, its position in text and its
 * position in area.nodes, so all three must stay in the same order.
 */
package com.quanebex.entrancelib.mvp.activity.entrance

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
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.widget.FlowLayout
import com.quanebex.baselib.widget.MyhomeDropDownView
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.SearchActivity
import com.quanebex.entrancelib.mvp.adapter.LightControlPagerAdapter
import com.quanebex.entrancelib.mvp.fragment.OpenDoorFragment
import com.quanebex.entrancelib.mvp.presenter.DoorDetailPresenter
import com.flyco.tablayout.SlidingViewPager2TabLayout

class OpenDoorActivity : BaseMVPActivity<DoorDetailPresenter>(), BaseView{
    /**
     * Built on the first call to createFloorSelectView, then reused as the drop-down content.
     */
    private var mFlowLayout: FlowLayout?=null

    private lateinit var adapter: LightControlPagerAdapter

    private var area: Area? = null

    /**
     * Floor labels, one per area node, in the same order as the nodes.
     */
    private val text = mutableListOf<String>()

    /**
     * Tab titles, kept parallel to fragmentData: entry i names page i.
     */
    private val array: ArrayList<String> = ArrayList<String>()

    private val fragmentData = ArrayList<Fragment>()

    /**
     * Index of the floor last picked in the drop-down.
     */
    private var currentFlow = 0


    override fun initView() {
        mPresenter.getSystemArea()
        val mTitleBar = findViewById<TitleBar>(R.id.mTitleBar)
        initTitleBar(mTitleBar, "远程开门")
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.mTitleBar)
                .addRightImageButton(R.drawable.icon_search, R.id.id_right_ib).clickWithTrigger {
                    SearchActivity.launch(mContext,2)
                }
        // Tapping the floor name toggles the drop-down between open and closed.
        findViewById<TextView>(R.id.mTvFloorName).clickWithTrigger {
            if(findViewById<MyhomeDropDownView>(R.id.mDropView).isShowing){
                findViewById<MyhomeDropDownView>(R.id.mDropView).closeMenu()
            }else{
                findViewById<MyhomeDropDownView>(R.id.mDropView).show()
            }
        }
    }

    override fun initLayout(): Int =R.layout.entrance_activity_open_door

    override fun initPresenterAndView() {
        mPresenter= DoorDetailPresenter()
        mPresenter.attachView(this)
    }

    override fun  onSuccess(any: Any) {
        // This cast is unchecked, so any other result type fails here with a ClassCastException.
        val data = any as MutableList<Area>
        // Each pass overwrites area, so the last area in the list wins; an empty list leaves area
        // unchanged.
        data.forEach {
            area=it
        }
        if(  area==null) return
        adapter = LightControlPagerAdapter(this)
        // Floors without text get an empty label, so label positions stay aligned with node
        // positions.
        area!!.nodes?.forEach { text.add(it.text ?: "") }
        createFloorSelectView()
        findViewById<ViewPager2>(R.id.mViewPagerLight).adapter = adapter
        // -1 is ViewPager2's default limit, so no extra off-screen pages are kept beyond its usual
        // caching.
        findViewById<ViewPager2>(R.id.mViewPagerLight).offscreenPageLimit = -1
        // Opens on the first floor, which matches the label that createFloorSelectView marks as
        // selected.
        notifyViewPagerData(0)
        // An area without floors leaves text empty, and the floor name is then blank.
        findViewById<TextView>(R.id.mTvFloorName).text= text.firstOrNull() ?: ""
    }

    private fun createFloorSelectView(){
        // The guard builds the labels only once; a later call keeps the existing views.
        if(mFlowLayout==null){
            mFlowLayout=FlowLayout(this)
            mFlowLayout?.apply {
                layoutParams=ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setBackgroundColor(ResourceUtils.getColor(R.color.white))
            }

            val mlp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mlp.setMargins(AdaptScreenUtils.pt2Px(20f),AdaptScreenUtils.pt2Px(8f),AdaptScreenUtils.pt2Px(10f),AdaptScreenUtils.pt2Px(26f))

            // Each label's tag is its index, and the click handler reads it back to pick the
            // floor.
            text.forEachIndexed { index, it ->
                val tv= TextView(this@OpenDoorActivity)
                tv.text =it
                tv.tag =index
                tv.setTextColor(Color.parseColor("#FF838A9D"))
                tv.textSize = 12f
                tv.background= ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                // Only isSelected is set here; the primary text color is applied only after a
                // click.
                tv.isSelected = index == 0
                tv.setPadding(AdaptScreenUtils.pt2Px(50f),AdaptScreenUtils.pt2Px(15f),AdaptScreenUtils.pt2Px(50f),AdaptScreenUtils.pt2Px(15f))
                tv.setOnClickListener { view ->
                    this@OpenDoorActivity.currentFlow=(view.tag as Int)
                    findViewById<TextView>(R.id.mTvFloorName).text=(view as TextView).text
                    notifyViewPagerData(this.currentFlow)
                    // Walks every label in the flow layout: the tapped one becomes selected in the
                    // primary color, and all others revert to gray and unselected.
                    mFlowLayout?.let {
                        if(it.getmAllChildViews()!=null){
                            it.getmAllChildViews()!!.forEach {
                                it.forEach { tv->
                                    tv as TextView
                                    if(tv===view){
                                        view.background=ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                        view.isSelected=true
                                        view.setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                                    }else{
                                        tv.isSelected=false
                                        tv.background=ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                        tv.setTextColor(Color.parseColor("#FF838A9D"))
                                    }
                                }
                            }
                        }
                    }
                    this@OpenDoorActivity.findViewById<MyhomeDropDownView>(R.id.mDropView).closeMenu()
                }

                mFlowLayout?.addView(tv, mlp)
            }
            // The flow layout becomes the drop-down body that the floor-name tap toggles.
            findViewById<MyhomeDropDownView>(R.id.mDropView).setDropDown(mFlowLayout as View)
        }

    }

    private fun notifyViewPagerData(index:Int){
        // A null nodes list, an index past its end or a null entry returns early.
        if (area?.nodes?.getOrNull(index) == null) {
            return
        }
        // Both lists are refilled from scratch so titles and pages never mix floors.
        array.clear()
        fragmentData.clear()
        // A floor without sub nodes is shown as a single page without tabs
        if (area?.nodes!![index]?.nodes.isNullOrEmpty()) {
            findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).visibility = View.GONE
            fragmentData.add(OpenDoorFragment(area?.nodes!![index]))
            array.add("")
        } else {
            findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).visibility = View.VISIBLE
            area?.nodes!![index]?.nodes?.forEach { node ->
                array.add(node.text ?: "")
                fragmentData.add(OpenDoorFragment(node))
            }
        }
        // The adapter gets the new pages first, then the tabs are rebound with a title list of the
        // same length.
        adapter.data = fragmentData
        adapter.notifyDataSetChanged()
        findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).setViewPager(findViewById<ViewPager2>(R.id.mViewPagerLight), array)
    }


}

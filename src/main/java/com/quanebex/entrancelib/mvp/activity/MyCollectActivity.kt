/*
 * Shows the user's collected devices as tabs, one page per collect menu, with a drop-down floor
 * picker whose choice is sent to the page fragments. The flow starts in initListener, which asks
 * the presenter for menus. onShowMenus builds the tabs and pages and requests the areas of the
 * first menu, and each page change requests the areas of the selected menu. onSuccess receives
 * those areas, rebuilds the floor picker and, after a page change, posts the first floor's node id
 * on the LiveEventBus key that matches the selected tab. type, areaData and nodeid are shared
 * between these callbacks.
 */
package com.quanebex.entrancelib.mvp.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.widget.FlowLayout
import com.quanebex.baselib.widget.MyhomeDropDownView
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.MyCollectMenus
import com.quanebex.entrancelib.mvp.adapter.LightControlPagerAdapter
import com.quanebex.entrancelib.mvp.fragment.DoorCollectFragment
import com.quanebex.entrancelib.mvp.fragment.HVACCollectFragment
import com.quanebex.entrancelib.mvp.fragment.LightCollectFragment
import com.quanebex.entrancelib.mvp.fragment.SocketCollectFragment
import com.quanebex.entrancelib.mvp.fragment.VideoMineFragment
import com.quanebex.entrancelib.mvp.presenter.MyCollectPresenter
import com.quanebex.entrancelib.mvp.view.MyCollectView
import com.flyco.tablayout.SlidingViewPager2TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus

@Route(path = "/mycollect/main")
class MyCollectActivity : BaseMVPActivity<MyCollectPresenter>(), MyCollectView {

    /**
     * Created with this activity as its argument, but attached to the ViewPager2 only once the
     * menus arrive.
     */
    private val adapter: LightControlPagerAdapter = LightControlPagerAdapter(this)
    /**
     * Names of the floors with non-empty text from the latest area response, in node order. Each
     * position equals the tag of the floor TextView built for it.
     */
    private val text: MutableList<String> = mutableListOf<String>()
    /**
     * onSuccess sets this to null, so createFloorSelectView builds a new picker for every area
     * response.
     */
    private var mFlowLayout: FlowLayout? = null
    private var menusList: ArrayList<MyCollectMenus>? = null//所有具有菜单元素
    /**
     * After a click this indexes areaData.nodes, not text.
     */
    private var currentFlow: Int = 0 //选中的哪一个区域
    /**
     * The last Area of the latest response; only its nodes supply the floors.
     */
    private var areaData: Area? = null

    /**
     * Tab titles, one for each menu with a non-null text, in menu order. The fragments, the tab
     * layout and textMenus all share these indexes.
     */
    private var array: ArrayList<String> = arrayListOf<String>()
    private var nodeid: String? = ""
    /**
     * Text of the tab last selected through onPageSelected, used to pick the LiveEventBus key.
     * Until the first page change it matches no branch, so floor clicks post nothing.
     */
    private var type: String? = ""
    /**
     * Set by onPageSelected so that the next onSuccess posts the first floor to the selected tab.
     * It is cleared once used, or when no floor has a name.
     */
    private var isViewPager: Boolean? = false//是否ViewPager滑动过
    override fun initView() {
        val titleBar = findViewById<TitleBar>(R.id.mTitleBar)
        initTitleBar(titleBar, "我的收藏")
    }

    /**
     * Requests the menus with type "collect"; the answer arrives in onShowMenus. Tapping the floor
     * name opens the drop-down, or closes it if it is already showing.
     */
    override fun initListener() {
        val args = hashMapOf(
            "type" to "collect"
        )
        mPresenter.getMenusList(RequestData(args, null))
        findViewById<TextView>(R.id.mTvFloorName).clickWithTrigger {
            if (findViewById<MyhomeDropDownView>(R.id.mDropView).isShowing) {
                findViewById<MyhomeDropDownView>(R.id.mDropView).closeMenu()
            } else {
                findViewById<MyhomeDropDownView>(R.id.mDropView).show()

            }
        }
    }

    /**
     * Asks the presenter for the areas of one system code; the result comes back through
     * onSuccess.
     */
    private fun getArea(type: String) {
        val args = hashMapOf<String, Any>(
            "systemId" to type
        )
        mPresenter.getSystemArea(args)

    }


    override fun initLayout(): Int {
        return R.layout.activity_mycollect
    }


    /**
     * initListener and getArea both call mPresenter, so it has to be set and attached before
     * either of them runs.
     */
    override fun initPresenterAndView() {
        mPresenter = MyCollectPresenter()
        mPresenter.attachView(this)
    }

    /**
     * Casts the presenter result to a menu list. A non-empty list shows the data layout, and an
     * empty list shows the empty view.
     */
    override fun onShowMenus(any: Any) {
        menusList = any as ArrayList<MyCollectMenus>
        if (menusList!!.size > 0) {
            findViewById<RelativeLayout>(R.id.relativeEmpty).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.constraintData).visibility = View.VISIBLE
            // A menu with a null text gets no tab, which shifts the later tabs against their
            // positions in menusList.
            for (menus in menusList!!) {
                menus.text?.apply {
                    array.add(this)
                }
            }
            // Menus with a null text get no tab, so areas are looked up among the menus with a
            // text. Areas of the first one are requested before the fragments are built, but
            // nodeid is still "" at that point because the response is asynchronous.
            val textMenus = menusList!!.filter { it.text != null }
            textMenus.firstOrNull()?.systemCode?.let { getArea(it) }
            //设置Viewpager适配器的数据
            val fragments = mutableListOf<Fragment>()
            // Fragments receive the current nodeid (normally ""); later floor changes reach them
            // only through the LiveEventBus keys posted below. A menu text outside these five gets
            // an empty placeholder fragment, so later indices stay aligned.
            for ((index, s) in array.withIndex()) {
                when (s) {
                    "照明" -> {
                        fragments.add(index, LightCollectFragment(nodeid!!))
                    }
                    "插座" -> {
                        fragments.add(index, SocketCollectFragment(nodeid!!))
                    }
                    "空调" -> {
                        fragments.add(index, HVACCollectFragment(nodeid!!))
                    }
                    "监控" -> {
                        fragments.add(index, VideoMineFragment(nodeid!!))
                    }
                    "远程开门" -> {
                        fragments.add(index, DoorCollectFragment(nodeid!!))
                    }
                    else -> {
                        fragments.add(index, Fragment())
                    }
                }
            }

            // The pager gets the adapter first, and the fragment list is then set on that same
            // adapter instance.
            findViewById<ViewPager2>(R.id.mViewPagerLight).run {
                adapter = this@MyCollectActivity.adapter
                this@MyCollectActivity.adapter.setData(fragments)
            }


            // The tab titles come from array, so they line up with the fragments built above.
            findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).run {
                this.setViewPager(
                    this@MyCollectActivity.findViewById<ViewPager2>(R.id.mViewPagerLight),
                    array
                )
            }

            // Each selected page records its tab text and requests the areas for that menu.
            // position works for both array and textMenus because both hold the menus with a text,
            // in the same order. Example: menus [A "x", B null, C "y"] give array ["x","y"], so
            // position 1 requests C's systemCode.
            findViewById<ViewPager2>(R.id.mViewPagerLight).registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    isViewPager = true
                    type = array[position]
                    getArea(textMenus[position].systemCode!!)
                }

            })
        } else {
            // With no menus, no tabs, pager or area request are set up.
            findViewById<RelativeLayout>(R.id.relativeEmpty).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.constraintData).visibility = View.GONE
        }
    }


    override fun showNetWorkError() {

    }

    override fun showEmpty() {
    }

    /**
     * Rebuilds the floor list from an area response. The previous floors, area and picker are
     * cleared first, so nothing from an older response stays in the new picker.
     */
    override fun onSuccess(any: Any) {
        text.clear()
        areaData = null
        mFlowLayout?.removeAllViews()
        mFlowLayout = null

        //提供楼层选择
        for (area in any as ArrayList<*>) {
            areaData = area as Area
        }
        areaData?.apply {
            this.nodes?.forEach { node ->
                node.text?.let {
                    // Nodes with empty text are skipped, so indexes in text can diverge from
                    // indexes in nodes; the click handler maps the text index back to the node index.
                    if (it.isNotEmpty()) {
                        this@MyCollectActivity.text.add(node.text!!)
                    }
                }
            }
        }
        // This also runs with an empty list, so the drop-down gets an empty picker instead of
        // keeping the old floors.
        createFloorSelectView(text)
        // With no named floor there is nothing to show or post.
        if (text.isEmpty()) {
            isViewPager = false
            return
        }
        // Shows the first named floor and stores its node id. first() finds the same node as
        // text[0] because both skip null and empty texts.
        findViewById<TextView>(R.id.mTvFloorName).text = text[0]
        val nodeId = areaData?.nodes!!.first { !it.text.isNullOrEmpty() }.id!!
        nodeid = nodeId
        // Posting happens only after a page change. Other responses update only nodeid and the
        // label.
        if (isViewPager!!) {
            isViewPager = false
            // A type other than the five tab texts posts nothing.
            when (type) {
                "照明" -> {
                    LiveEventBus
                        .get<String>("LIGHTCOLLECT")
                        .post(nodeId)
                }
                "插座" -> {
                    LiveEventBus
                        .get<String>("SOCKETCOLLECT")
                        .post(nodeId)
                }
                "空调" -> {
                    LiveEventBus
                        .get<String>("HVACCOLLECT")
                        .post(nodeId)
                }
                "监控" -> {
                    LiveEventBus
                        .get<String>("VIDEOCOLLECT")
                        .post(nodeId)
                }
                "远程开门" -> {
                    LiveEventBus
                        .get<String>("DOORCOLLECT")
                        .post(nodeId)
                }

            }

        }
    }


    /**
     * Builds the picker only while mFlowLayout is null: one TextView per floor, tagged with its
     * index in flows, with the first one preselected. The picker is then handed to the drop-down.
     */
    private fun createFloorSelectView(flows: List<String>) {
        if (null == mFlowLayout) {
            mFlowLayout = FlowLayout(this)
            mFlowLayout?.run {
                layoutParams = ViewGroup.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                setBackgroundColor(ResourceUtils.getColor(R.color.white))
            }

            //设置内部内间距
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Margins given in pt are converted to pixels, so spacing scales with the screen.
            params.setMargins(AdaptScreenUtils.pt2Px(20F), AdaptScreenUtils.pt2Px(8F), AdaptScreenUtils.pt2Px(10F), AdaptScreenUtils.pt2Px(26F))
            for (index in flows.indices) {
                val textView = TextView(this)
                textView.run {
                    text = flows[index]
                    tag = index
                    setTextColor(Color.parseColor("#FF838A9D"))
                    textSize = 12F
                    background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                    isSelected = index == 0
                    setPadding(AdaptScreenUtils.pt2Px(50F), AdaptScreenUtils.pt2Px(15F), AdaptScreenUtils.pt2Px(50F), AdaptScreenUtils.pt2Px(15F))
                }
                textView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        //点击的是第几个
                        currentFlow = areaData!!.nodes!!.withIndex().filter { !it.value.text.isNullOrEmpty() }[v.tag as Int].index
                        findViewById<TextView>(R.id.mTvFloorName).text = (v as TextView).text
                        //结合type来做选择
                        when (type) {
                            "照明" -> {
                                LiveEventBus
                                    .get<String>("LIGHTCOLLECT")
                                    .post(areaData!!.nodes!![currentFlow].id!!)
                            }
                            "插座" -> {
                                LiveEventBus
                                    .get<String>("SOCKETCOLLECT")
                                    .post(areaData!!.nodes!![currentFlow].id!!)
                            }
                            "空调" -> {
                                LiveEventBus
                                    .get<String>("HVACCOLLECT")
                                    .post(areaData!!.nodes!![currentFlow].id!!)
                            }
                            "监控" -> {
                                LiveEventBus
                                    .get<String>("VIDEOCOLLECT")
                                    .post(areaData!!.nodes!![currentFlow].id!!)
                            }
                            "远程开门" -> {
                                LiveEventBus
                                    .get<String>("DOORCOLLECT")
                                    .post(areaData!!.nodes!![currentFlow].id!!)
                            }
                        }

                        // Restyles every child of the picker. The clicked view becomes selected
                        // with the primary text color, and all others go back to the gray,
                        // unselected look.
                        mFlowLayout?.getmAllChildViews()?.let {
                            for (views in it) {
                                for (view in views) {
                                    if (view === v) {
                                        (view as TextView).run {
                                            background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                            isSelected = true
                                            setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                                        }

                                    } else {
                                        view.isSelected = false
                                        view.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                        (view as TextView).setTextColor(Color.parseColor("#FF838A9D"))
                                    }
                                }
                            }
                        }
                        // The drop-down closes once a floor has been chosen.
                        findViewById<MyhomeDropDownView>(R.id.mDropView).closeMenu()
                    }

                })
                mFlowLayout?.addView(textView, params)

            }
            findViewById<MyhomeDropDownView>(R.id.mDropView).setDropDown(mFlowLayout)

        }

    }


}

/*
 * Lets the user pick socket devices from an Area passed in the launching Intent and returns the
 * picks to the caller. The floors in area.nodes become chips in a drop-down FlowLayout. Picking a
 * floor rebuilds the ViewPager2 pages: there is one SocketFragment per child room, or a single
 * page for the floor itself when it has no children. The picked devices live in selectDevice,
 * which is seeded from the "selectData" extra and changed through setSelectData. The confirm
 * button returns them as SelectDTO items under "data" with RESULT_OK.
 */
package com.quanebex.entrancelib.mvp.activity.socket

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.widget.FlowLayout
import com.quanebex.baselib.widget.MyhomeDropDownView
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.SelectDTO
import com.quanebex.entrancelib.mvp.activity.light.LightAllRoomActivity
import com.quanebex.entrancelib.mvp.adapter.LightControlPagerAdapter
import com.quanebex.entrancelib.mvp.fragment.SocketFragment
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.flyco.tablayout.SlidingViewPager2TabLayout
import org.jetbrains.anko.toast

class SocketDeviceSelectActivity : BaseMVPActivity<LightFragmentPresenter>(), LightView {
    private var mFlowLayout: FlowLayout? = null
    /**
     * Holds the area.nodes index of the floor on screen, not its position in text. It starts at 0
     * to match the first page load.
     */
    private var currentFlow: Int = 0
    /**
     * Holds the tab titles, kept the same length and order as fragmentData so that each page has
     * one title.
     */
    private val array = ArrayList<String>()
    /**
     * Stays null until it is seeded or setSelectData runs. Entries are matched by pointDeviceId
     * only.
     */
    var selectDevice: ArrayList<LightDevice>? = null
    private val fragmentData = ArrayList<Fragment>()

    private val adapter = LightControlPagerAdapter(this)

    private lateinit var area: Area
    private val text: MutableList<String> = ArrayList<String>()
    private val floorIndex = ArrayList<Int>()


    override fun initView() {
        // The "data" extra must be present. Later code uses area.nodes, so an Area without nodes
        // throws; with no named nodes the floor name stays empty.
        area = intent.getParcelableExtra<Area>("data")
        // The caller adds this extra only when it has a non-null list. Each SelectDTO becomes a
        // LightDevice that carries only its id and name, which is all the confirm handler reads
        // back.
        if (intent.hasExtra("selectData")) {
            val parcelableExtra = intent.getParcelableArrayListExtra<SelectDTO>("selectData")
            if (selectDevice == null)
                selectDevice = ArrayList()
            parcelableExtra?.forEach {
                selectDevice?.add(LightDevice(pointDeviceId = it.id, pointPositionName = it.name))
            }

        }
        val mTitleBar: TitleBar = findViewById(R.id.mTitleBar)
        initTitleBar(mTitleBar, "选择设备")

        // close 按钮
        findViewById<Button>(R.id.mBtnCloseFloor).apply {
            // The floor close button is hidden, and the room close button is relabelled as the
            // confirm action that returns the selection.
            visibility = View.GONE
        }

        findViewById<Button>(R.id.mBtnCloseRoom).apply {
            text = "确定"
        }

        // Nodes with null or empty text are skipped. That means text indices can drift from
        // area.nodes indices, so floorIndex keeps the area.nodes index for each entry in text.
        area.nodes?.forEachIndexed { nodeIndex, node ->
            if (!node.text.isNullOrEmpty()) {
                text.add(node.text!!)
                floorIndex.add(nodeIndex)
            }
        }

        // This reads text and floorIndex, so it must run after the loop above has filled them.
        createFloorSelectView()
        //关联adapter
        findViewById<ViewPager2>(R.id.mViewPagerLight).adapter = adapter
        findViewById<ViewPager2>(R.id.mViewPagerLight).apply {
            // -1 is ViewPager2's OFFSCREEN_PAGE_LIMIT_DEFAULT, so page retention is left to the
            // underlying RecyclerView.
            offscreenPageLimit = -1
        }
        // Loads the pages for area.nodes[0], which matches currentFlow's starting value.
        notifyViewPagerData(0)
        findViewById<TextView>(R.id.mTvFloorName).apply {
            setText(this@SocketDeviceSelectActivity.text.firstOrNull() ?: "")
        }
    }

    /**
     * index is an area.nodes index. For a floor with children titled "A", "" and "C", this builds
     * three pages with titles ["A", "", "C"] and shows the tab strip. For a floor with no
     * children, it builds one page for the floor itself with title "" and hides the tab strip.
     */
    private fun notifyViewPagerData(index: Int) {
        // This throws if area.nodes is null or the index is out of range. A null element returns
        // early and keeps the previous pages.
        if (area.nodes!![index] == null) return
        // Both lists are cleared together so that the pages and titles rebuilt below stay paired.
        array.clear()
        fragmentData.clear()
        if (area.nodes!![index]?.nodes.isNullOrEmpty()) {
            findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).visibility = View.GONE
            //为每个Fragment赋值
            val lightFragment = SocketFragment(area.nodes!![index], "1")
            if (lightFragment.isVisible) {
                lightFragment.accessWeb(1)
            }
            fragmentData.add(lightFragment)
            array.add("")
        } else {
            findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).visibility = View.VISIBLE
            area.nodes!![index]?.nodes?.forEach { node ->
                if (!node.text.isNullOrEmpty()) {
                    // Children with empty text get an empty title, so the tab titles stay as long
                    // as the page list.
                    array.add(node.text!!)
                } else {
                    array.add("")
                }
                //为每个Fragment赋值
                val lightFragment = SocketFragment(node, "1")
                fragmentData.add(lightFragment)
            }
        }

        //更新adapter
        adapter.setData(fragmentData)
        // The tab layout is rebound after the adapter refresh so that it sees the new page count
        // and titles.
        adapter.notifyDataSetChanged()
        findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).setViewPager(
            findViewById<ViewPager2>(
                R.id.mViewPagerLight

            ), array
        )
    }


    private fun createFloorSelectView() {
        // The view is built only once. Later calls do nothing, so changes to text after the first
        // call never reach the drop-down.
        if (mFlowLayout == null) {
            mFlowLayout = FlowLayout(mContext)

            mFlowLayout!!.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

            mFlowLayout!!.setBackgroundColor(ResourceUtils.getColor(R.color.white))
            val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // 设置外边距
            lp.setMargins(
                    AdaptScreenUtils.pt2Px(20f),
                    AdaptScreenUtils.pt2Px(8f),
                    AdaptScreenUtils.pt2Px(10f),
                    AdaptScreenUtils.pt2Px(26f)
            );
            for (i in text.indices) {
                val textView = TextView(this)

                textView.text = text[i]
                // The tag stores the area.nodes index from floorIndex, which the click handler
                // reads back.
                textView.tag = floorIndex[i]
                textView.setTextColor(Color.parseColor("#FF838A9D"))
                textView.textSize = 12f
                textView.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                // The first chip starts out marked as selected.
                textView.isSelected = i == 0
                textView.setPadding(AdaptScreenUtils.pt2Px(50f), AdaptScreenUtils.pt2Px(15f), AdaptScreenUtils.pt2Px(50f), AdaptScreenUtils.pt2Px(15f))
                textView.setOnClickListener {
                    // The tag holds the area.nodes index of this floor, and this value is then
                    // used as the index into area.nodes.
                    currentFlow = it.tag as Int
                    findViewById<TextView>(R.id.mTvFloorName).text = (it as TextView).text
                    notifyViewPagerData(currentFlow)
                    mFlowLayout?.apply {
                        // Every chip is reset to unselected gray, and then only the tapped chip,
                        // found by identity with the captured textView, is marked selected with
                        // colorPrimary text.
                        val allViews: MutableList<List<View>>? = getmAllChildViews()
                        if (allViews.isNullOrEmpty()) return@apply
                        allViews.forEach({ child ->
                            child.forEach {
                                it.isSelected = false
                                it.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                (it as TextView).setTextColor(Color.parseColor("#FF838A9D"))
                                if (it == textView) {
                                    it.setBackground(ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8))
                                    it.isSelected = true
                                    it.setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                                }
                            }
                        })
                    }
                    // The drop-down closes once a floor is chosen.
                    findViewById<MyhomeDropDownView>(R.id.mDropView).closeMenu()

                }
                mFlowLayout!!.addView(textView, lp)
            }
            // The FlowLayout becomes the drop-down's content.
            findViewById<MyhomeDropDownView>(R.id.mDropView).setDropDown(mFlowLayout)
        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.mTvFloorName).clickWithTrigger {
            // Tapping the floor name toggles the drop-down.
            if (findViewById<MyhomeDropDownView>(R.id.mDropView).isShowing) {
                findViewById<MyhomeDropDownView>(R.id.mDropView).closeMenu()
            } else {
                findViewById<MyhomeDropDownView>(R.id.mDropView).show()
            }

        }
        findViewById<FrameLayout>(R.id.mFLAllRoom).clickWithTrigger {
            // Nothing happens when there are no floors or the current floor has no child rooms,
            // which is the case with a single page and no tabs.
            if (area.nodes.isNullOrEmpty() || area.nodes!![currentFlow].nodes.isNullOrEmpty()) return@clickWithTrigger
            val intent = Intent(mContext, LightAllRoomActivity::class.java).apply {
                putExtra("data", area.nodes!![currentFlow])
                // The current tab index is passed along, and onActivityResult reads a returned
                // position back into the tab strip.
                putExtra("position", findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).currentTab)
            }
            startActivityForResult(intent, 1621)

        }

        findViewById<Button>(R.id.mBtnCloseRoom).clickWithTrigger {
            // With nothing selected, a toast says no device has been chosen yet, and the screen
            // stays open.
            if (selectDevice.isNullOrEmpty()) {
                toast("还未选择设备")
                return@clickWithTrigger
            }

            val intent = Intent().apply {
                val arrayList = arrayListOf<SelectDTO>()
                selectDevice?.forEach {
                    // Each device is turned back into a SelectDTO from its id and name only.
                    arrayList.add(SelectDTO(it.pointDeviceId, it.pointPositionName, null, true))
                }
                putExtra("data", arrayList)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_light_control
    }

    companion object {
        /**
         * The "selectData" extra is added only when selectDTO is non-null. Request code 1621
         * routes the result to the caller's onActivityResult.
         */
        fun launch(context: Activity, area: Area, selectDTO: ArrayList<SelectDTO>?) {
            val intent = Intent(context, SocketDeviceSelectActivity::class.java).apply {
                putExtra("data", area)
                selectDTO?.run {
                    putExtra("selectData", this)
                }
            }
            context.startActivityForResult(intent, 1621)
        }
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter!!.attachView(this)
    }


    override fun showEmpty() {
    }

    override fun controlSuccess(position: Int, isChecked: Boolean) {
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
    }

    override fun onSuccess(any: Any) {
    }

    override fun showNetWorkError() {
    }

    fun setSelectData(device: LightDevice, isChecked: Boolean) {
        // The list is created lazily, so a call made before any seeding still works.
        if (selectDevice == null)
            selectDevice = ArrayList()
        LogUtils.e(isChecked)
        selectDevice?.apply {
            // Checking a device adds it only if no entry has the same pointDeviceId, and
            // unchecking removes every entry with that id. Starting from [id 5], checking id 5
            // leaves the list unchanged, and unchecking id 5 empties it.
            if (isChecked) {
                val filter = filter {
                    it.pointDeviceId == device.pointDeviceId
                }
                if (filter.isNullOrEmpty()) add(device)
            } else {
                val filter = filter {
                    it.pointDeviceId == device.pointDeviceId
                }
                removeAll(filter)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-null returned Intent moves the tab, whatever the request or result code. A
        // missing "data" extra gives tab 0, and a null Intent leaves the tab as it was.
        val checkPosition = data?.getIntExtra("data", 0)
        checkPosition?.let {
            findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).currentTab = it
        }
    }

}

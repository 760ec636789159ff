/*
 * Presents an area's floors and rooms as a device picker and returns the chosen devices to the
 * caller. launch starts the screen for a result with the area and an optional earlier selection.
 * initView turns that selection into LightDevice entries, collects the floor names, builds a
 * dropdown of floor labels and fills a ViewPager2 with one LightFragment per room of the chosen
 * floor. setSelectData adds or removes devices by pointDeviceId. The confirm button maps the list
 * back to SelectDTO and finishes with RESULT_OK. The tab titles, fragment list and adapter are
 * shared state that notifyViewPagerData rebuilds together on each floor change.
 */
package com.quanebex.entrancelib.mvp.activity.light

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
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
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.SelectDTO
import com.quanebex.entrancelib.mvp.adapter.LightControlPagerAdapter
import com.quanebex.entrancelib.mvp.fragment.LightFragment
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import kotlinx.android.synthetic.main.entrance_activity_light_control.*
import org.jetbrains.anko.toast

class LightDeviceSelectActivity : BaseMVPActivity<LightFragmentPresenter>(), LightView {

    companion object {
        /**
         * The selection extra is added only when it is non-null, so the hasExtra check in initView
         * tells whether an earlier selection was passed. The caller gets the result under "data"
         * with the same request code that this screen uses for LightAllRoomActivity.
         */
        fun launch(context: Activity, area: Area, selectDTO: ArrayList<SelectDTO>?) {
            val intent = Intent(context, LightDeviceSelectActivity::class.java)
            intent.putExtra("data", area)
            if (selectDTO != null) {
                intent.putExtra("selectData", selectDTO)
            }
            context.startActivityForResult(intent, 0x655)
        }
    }

    private var mFlowLayout: FlowLayout? = null
    private lateinit var area: Area
    /**
     * Stays null until a selection arrives from the intent or from setSelectData. The confirm
     * button treats null and empty alike.
     */
    var selectDevice: ArrayList<LightDevice>? = null

    override fun initLayout(): Int {
        return R.layout.entrance_activity_light_control
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()

        mPresenter.attachView(this)
    }

    override fun initView() {
        // The area extra is required, and the non-null assertion throws if the screen is started
        // without "data".
        area = intent.getParcelableExtra("data")!!
        if (intent.hasExtra("selectData")) {
            val selectData: ArrayList<SelectDTO>? =
                intent.getParcelableArrayListExtra<SelectDTO>("selectData")
            // Earlier selections are rebuilt as LightDevice objects that carry only the id and the
            // name.
            if (selectDevice == null) {
                selectDevice = arrayListOf()
            }
            selectData?.forEach {
                selectDevice?.add(LightDevice(pointDeviceId = it.id, pointPositionName = it.name))
            }
        }
        initTitleBar(mTitleBar, "选择设备")
        // The room close button becomes the confirm button, and its click handler in initListener
        // returns the selection.
        mBtnCloseFloor.visibility = View.GONE
        mBtnCloseRoom.text = "确定"

        // Floor names must be collected before createFloorSelectView, which builds one label per
        // entry. Nodes without text are skipped, and floorPositions keeps each label's node index.
        area.nodes?.forEachIndexed { index, node ->
            if (!node!!.text.isNullOrEmpty()) {
                text.add(node.text!!)
                floorPositions.add(index)
            }
        }
        createFloorSelectView()
        mViewPagerLight.adapter = adapter
        mViewPagerLight.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        // Page 0 is loaded only when nodes exist, because notifyViewPagerData indexes area.nodes
        // directly.
        if (!area.nodes.isNullOrEmpty()) {
            notifyViewPagerData(0)
        }
        if (text.isNotEmpty()) {
            mTvFloorName.text = text[0]
        }
    }

    /**
     * Position is a node index, either 0 or a label's tag. A null node returns early and leaves
     * the previous pages in place. A floor without child nodes gets a single page for itself with
     * the tabs hidden and a blank title. Otherwise each child gets one page and one title, with a
     * blank title for an unnamed child. For example, a floor with 3 rooms yields 3 fragments and 3
     * titles. Both lists are cleared first so that titles and fragments stay the same length and
     * aligned by index.
     */
    private fun notifyViewPagerData(position: Int) {
        if (area.nodes!![position] == null) return
        array.clear()
        fragmentData.clear()
        if (area.nodes!![position]?.nodes.isNullOrEmpty()) {
            mSlidingTab.visibility = View.GONE
            fragmentData.add(LightFragment(area.nodes!![position]!!, "1").apply {
                if (isVisible) {
                    accessWeb(1)
                }
            })
            array.add("")
        } else {
            mSlidingTab.visibility = View.VISIBLE
            area.nodes!![position]?.nodes?.forEach {
                if (!it.text.isNullOrEmpty()) {
                    array.add(it.text!!)
                } else {
                    array.add("")
                }
                fragmentData.add(LightFragment(it!!, "1"))
            }
        }
        // The adapter receives the new fragments and is notified before the tab strip is rebound
        // to the pager with the matching titles.
        adapter.setData(fragmentData)
        adapter.notifyDataSetChanged()
        mSlidingTab.setViewPager(mViewPagerLight, array)
    }

    /**
     * Tab titles, kept in parallel with fragmentData.
     */
    private val array: ArrayList<String> = arrayListOf()
    private val fragmentData = ArrayList<Fragment>()
    private val adapter = LightControlPagerAdapter(this)

    //楼层 集合
    private val text: MutableList<String> = ArrayList()

    // Node index of each named floor, in the same order as text.
    private val floorPositions: MutableList<Int> = ArrayList()

    //当前点击楼层
    private var currentFlow: Int = 0

    /**
     * Builds the dropdown only once because mFlowLayout is null-checked, so later calls do nothing
     * and the labels reflect text as it was on the first call. Every label shares the same margin
     * params.
     */
    private fun createFloorSelectView() {
        if (mFlowLayout == null) {
            mFlowLayout = FlowLayout(mContext)
            mFlowLayout!!.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            mFlowLayout!!.setBackgroundColor(ResourceUtils.getColor(R.color.white))
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                AdaptScreenUtils.pt2Px(20f),
                AdaptScreenUtils.pt2Px(8f),
                AdaptScreenUtils.pt2Px(10f),
                AdaptScreenUtils.pt2Px(26f)
            )

            for (i in text.indices) {
                val textView: TextView = TextView(this)
                textView.text = text[i]
                // The tag stores the floor's node index and is read back on click as the floor
                // position.
                textView.tag = floorPositions[i]
                textView.setTextColor(Color.parseColor("#FF838A9D"))
                textView.textSize = 12f
                textView.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                // The first label starts selected, matching text[0] shown in mTvFloorName.
                textView.isSelected = i == 0
                textView.setPadding(
                    AdaptScreenUtils.pt2Px(50f),
                    AdaptScreenUtils.pt2Px(15f),
                    AdaptScreenUtils.pt2Px(50f),
                    AdaptScreenUtils.pt2Px(15f)
                )
                textView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // currentFlow holds a node index, which the all-room handler in
                        // initListener also uses.
                        currentFlow = v.tag as Int
                        mTvFloorName.text = (v as TextView).text
                        notifyViewPagerData(currentFlow)
                        // Walks every row of the FlowLayout. The clicked label gets the selected
                        // state and the primary color, and every other label is reset to
                        // unselected gray. The dropdown then closes.
                        val list: List<MutableList<View>>? = mFlowLayout?.getmAllChildViews()
                        if (list != null) {
                            for (views in list) {
                                for (view in views) {
                                    if (view === v) {
                                        val item: TextView = view as TextView
                                        item.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                        item.isSelected = true
                                        item.setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                                    } else {
                                        view.isSelected = false
                                        view.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                        (view as TextView).setTextColor(Color.parseColor("#FF838A9D"))
                                    }
                                }
                            }
                        }
                        mDropView.closeMenu()
                    }
                })
                mFlowLayout!!.addView(textView, params)
            }
            mDropView.setDropDown(mFlowLayout)
        }
    }

    override fun initListener() {
        // Tapping the floor name toggles the dropdown open or closed.
        mTvFloorName.clickWithTrigger {
            if (mDropView.isShowing) {
                mDropView.closeMenu()
            } else {
                mDropView.show()
            }
        }
        mFLAllRoom.clickWithTrigger {
            // Does nothing when the area has no floors or the current floor has no rooms.
            // Otherwise it passes the floor and the current tab index to LightAllRoomActivity,
            // whose result is handled in onActivityResult.
            if (area.nodes.isNullOrEmpty() || area.nodes!![currentFlow].nodes.isNullOrEmpty()) {
                return@clickWithTrigger
            }
            val intent = Intent(mContext, LightAllRoomActivity::class.java)
            intent.putExtra("data", area.nodes!![currentFlow])
            intent.putExtra("position", mSlidingTab.currentTab)
            startActivityForResult(intent, 0x655)
        }
        mBtnCloseRoom.clickWithTrigger {
            // Each device becomes a SelectDTO with its id, its name, null and true, and the list
            // is returned under "data". An empty selection shows a toast and the screen stays
            // open.
            if (!selectDevice.isNullOrEmpty()) {
                val data = Intent()
                val selectData = arrayListOf<SelectDTO>()
                for (item in selectDevice!!) {
                    selectData.add(SelectDTO(item.pointDeviceId, item.pointPositionName, null, true))
                }
                data.putExtra("data", selectData)
                setResult(Activity.RESULT_OK, data)
                finish()
            } else {
                toast("还未选择设备")
            }
        }
    }

    /**
     * The LightView callbacks have empty bodies, so presenter results cause no change on this
     * screen.
     */
    override fun controlSuccess(position: Int, isChecked: Boolean) {
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
    }

    override fun onSuccess(any: Any) {
    }

    override fun showEmpty() {
    }

    override fun showNetWorkError() {
    }

    /**
     * Creates the list lazily. Checking a device adds it only if no entry shares its
     * pointDeviceId, so checking id 7 twice keeps one entry. Unchecking removes every entry with
     * that id.
     */
    fun setSelectData(device: LightDevice, isChecked: Boolean) {
        if (selectDevice == null) {
            selectDevice = arrayListOf()
        }
        LogUtils.e(isChecked)
        if (isChecked) {
            if (selectDevice!!.filter { item -> item.pointDeviceId == device.pointDeviceId }.isEmpty()) {
                selectDevice?.add(device)
            }
        } else {
            selectDevice?.removeAll(selectDevice!!.filter { item -> item.pointDeviceId == device.pointDeviceId })
        }
    }

    /**
     * Ignores requestCode and resultCode. Any returned intent's int extra "data" selects that tab,
     * and 0 is used when the extra is absent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            val position = it.getIntExtra("data", 0)
            mSlidingTab.currentTab = position
        }
    }
}

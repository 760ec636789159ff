package com.quanebex.entrancelib.mvp.activity.havc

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
import com.quanebex.entrancelib.mvp.fragment.HVACFragment
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.flyco.tablayout.SlidingViewPager2TabLayout
import org.jetbrains.anko.toast

//空调选择设备界面
class HVACDeviceSelectActivity : BaseMVPActivity<LightFragmentPresenter>(), LightView {
    private lateinit var area: Area
    /**
     * Holds the devices currently chosen. It stays null until preselected data arrives or
     * setSelectData first runs, and the confirm button treats null and empty alike.
     */
    var selectDevice: ArrayList<LightDevice>? = null
    /**
     * Tab titles for the pager. Entry i always pairs with fragmentData[i], because
     * notifyViewPagerData clears and refills both lists together.
     */
    private val array = arrayListOf<String>()
    private val fragmentData = arrayListOf<Fragment>()
    private val adapter = LightControlPagerAdapter(this)
    /**
     * Display names of area.nodes in the same order, so a chip's index is also its index into
     * area.nodes. A null name becomes an empty string so that the indexes stay aligned.
     */
    private val text = mutableListOf<String>()
    private var mFlowLayout: FlowLayout? = null
    /**
     * Index into area.nodes of the floor now shown. The all-rooms button reads it, and only a chip
     * click changes it after start-up.
     */
    private var currentFlow = 0

    override fun initView() {
        // The "data" extra is required and the !! throws without it; launch always supplies it.
        area = intent.getParcelableExtra<Area>("data")!!
        // Preselected items become LightDevice objects that carry only an id and a name. If the
        // user confirms without changes, these same entries are returned.
        if(intent.hasExtra("selectData")){
            val selectData = intent.getParcelableArrayListExtra<SelectDTO>("selectData")
            if(selectDevice == null){
                selectDevice = arrayListOf()
            }
            selectData.forEach {
                selectDevice?.add(LightDevice(pointDeviceId = it.id,pointPositionName = it.name))
            }
        }
        initTitleBar(findViewById<TitleBar>(R.id.mTitleBar),"选择设备")
        // The floor button is hidden and the room button is reused as the confirm action.
        findViewById<Button>(R.id.mBtnCloseFloor).visibility = View.GONE
        val mCloseRoom = findViewById<Button>(R.id.mBtnCloseRoom)
        mCloseRoom.text = "确定"
        // The names must be collected before createFloorSelectView, because that method builds one
        // chip per entry in text.
        area.nodes?.forEach {
            text.add(it.text ?: "")
        }
        createFloorSelectView()
        val mVpLight = findViewById<ViewPager2>(R.id.mViewPagerLight)
        mVpLight.adapter = adapter
        // -1 is ViewPager2's default value, which leaves page retention to its internal
        // RecyclerView caching.
        mVpLight.offscreenPageLimit = -1
        // With no floors there are no pages to build, and the floor label keeps its layout text.
        if (area.nodes.isNullOrEmpty()) return
        // Floor 0 is shown first, which matches the chip marked selected at index 0.
        notifyViewPagerData(0)
        val mTvFloorName = findViewById<TextView>(R.id.mTvFloorName)
        mTvFloorName.text = text[0]
    }

    /**
     * Rebuilds the pager for one floor, where the parameter shadows the field. A floor with child
     * nodes gets one HVACFragment and one titled tab per child; for example, 3 rooms give 3 titles
     * and 3 fragments. A floor without children gets a single fragment for the floor itself, and
     * the tab strip is hidden.
     */
    private fun notifyViewPagerData(currentFlow: Int) {
        // A null floor entry returns before clearing, so the previous pages stay on screen.
        if (area.nodes!![currentFlow] == null) return
        array.clear()
        fragmentData.clear()
        val nodes = area.nodes!![currentFlow]?.nodes
        if (nodes.isNullOrEmpty()) {
            findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).visibility = View.GONE
            val hvacFragment = HVACFragment(area.nodes!![currentFlow],"1")
            fragmentData.add(hvacFragment)
            // A placeholder title keeps array the same length as fragmentData while the tab strip
            // is hidden.
            array.add("")
        } else {
            findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).visibility = View.VISIBLE
            area.nodes!![currentFlow]!!.nodes?.forEach {
                array.add(it.text ?: "")
                val hvacFragment = HVACFragment(it,"1")
                fragmentData.add(hvacFragment)
            }
        }
        // The adapter is refreshed before the tab layout is rebound, so the tab count matches the
        // new page count.
        adapter.setData(fragmentData)
        adapter.notifyDataSetChanged()
        findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).setViewPager(findViewById<ViewPager2>(R.id.mViewPagerLight), array)
    }

    /**
     * Builds the floor chooser once; the null check makes later calls do nothing. Each chip stores
     * its floor index in its tag, and the click handler reads the tag back.
     */
    private fun createFloorSelectView() {
        if (mFlowLayout == null) {
            mFlowLayout = FlowLayout(mContext)
            mFlowLayout?.let {
                it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                it.setBackgroundColor(ResourceUtils.getColor(R.color.white))
            }

            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(AdaptScreenUtils.pt2Px(20f), AdaptScreenUtils.pt2Px(8f), AdaptScreenUtils.pt2Px(10f), AdaptScreenUtils.pt2Px(26f))

            repeat(text.size) {
                val textView = TextView(this)
                textView.text = text[it]
                textView.tag = it
                textView.setTextColor(Color.parseColor("#FF838A9D"))
                textView.textSize = 12.0f
                textView.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                textView.isSelected = it == 0
                textView.setPadding(AdaptScreenUtils.pt2Px(50f), AdaptScreenUtils.pt2Px(15f), AdaptScreenUtils.pt2Px(50f), AdaptScreenUtils.pt2Px(15f))
                // On click the handler switches the shown floor, updates the label, rebuilds the
                // pages and then restyles every chip. The clicked chip gets colorPrimary text and
                // the rest go back to gray, before the dropdown closes.
                textView.setOnClickListener { v ->
                    currentFlow = v.tag as Int
                    findViewById<TextView>(R.id.mTvFloorName).text = (v as TextView).text
                    notifyViewPagerData(currentFlow)
                    mFlowLayout?.let {
                        // The handler iterates each group returned by getmAllChildViews and each
                        // view inside it. The casts to TextView rely on every child being a chip
                        // added below.
                        val views = it.getmAllChildViews()
                        views?.forEach {
                            for (child in it) {
                                if (child == v) {
                                    child.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                    child.isSelected = true
                                    (child as TextView).setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                                } else {
                                    child.isSelected = false
                                    child.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                    (child as TextView).setTextColor(Color.parseColor("#FF838A9D"))
                                }
                            }
                        }
                    }
                    findViewById<MyhomeDropDownView>(R.id.mDropView).closeMenu()
                }
                mFlowLayout?.addView(textView, layoutParams)
            }
            findViewById<MyhomeDropDownView>(R.id.mDropView).setDropDown(mFlowLayout)
        }
    }


    /**
     * The floor label toggles the dropdown. The all-rooms frame only acts when the current floor
     * has child nodes.
     */
    override fun initListener() {
        findViewById<TextView>(R.id.mTvFloorName).clickWithTrigger {
            if (findViewById<MyhomeDropDownView>(R.id.mDropView).isShowing()) {
                findViewById<MyhomeDropDownView>(R.id.mDropView).closeMenu()
            } else {
                findViewById<MyhomeDropDownView>(R.id.mDropView).show()
            }
        }
        findViewById<FrameLayout>(R.id.mFLAllRoom).clickWithTrigger {
            if (area.nodes.isNullOrEmpty()) {
                return@clickWithTrigger
            } else if (area.nodes!![currentFlow].nodes.isNullOrEmpty()) {
                return@clickWithTrigger
            }
            val intent = Intent(mContext, LightAllRoomActivity::class.java)
            intent.putExtra("data", area.nodes!![currentFlow])
            // The current tab index is passed along so the next screen can start at the same room.
            intent.putExtra("position", findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).currentTab)
            // This uses the same request code as launch. onActivityResult does not check it.
            startActivityForResult(intent, 1621)
        }
        // Confirm converts each selected device into a SelectDTO with a null third field and true,
        // returns the list under "data" and closes. An empty or null selection shows a toast
        // instead.
        findViewById<Button>(R.id.mBtnCloseRoom).clickWithTrigger {
            if (selectDevice.isNullOrEmpty()) {
                toast("还未选择设备")
                return@clickWithTrigger
            }
            val intent = Intent()
            val result = arrayListOf<SelectDTO>()
            selectDevice?.forEach {
                result.add(SelectDTO(it.pointDeviceId, it.pointPositionName, null, true))
            }
            intent.putExtra("data", result)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }


    /**
     * The presenter is attached to this view, but every view callback below has an empty body.
     */
    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter?.attachView(this)
    }

    override fun onSuccess(any: Any) {

    }

    override fun controlSuccess(position: Int, isChecked: Boolean) {

    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
    }

    override fun showEmpty() {
    }

    override fun initLayout(): Int = R.layout.entrance_activity_light_control


    /**
     * Adds or removes a device by pointDeviceId, and creates the list on first use. When checked,
     * the device is added only if no entry with that id exists. When unchecked, every entry with
     * that id is removed. For example, with [id 1], checking id 1 changes nothing, and unchecking
     * it leaves [].
     */
    fun setSelectData(device: LightDevice, isChecked: Boolean) {
        if (selectDevice == null) {
            selectDevice = arrayListOf()
        }
        LogUtils.e(isChecked)
        selectDevice?.also {
            if (isChecked) {
                val selectItem = it.filter { each ->
                    each.pointDeviceId == device.pointDeviceId
                }
                if (selectItem.isEmpty()) {
                    it.add(device)
                }
            } else {
                val selectItem = it.filter { each ->
                    each.pointDeviceId == device.pointDeviceId
                }
                it.removeAll(selectItem)
            }
        }
    }


    override fun showNetWorkError() {
    }



    /**
     * Moves the tab strip to the int returned under "data", or to 0 if that key is absent. A null
     * Intent leaves the tab unchanged. The request code and result code are not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val index = data?.getIntExtra("data", 0)
        index?.let { findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).currentTab = it }
    }

    companion object {
        /**
         * Opens the selector for a result with request code 1621. The caller receives the
         * confirmed list under "data"; a null selectDTO simply starts with nothing preselected.
         */
        fun launch(context: Activity, area: Area,selectDTO: ArrayList<SelectDTO>?) {
            val intent = Intent(context, HVACDeviceSelectActivity::class.java)
            intent.putExtra("data", area)
            if(selectDTO != null){
                intent.putExtra("selectData",selectDTO)
            }
            context.startActivityForResult(intent, 1621)
        }
    }

}

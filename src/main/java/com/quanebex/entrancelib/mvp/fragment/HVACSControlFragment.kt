/*
 * Shows the HVAC controls of one area as ViewPager2 pages of HVACFragment, with a sliding tab
 * strip only when the selected node has children. The area travels as a Parcelable in the
 * arguments. An Int index posted on the HVACSCONTROL bus picks one of its top-level nodes,
 * rebuilds the pages and is remembered for the close button. That button asks for confirmation and
 * then sends a switch request through HVACPresenter, whose success result is reposted on the
 * BUS_HVAC_CLEAR_FILTER bus.
 */
package com.quanebex.entrancelib.mvp.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.LightControlPagerAdapter
import com.quanebex.entrancelib.mvp.presenter.HVACPresenter
import com.quanebex.entrancelib.mvp.view.HVACView
import com.flyco.tablayout.SlidingViewPager2TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * @description：暖通空调
 */
class HVACSControlFragment(): BaseMvpFragment<HVACPresenter>(), HVACView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(areaData: Area) : this() {
        arguments = Bundle().apply { putParcelable("areaData", areaData) }
    }
    /**
     * Read again from the arguments on each access, so every access throws if the fragment was
     * made without the area constructor.
     */
    private val areaData get() = requireArguments().getParcelable<Area>("areaData")!!

    /**
     * Index into areaData.nodes of the node shown now. It starts at 0 to match the first
     * notifyViewPagerData call and is replaced by each bus event.
     */
    private var currentFlow = 0
    private lateinit var adapter: LightControlPagerAdapter
    private val array =  ArrayList<String>()
    private val text =  arrayListOf<String>()
    private val fragmentData = ArrayList<Fragment>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_hvacscontrol, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter= LightControlPagerAdapter(this)
        areaData.nodes?.forEach{
            if(it.text!=null&&it.text!!.isNotEmpty()){
                text.add(it.text!!)
            }
        }
        requireView().findViewById<ViewPager2>(R.id.mViewPagerLight).adapter = adapter
        // -1 is ViewPager2's default limit, which leaves page keeping to RecyclerView's own
        // caching instead of a fixed count of neighbours.
        requireView().findViewById<ViewPager2>(R.id.mViewPagerLight).offscreenPageLimit = -1
        // Shows the first top-level node before any bus event arrives.
        notifyViewPagerData(0)
        LiveEventBus
            .get("HVACSCONTROL",Int::class.java)
            .observe(this) {
                currentFlow = it
                notifyViewPagerData(it)
            }
        requireView().findViewById<LinearLayout>(R.id.mLLClose).clickWithTrigger {
            // With no nodes there is nothing to close, and indexing by currentFlow below could not
            // succeed.
            if (areaData.nodes.isNullOrEmpty()) {
                return@clickWithTrigger
            }

            val areaId=areaData.nodes!![currentFlow].id
            val areaName=areaData.nodes!![currentFlow].text
            // The request needs the node id and the prompt needs a name, so a node missing either
            // is ignored.
            if(areaId!=null&&areaName!=null)
            showOperateHint(areaName, requireActivity(), areaId)
        }
    }

    override fun initPresenterAndView() {
        mPresenter= HVACPresenter()
        mPresenter.attachView(this)
    }

    /**
     * The result is only reposted, so other listeners on that bus can react to the finished
     * request.
     */
    override fun onSuccess(any: Any) {
        LiveEventBus.get<Any>("BUS_HVAC_CLEAR_FILTER").post(any)
    }
    private fun showOperateHint(name:String,context: Context,areaId:String) {
        AlertView(null, "确认操作--$name", "取消", arrayOf("确认"), null, context, AlertView.Style.Alert
        ) { _, position ->
            if (position==0)
                closeArea(areaId)
        }.setCancelable(false)
            .setBackEnable(false)
            .show()
    }

    //控制空调
    private fun closeArea(areaId: String)  {
        // Sends systemCode "ACMS" with areaSwitch "0" for the chosen area id.
        val map = HashMap<String,Any>()
        map["systemCode"] = "ACMS"
        map["queryScope"] = "1"
        map["areaId"] = areaId
        map["areaSwitch"] = "0"
        mPresenter.closeAreaLight(map)
    }

    /**
     * Rebuilds the pages for the top-level node at index item. A node with no children gets one
     * page of its own, an empty title and a hidden tab strip. A node with three children gets
     * three pages, three titles and a visible strip. Both lists are cleared first, so switching
     * nodes replaces the pages instead of appending to them.
     */
    private fun notifyViewPagerData(item:Int){
        if(areaData.nodes!![item]==null){
            return
        }
        array.clear()
        fragmentData.clear()
        val nodeData = areaData.nodes!![item]?.nodes
        if(nodeData.isNullOrEmpty()){
            requireView().findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).visibility = View.GONE
            val data = areaData.nodes!![item]
            fragmentData.add(HVACFragment(data, "0"))
            array.add("")
        }else{
            requireView().findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).visibility = View.VISIBLE
            areaData.nodes!![item]?.nodes?.forEach{
                // A child with empty text still gets a page with an empty title, so the title and
                // page counts match.
                array.add(it.text ?: "")
                fragmentData.add(HVACFragment(it, "0"))
            }
        }
        // Pages are handed over and fully refreshed before the tab strip is bound to the pager,
        // with titles in the same order as the pages.
        adapter.setData(fragmentData)
        adapter.notifyDataSetChanged()
        requireView().findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab).setViewPager(requireView().findViewById(R.id.mViewPagerLight),array)
    }
}

/*
 * Shows one area's lights as LightFragment pages in a ViewPager, chosen by the index of a
 * top-level node. The index starts at 0 and is replaced by each "lightcontrol" bus event.
 * notifyViewPagerData rebuilds the page and title lists for that index, and currentFlow keeps the
 * index so the close button acts on the same node. Closing asks for confirmation, then sends the
 * node's id to the presenter, whose onSuccess result is posted on "BUS_LIGHT_CLEAR_FILTER".
 */
package com.quanebex.entrancelib.mvp.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.LightControlPagerAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_lightcontrol.*

/**
 * 类说明：灯光控制Fragment
 *
 *
 */
class LightControlFragment() : BaseMvpFragment<LightFragmentPresenter>(),LightView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(areaData: Area) : this() {
        arguments = Bundle().apply { putParcelable("areaData", areaData) }
    }
    // Re-read from the arguments on each access; the !! throws if no Area was stored.
    private val areaData get() = requireArguments().getParcelable<Area>("areaData")!!

    private var currentFlow = 0
    private lateinit var adapter: LightControlPagerAdapter
    // Page titles, kept parallel to fragmentData: entry n is the title of page n.
    private val array = ArrayList<String>()
    private val fragmentData = ArrayList<Fragment>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lightcontrol, container, false)
    }
    private val text = mutableListOf<String>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = LightControlPagerAdapter(this)
        areaData.nodes?.forEach {
          if (!it.text.isNullOrEmpty()){
              text.add(it.text!!)
          }
        }
        mViewPagerLight.adapter = adapter
        mViewPagerLight.offscreenPageLimit = -1
        // Shows the first top-level node, so nodes must be non-null and non-empty at this point.
        notifyViewPagerData(0)
        LiveEventBus.get("lightcontrol", Int::class.java).observe(this, Observer {
            currentFlow = it
            notifyViewPagerData(it)
        })
        mBtnCloseRoom.clickWithTrigger {
            // The dialog opens only when nodes exist and the selected node has both an id and a
            // text.
            if (areaData.nodes.isNullOrEmpty()) return@clickWithTrigger
            val id = areaData.nodes!![currentFlow].id
            if (id != null) {
                val text = areaData.nodes!![currentFlow].text
                if (text != null){
                    showOperateHint(text, requireActivity(),id)
                }
            }
        }

    }

    // Rebuilds titles and pages in place for top-level node i. For example, a node with children A
    // and one untitled child gives titles ["A", ""] and two pages, while a node with no children
    // gives one page for itself with the tab strip hidden.
    private fun notifyViewPagerData(i: Int) {
        if (areaData.nodes!![i] == null) return
            array.clear()
            fragmentData.clear()
        if (areaData.nodes!![i]?.nodes.isNullOrEmpty()){
            mSlidingTab.visibility = View.GONE
            val fragment = LightFragment(areaData.nodes!![i], "0")
            if (fragment.isVisible) {
                fragment.accessWeb(1)
            }
            fragmentData.add(fragment)
            array.add("")
        }else{
            mSlidingTab.visibility = View.VISIBLE
            areaData.nodes!![i]?.nodes?.forEach {
                // Children without text still get a page and an empty title, so titles and pages
                // match in count.
                if (!it.text.isNullOrEmpty()){
                    array.add(it.text!!)
                } else {
                    array.add("")
                }
                fragmentData.add(LightFragment(it, "0"))
            }
        }

        adapter.setData(fragmentData)
        adapter.notifyDataSetChanged()
        // Binds the tab strip after the adapter update, with as many titles as there are pages.
        mSlidingTab.setViewPager(mViewPagerLight, array)

    }
    //房间关闭二次确认
    private fun showOperateHint(name: String, context: Context,id: String) {
        AlertView(
            null, "确认操作--$name", "取消",
            arrayOf("确认"), null, context,
            AlertView.Style.Alert
        ) { _, position ->
            if (position == 0) {
                closeArea(id)
            }
        }.setCancelable(false)
            .setBackEnable(false)
            .show()
    }

    // Called only from the confirmed dialog, with the id of the node at currentFlow.
    private fun closeArea(areaId: String) {
        val map1 = HashMap<String, Any>()
        map1["systemCode"] = "ILS"
        map1["queryScope"] = "1"
        map1["areaId"] = areaId
        map1["areaSwitch"] = "0"
        mPresenter.closeAreaLight(map1)
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    // Loading and control callbacks do nothing here; only onSuccess reacts to the presenter.
    override fun showEmpty() {

    }

    override fun showNetWorkError() {

    }

    override fun controlSuccess(position: Int, isChecked: Boolean) {

    }

    override fun controlFailure(position: Int, isChecked: Boolean) {

    }

    override fun onSuccess(any: Any) {
        LiveEventBus.get<Any>("BUS_LIGHT_CLEAR_FILTER").post(any)
    }


}

/*
 * Shows the sockets of one selected node of an area as pages in a pager with a tab strip, and
 * offers a button to switch the whole node off. currentFlow picks the node index in
 * areaData.nodes; it starts at 0 and changes with each Int posted on the "SCOKETCONTROL" bus. Each
 * change rebuilds the pages. A node without children gets a single page with no visible tabs, and
 * otherwise each child gets its own page and tab. The close button asks for confirmation in a
 * dialog, then sends a close request through the presenter, and onSuccess forwards the result on
 * the "BUS_LIGHT_CLEAR_FILTER" bus.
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
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.LightControlPagerAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_socketcontrol.*

/**
 * @description：插座功能
 */
class SocketControlFragment() :
    BaseMvpFragment<LightFragmentPresenter>(), LightView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(areaData: Area) : this() {
        arguments = Bundle().apply { putParcelable("areaData", areaData) }
    }
    // Throws unless the fragment was built through the Area constructor.
    private val areaData get() = requireArguments().getParcelable<Area>("areaData")!!

    private val fragmentData = ArrayList<Fragment>()
    private lateinit var adapter: LightControlPagerAdapter

    // Index of the shown node, shared by the bus observer and the close button; it must be a valid
    // index into areaData.nodes.
    private var currentFlow = 0

    // Tab titles, kept parallel to fragmentData: array[k] titles fragmentData[k].
    private val array = ArrayList<String>()
    private val text: MutableList<String> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_socketcontrol, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = LightControlPagerAdapter(this)
        areaData.nodes?.forEach {
            if (!it.text.isNullOrEmpty()) {
                text.add(it.text!!)
            }
        }
        mViewPagerLight.adapter = adapter
        mViewPagerLight.offscreenPageLimit = -1
        notifyViewPagerData(0)
        // Each posted index first updates currentFlow, so a later close acts on the node now
        // shown.
        LiveEventBus.get("SCOKETCONTROL", Int::class.java).observe(this@SocketControlFragment, Observer {
            currentFlow = it
            notifyViewPagerData(it)
        })

        // Does nothing when the node list is empty or when the current node lacks an id or a text.
        mBtnCloseRoom.clickWithTrigger {
            areaData.nodes?.let { nodes ->
                if (nodes.isNullOrEmpty()) {
                    return@clickWithTrigger
                }
                nodes[currentFlow].id?.let { areaId ->
                    nodes[currentFlow].text?.let { text ->
                        showOperateHint(text, requireActivity(), areaId)
                    }
                }
            }
        }
    }

    /**
     * 展示数据
     */
    private fun notifyViewPagerData(i: Int) {
        val nodes = areaData.nodes
        // Needs a non-null node list and an index inside it; a null node at that index leaves the
        // current pages unchanged.
        if (nodes!![i] == null) return
        // Both lists are emptied together so titles and pages stay aligned after the rebuild.
        array.clear()
        fragmentData.clear()
        //没有子节点，直接展示当前节点
        if (nodes[i]?.nodes.isNullOrEmpty()) {
            // A leaf node has only one page, so the tab strip is hidden and its title is an empty
            // string.
            mSlidingTab.visibility = View.GONE
            val socketFragment =
                SocketFragment(nodes[i]!!, "0")
            //                活动未销毁  并且Fragment已创建
            if (socketFragment.isVisible) { //   加载数据
                socketFragment.accessWeb(1)
            }
            fragmentData.add(socketFragment)
            array.add("")
        } else {
            mSlidingTab.visibility = View.VISIBLE
            // One page per child; a child without text still adds an empty title so the positions
            // keep matching.
            nodes[i]?.nodes?.forEach { node ->
                if (!node.text.isNullOrEmpty()) {
                    array.add(node.text!!)
                } else {
                    array.add("")
                }
                val braFragment =
                    SocketFragment(node, "0")
                fragmentData.add(braFragment)
            }
        }
        // The adapter receives the new page list before the tab strip is bound to the pager with
        // the matching titles.
        adapter.setData(fragmentData)
        adapter.notifyDataSetChanged()
        mSlidingTab.setViewPager(mViewPagerLight, array)
    }

    /**
     * 展示弹窗
     */
    private fun showOperateHint(name: String, context: Context, id: String) {
        AlertView(
            null,
            "确认操作--${name}",
            "取消",
            arrayOf("确认"),
            null,
            context,
            AlertView.Style.Alert,
            OnItemClickListener { _: Any?, position: Int ->
                if (position == 0) { //关闭房间
                    closeArea(id)
                }
            }).setCancelable(false).setBackEnable(false).show()
    }

    /**
     * 关闭区域
     */
    private fun closeArea(areaId: String) {
        // Sends "areaSwitch" "0" for the chosen node, with every value passed as a string.
        val hashMap = HashMap<String, Any>()
        hashMap["systemCode"] = "SOCKET"
        hashMap["queryScope"] = "1"
        hashMap["areaId"] = areaId
        hashMap["areaSwitch"] = "0"
        mPresenter.closeAreaLight(hashMap)
    }

    override fun showEmpty() {

    }

    override fun showNetWorkError() {
    }

    override fun controlSuccess(position: Int, isChecked: Boolean) {
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter!!.attachView(this)
    }

    override fun onSuccess(any: Any) {
        // The close result is passed on unchanged; this fragment does not rebuild its own pages
        // here.
        LiveEventBus.get<Any>("BUS_LIGHT_CLEAR_FILTER").post(any)
    }
}

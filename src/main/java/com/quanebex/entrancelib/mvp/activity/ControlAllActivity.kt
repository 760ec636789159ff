/*
 * Shows the floors of the area with system code KJGL as a two-column grid of nodes, with a
 * drop-down floor picker. The automatic refresh in initView asks the presenter for the areas.
 * onSuccess keeps the first matching Area, shows the child nodes of the floor at currentFlow,
 * collects floor labels into text and builds the picker. Tapping a label maps it back to a floor
 * index, stores it in currentFlow and redraws the grid. The empty and network-error callbacks end
 * the refresh and switch the status view, while onError only ends the refresh after the base
 * handling.
 */
package com.quanebex.entrancelib.mvp.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.os.Build
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.rensatra.baselib.helper.StatusBarHelper
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.widget.FlowLayout
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.ControlAllAdapter
import com.quanebex.entrancelib.mvp.presenter.ControlAllPresenter
import kotlinx.android.synthetic.main.activity_controlall.*

@Route(path = "/control/main")
class ControlAllActivity : BaseMVPActivity<ControlAllPresenter>(), BaseStatusView {
    // First KJGL area from the latest success; the picker's click handler reads its nodes to turn
    // a label back into a floor index.
    private var mArea: Area? = null
    private val controlAllAdapter = ControlAllAdapter()
    private var mFlowLayout: FlowLayout? = null
    // Floor labels in node order with null or empty texts skipped, so a label's index can differ
    // from its node's index; onSuccess appends to it on every success.
    private val text: MutableList<String> = mutableListOf()
    override fun initView() {
        changeStatue()
        mRecyclerControl.layoutManager = GridLayoutManager(this, 2)
        mRecyclerControl.adapter = controlAllAdapter
        // autoRefresh fires the refresh listener set in initListener, which is what loads the
        // first data; load-more is off, so only a refresh reloads.
        mSmartRefreshControl.autoRefresh()
        mSmartRefreshControl.setEnableLoadMore(false)
    }

    override fun initListener() {
        mFLBack.setOnClickListener { finish() }
        mSmartRefreshControl.setOnRefreshListener {
            mPresenter.getArea("KJGL")
        }
        // The floor name acts as the toggle for the drop-down holding the picker from
        // createFloorSelectView.
        mTvFloorName.clickWithTrigger {
            if (mDropView.isShowing) {
                mDropView.closeMenu();
            } else {
                mDropView.show()
            }
        }
    }

    override fun initLayout(): Int = R.layout.activity_controlall
    override fun initPresenterAndView() {
        mPresenter = ControlAllPresenter()
        mPresenter.attachView(this)
    }


    override fun showEmpty() {
        // Ending the refresh here stops the indicator even though no data came back.
        mSmartRefreshControl.finishRefresh(1000);
        mStatusControl.showEmpty();
    }

    override fun showNetWorkError() {
        mSmartRefreshControl.finishRefresh(1000);
        mStatusControl.showNetWorkError()
    }

    override fun onError(text: String) {
        super.onError(text)
        mSmartRefreshControl.finishRefresh(1000);
    }

    // Index into mArea.nodes of the floor on screen; it starts at 0 and survives refreshes, so a
    // reload stays on the chosen floor.
    private var currentFlow = 0
    override fun onSuccess(any: Any) {
        mSmartRefreshControl.finishRefresh()
        (any as ArrayList<*>).filter {
            // The cast throws ClassCastException if an element is not an Area.
            it as Area
            it.sysCode == "KJGL"
        }.run {
            // With no KJGL area nothing is updated, and the grid keeps its previous content.
            if (this.isNotEmpty()) {
                mArea = this[0] as Area;
                // One pass both shows the floor at currentFlow and gathers the picker labels.
                mArea?.nodes?.forEachIndexed { index, area ->
                    if (index == currentFlow) {
                        mTvFloorName.text = area.text
                        this@ControlAllActivity.showState(area.nodes)
                    }
                    if (!area.text.isNullOrEmpty()) {
                        text.add(area.text!!)
                    }
                }
                this@ControlAllActivity.createFloorSelectView()
            }
        }

    }

    /**
     * 沉浸式状态栏
     */
    private fun changeStatue() {
        StatusBarHelper.setStatusBarLightMode(this)
        // Only above API 21 is the top bar padded; a reported status bar height of 0 falls back to
        // 40dp.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            val statusbarHeight: Int = StatusBarHelper.getStatusbarHeight(this)
            if (statusbarHeight != 0) {
                mConstraintTop.setPadding(0, statusbarHeight, 0, 0)
            } else {
                mConstraintTop.setPadding(0, DensityUtils.dp2px(this, 40f), 0, 0)
            }
        }
    }

    private fun showState(data: List<Node>?) {
        // showEmpty also ends the refresh, so this branch stops the indicator too.
        if (data.isNullOrEmpty()) {
            showEmpty()
        } else {
            mStatusControl.showContent()
            controlAllAdapter.submitList(data)
        }
    }

    private fun createFloorSelectView() {
        // The null check means the picker is built once, from the labels present at the first
        // success.
        if (mFlowLayout == null) {
            mFlowLayout = FlowLayout(this)
            mFlowLayout!!.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            mFlowLayout!!.setBackgroundColor(ResourceUtils.getColor(R.color.white))

            val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                    AdaptScreenUtils.pt2Px(20f),
                    AdaptScreenUtils.pt2Px(8f),
                    AdaptScreenUtils.pt2Px(10f),
                    AdaptScreenUtils.pt2Px(26f)
            )
            for (index in 0 until text.size) {
                val textView = TextView(this)

                textView.text = text[index]
                // The tag stores the label's index in text for the click handler.
                textView.tag = index
                textView.setTextColor(Color.parseColor("#FF838A9D"))
                textView.textSize = 12f
                textView.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                // The first label starts out selected.
                textView.isSelected = index == 0
                textView.setPadding(
                        AdaptScreenUtils.pt2Px(50f),
                        AdaptScreenUtils.pt2Px(15f),
                        AdaptScreenUtils.pt2Px(50f),
                        AdaptScreenUtils.pt2Px(15f)
                )
                textView.setOnClickListener {
                    // The tag holds the button's position in the text list; it is mapped to the
                    // matching node position, which becomes the new currentFlow that later
                    // refreshes also use.
                    val labelIndex = it.tag as Int
                    // For nodes with texts A, empty and B, text is A, B; tapping B gives tag 1,
                    // the filtered list is (0,A),(2,B), and its entry 1 has index 2, so
                    // currentFlow becomes 2. An index past the filtered list keeps the label
                    // index.
                    this@ControlAllActivity.currentFlow = mArea?.nodes?.withIndex()
                            ?.filter { node -> !node.value.text.isNullOrEmpty() }
                            ?.getOrNull(labelIndex)?.index ?: labelIndex
                    mTvFloorName.text = (it as TextView).text
                    // Each inner list of child views is walked; only the tapped view gets the
                    // primary text color, and all others go back to gray.
                    mFlowLayout?.getmAllChildViews()?.forEach { mutableList ->
                        mutableList.forEach { view ->
                            if (view === it) {
                                view.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                (view as TextView).isSelected = true
                                view.setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                            } else {
                                view.isSelected = false
                                view.background = ResourceUtils.getDrawable(R.drawable.entrance_solid_gray_radius_8)
                                (view as TextView).setTextColor(Color.parseColor("#FF838A9D"))
                            }
                        }
                    }
                    mArea?.nodes?.run {
                        // The size check skips the redraw when currentFlow is past the end of the
                        // node list.
                        if (this.size > currentFlow) {
                            this@ControlAllActivity.showState(this[currentFlow].nodes)
                        }
                    }


                    // The drop-down closes once the grid shows the new floor.
                    this@ControlAllActivity.mDropView.closeMenu()

                }

                mFlowLayout?.addView(textView, params)
            }
            mDropView.setDropDown(mFlowLayout)
        }

    }
}

/*
 * Shows a three-tab pager of rooms with a drop-down filter whose two lists pick an area on the
 * left and its nodes on the right. The presenter's area list arrives in onSuccess and fills the
 * left list inside a popup view built once by createPopup. Clicking a left item shows its nodes on
 * the right, and right clicks keep exactly one of two states: some real nodes ticked, or only the
 * 不限 row with a null id ticked. The confirm button publishes the chosen area, or null, on the
 * BUS_LIGHT_MINE event bus. Closing the menu then shows the ticked count on the filter label, and
 * switching tabs clears everything.
 */
package com.quanebex.entrancelib.mvp.activity.light

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.SearchActivity
import com.quanebex.entrancelib.mvp.adapter.FilterLeftAdapter
import com.quanebex.entrancelib.mvp.adapter.FilterRightAdapter
import com.quanebex.entrancelib.mvp.adapter.LightViewPagerAdapter
import com.quanebex.entrancelib.mvp.presenter.LightArrayPresenter
import com.flyco.tablayout.SlidingViewPager2TabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.entrance_activity_light_room.*

/**
 * 轻量级--教室
 */
class LightRoomActivity : BaseMVPActivity<LightArrayPresenter>(
),BaseView{

    // Pager adapter; its data is the three tab titles set in initView.
    private val adapter = LightViewPagerAdapter(this)
    // Popup content root; null until createPopup inflates it, which makes createPopup run its
    // setup only once.
    private var view: View?=null
    private var mRecyclerFirst:RecyclerView?=null
    private var mRecyclerSecond:RecyclerView?=null
    // Ticked count shown on the filter label; -1 means no filter is applied and the plain label is
    // shown.
    private var selectSize=-1
    // Set by the clear button so that confirm posts null; confirm and any left click set it back
    // to false.
    private var isAll=false
    // Index of the left area whose nodes are on the right; -1 means none has been chosen yet.
    private var leftPosition=-1
    private val filterLeftAdapter= FilterLeftAdapter()
    private val filterRightAdapter= FilterRightAdapter()

    override fun initListener() {
        findViewById<FrameLayout>(R.id.mFLBack).clickWithTrigger{
            finish()
        }
        findViewById<FrameLayout>(R.id.mFLSearch).clickWithTrigger {
            SearchActivity.launch(mContext, 1)
        }
        // Toggles the drop-down and flips the arrow icon and selected state to match whether it is
        // now open.
        findViewById<RelativeLayout>(R.id.mRLFilter).setOnClickListener {
            if (mDropView.isShowing){
                mRLFilter.isSelected=false
                mTvFilter.isSelected=false
                mIvState.setImageResource(R.mipmap.icon_down)
                mDropView.closeMenu()
            }else{
                mRLFilter.isSelected=true
                mTvFilter.isSelected=true
                mIvState.setImageResource(R.drawable.icon_blue_up)
                mDropView.show()
            }
        }
        // Runs on every close, including after confirm, so the label shows the selectSize that
        // confirm just computed.
        mDropView.setOnDisMissLister {
            changeFilter(selectSize)
        }
        // A tab change drops all filter state before the new page shows, so a filter from one tab
        // never carries over to another.
        mSlidingTab.setOnTabSelectListener(object: OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                mDropView.closeMenu()
                selectSize=-1
                resetSelect()
                changeFilter(selectSize)
                // Each left area gets the new tab index in its index field and loses its
                // selection.
                filterLeftAdapter.data?.forEachIndexed{ _,items->
                    items.index=position
                    items.isSelect=false
                }
                LiveEventBus.get<Int>("BUS_LIGHT_CLEAR_FILTER").post(position)
                filterRightAdapter.data=null
                filterLeftAdapter.notifyDataSetChanged()
                filterRightAdapter.notifyDataSetChanged()
                // The tab at index 1 has no filter, so its button is hidden.
                if(position!=1){
                    mRLFilter.visibility=View.VISIBLE
                }else{
                    mRLFilter.visibility=View.GONE
                }
            }
            override fun onTabReselect(position: Int) {

            }
        })
        // Left click resets the clicked area's nodes so that only a leading 不限 row with a null id
        // is ticked. The other areas' nodes are all unticked.
        filterLeftAdapter.itemClickListener = { position, items ->
            leftPosition=position
            isAll=false
            filterLeftAdapter.data?.forEachIndexed{ index,itemLeft->
                val nodeItem=itemLeft.nodes as MutableList<Node>?
                if(index==position){
                    nodeItem?.apply {
                        forEach {nodes->
                            nodes.isSelect=false}
                        // The 不限 row is added only if the first node has an id, so clicking the
                        // same area again does not add a second one; an existing row is just
                        // ticked.
                        if(size>0){
                            if(get(0).id!=null){
                                add(0,Node(null,null,null,
                                    null,null,null,null,true, null,
                                    0,null,null,"不限",null))
                            }else{
                                get(0).isSelect=true
                            }
                        }else{
                            add(0,Node(null,null,null,
                                null,null,null,null,true, null,
                                0,null,null,"不限",null))
                        }
                    }
                }else{
                    nodeItem?.apply {
                        forEach {nodes->
                            nodes.isSelect=false}
                    }
                }
                // Only the clicked area stays marked in the left list.
                itemLeft.isSelect=index==position
            }
            filterLeftAdapter.notifyDataSetChanged()
            filterRightAdapter.data=filterLeftAdapter.data!![position].nodes
            filterRightAdapter.notifyDataSetChanged()
        }
        // Right click; with no left area chosen yet, the first area's nodes are used.
        filterRightAdapter.itemClickListener = { position, data, select ->
            if(leftPosition==-1){
                leftPosition=0
            }
            filterLeftAdapter.data!![leftPosition].nodes?.forEach {items->
                if(position==0){
                    items.isSelect=items.id==data.id
                }else{
                    // Any other row sets its own tick to the given state and unticks the null-id
                    // 不限 row.
                    if(items.id==data.id){
                        items.isSelect=select
                    }
                    if(items.id==null){
                        items.isSelect=false
                    }
                }
            }
            //如果所有节点都未选中,不限选中
            filterLeftAdapter.data!![leftPosition].nodes?.filter {
                it.isSelect
            }?.apply {
                if(isEmpty()){
                    filterLeftAdapter.data!![leftPosition].nodes?.forEach { items->
                        items.isSelect=items.id==null
                    }
                }
            }
            filterRightAdapter.data=filterLeftAdapter.data!![leftPosition].nodes
            filterRightAdapter.notifyDataSetChanged()
        }
    }

    // Clears every tick in both lists and forgets the chosen area; used by tab changes and the
    // clear button.
    private fun resetSelect(){
        leftPosition=-1
        filterLeftAdapter.data?.forEach {itemLeft->
            itemLeft.nodes?.forEach {itemRight->
                itemRight.isSelect=false
            }
            itemLeft.isSelect=false
        }
        filterLeftAdapter.notifyDataSetChanged()
        filterRightAdapter.data=null
        filterRightAdapter.notifyDataSetChanged()
    }

    override fun initView() {
        // Starts the area request; the result comes back through onSuccess.
        mPresenter.getSystemArea()
        createPopup()
        val arrays= arrayListOf(getString(R.string.entrance_mine),getString(R.string.entrance_array),getString(R.string.entrance_all))
        mViewPagerLight.adapter =adapter
        adapter.data = arrays
        adapter.notifyDataSetChanged()
        mSlidingTab.setViewPager(mViewPagerLight, arrays)
    }

    override fun initLayout() :Int {
       return R.layout.entrance_activity_light_room
    }

    override fun initPresenterAndView() {
        mPresenter= LightArrayPresenter()
        mPresenter.attachView(this)
    }

    // Builds the popup content and its confirm and clear buttons; onSuccess later attaches the
    // recyclers found here to their adapters.
    private fun createPopup() {
        if (view==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.entrance_view_video_popup,
                null, false)
            mRecyclerFirst=view?.findViewById(R.id.mRecyclerFirst)
            mRecyclerSecond=view?.findViewById(R.id.mRecyclerSecond)
            view?.findViewById<Button>(R.id.mBtnSure)?.setOnClickListener {
                // With no chosen area, or after clear, confirm sets selectSize to -1 and posts
                // null.
                filterLeftAdapter.data?.apply {
                    if(leftPosition==-1){
                        selectSize=-1
                        LiveEventBus.get<Area>("BUS_LIGHT_MINE").post(null)
                    }else{
                        //切换条件清空底部已勾选属性
                        if(isAll){
                            selectSize=-1
                            LiveEventBus.get<Area>("BUS_LIGHT_MINE").post(null)
                        }else{
                            this[leftPosition].nodes?.apply {
                                // Counts every ticked node, including the 不限 row, so confirming
                                // with only 不限 ticked gives a count of 1.
                                selectSize=filter{
                                    it.isSelect
                                }.size
                            }
                            // Posts the whole chosen Area; subscribers read its ticked nodes from
                            // it.
                            LiveEventBus.get<Area>("BUS_LIGHT_MINE").post(this[leftPosition])
                        }
                    }
                }
                isAll=false
                // Closing fires the dismiss listener, which updates the label from selectSize.
                mDropView.closeMenu()
            }
            view?.findViewById<LinearLayout>(R.id.mLLClear)?.setOnClickListener {
                isAll=true
                resetSelect()
            }
        }
    }

    // -1 gives the plain 筛选 label and a down arrow; any other value n shows 筛选·n, for example 筛选·2
    // for two ticked nodes.
    private fun changeFilter(size:Int){
        if(size==-1){
            mRLFilter.isSelected=false
            mTvFilter.isSelected=false
            mIvState.setImageResource(R.mipmap.icon_down)
            mTvFilter.text="筛选"
        }else{
            mRLFilter.isSelected=true
            mTvFilter.isSelected=true
            mIvState.setImageResource(R.drawable.icon_blue_up)
            mTvFilter.text="筛选·${size}"
        }
    }

    // Treats the result as the area list. The safe calls set up the recyclers only if createPopup
    // has already inflated the popup, and the popup view is then handed to the drop-down as its
    // content.
    override fun onSuccess(any: Any) {
        (any as MutableList<Area>).run list@{
            mRecyclerFirst?.run {
                adapter=filterLeftAdapter
                layoutManager= LinearLayoutManager(mContext)
                filterLeftAdapter.data=this@list
                filterLeftAdapter.notifyDataSetChanged()
            }
            mRecyclerSecond?.run {
                adapter=filterRightAdapter
                layoutManager= LinearLayoutManager(mContext)
            }
            mDropView.setDropDown(view)
        }
    }
}

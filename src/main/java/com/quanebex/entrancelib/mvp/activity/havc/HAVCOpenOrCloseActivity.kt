/*
 * Shows a grouped, expandable list of HVAC areas and their devices for the loop state passed in
 * the launching intent, and sends on/off commands through the presenter. A pull-to-refresh calls
 * accessWeb, which asks the presenter for device state. onSuccess receives either that device list
 * or a string of area ids confirming a group command. Group switches and the bulk button build a
 * code "4" / "ACMS" request, while child switches pass a map supplied by the adapter.
 * controlSuccess then removes the toggled child using the childPosition recorded before the
 * request.
 */
package com.quanebex.entrancelib.mvp.activity.havc

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.quanebex.baselib.data.domain.LightCollect
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.HAVCOpenOrCloseAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import kotlinx.android.synthetic.main.entrance_activity_light_open_or_close.*
import org.jetbrains.anko.toast

/**
 * description 暖通操作回路灯光页面
 */
class HAVCOpenOrCloseActivity : BaseMVPActivity<LightFragmentPresenter>(),
    LightView {
    /**
     * Parameter map reused by accessWeb, the group listener and the confirm dialog. Each clears it
     * before filling, so a request carries only the keys set just before it.
     */
    private val data = HashMap<String,Any>()

    companion object {
        // initView reads each extra back by the same key. A loopState of "1" or "0" shows the bulk
        // button; any other value puts the adapter into its error state.
        fun launch(context: Context, id: String, loopState: String, title: String) {
            context.startActivity(
                Intent(context, HAVCOpenOrCloseActivity::class.java).apply {
                    putExtra("id", id)
                    putExtra("title", title)
                    putExtra("loopState", loopState)
                }
            )
        }
    }

    //灯光
    private val adapter = HAVCOpenOrCloseAdapter(this)

    private lateinit var id: String
    private lateinit var loopState: String
    private var isChecked = false
    //当前点击的位置（子）
    private var childPosition = -1


    override fun initLayout(): Int = R.layout.entrance_activity_light_open_or_close

    override fun initView() {
        val title = intent.getStringExtra("title")
        id = intent.getStringExtra("id")
        loopState = intent.getStringExtra("loopState")
        initTitleBar(mTitleBar, title)
        getText()
        // With loopState "1" the button reads all-off, otherwise all-on. The same text later
        // becomes the confirm dialog's title.
        mBtnCloseFloor.text = if (loopState == "1") "一键全关" else "一键全开"
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = LinearLayoutManager(mContext)
        // The refresh started here is answered by the refresh listener set in initListener, which
        // calls accessWeb.
        mSmartLight.autoRefresh()
        mSmartLight.setEnableLoadMore(false)

    }

    /**
     * For loopState "1" or "0", both id branches clear the adapter error flag and show the bulk
     * button. Any other state sets the error flag and hides the button.
     */
    private fun getText(){
        if (loopState == "1"){
            if (id == "52f76846129111ea84c9a4bf015958d5"){
                adapter.isError = false
                mBtnCloseFloor.visibility = View.VISIBLE
            } else{
                adapter.isError = false
                mBtnCloseFloor.visibility = View.VISIBLE
            }
        }else if(loopState == "0"){
            if (id == "52f76846129111ea84c9a4bf015958d5"){
                adapter.isError = false
                mBtnCloseFloor.visibility = View.VISIBLE
            } else{
                adapter.isError = false
                mBtnCloseFloor.visibility = View.VISIBLE
            }
        } else {
            adapter.isError = true
            mBtnCloseFloor.visibility = View.GONE
        }
    }

    override fun initListener() {
        mSmartLight.setOnRefreshListener {
            accessWeb()
        }

        mBtnCloseFloor.clickWithTrigger {
            if (adapter.data.isNullOrEmpty()) {
                return@clickWithTrigger
            }
            // Null area ids become empty strings, so areas "a", null, "b" give "a,,b".
            val areaIds = adapter.data?.map { it.areaId }?.joinToString(",") { it ?: "" }
            areaIds?.let {
                showOperateHint(mBtnCloseFloor.text.toString(), it)
            }
        }

        // statusValue inverts loopState: "0" sends "1", and anything else sends "0". The area id
        // is also handed to the presenter, and onSuccess later matches it as a string.
        adapter.onParentCheckedChangeListener = { id, isChecked ->
            this.isChecked = isChecked
            data.clear()
            data["code"] =  "4"
            data["systemCodes"] = "ACMS"
            data["areaId"] = id
            data["statusValue"] = if(loopState == "0") "1" else "0"
            val requestBody =RequestData(data)
            mPresenter.controlAllHVAC(requestBody,id)
        }
        // The child position is stored before sending so that controlSuccess knows which row to
        // remove.
        adapter.onCheckedChangeListener = { data, id, position, isChecked ->
            this.childPosition = position
            val requestBody = RequestData(data)
            mPresenter.controlHVAC(requestBody, id, isChecked)
        }
        adapter.setOnHeaderClickListener(object : GroupedRecyclerViewAdapter.OnHeaderClickListener {
            override fun onHeaderClick(
                adapter: GroupedRecyclerViewAdapter?,
                holder: BaseViewHolder?,
                groupPosition: Int
            ) {
                // Tapping a group header toggles that group between expanded and collapsed.
                val adapter = adapter as HAVCOpenOrCloseAdapter
                if (adapter.isExpand(groupPosition)) {
                    adapter.collapseGroup(groupPosition)
                } else {
                    adapter.expandGroup(groupPosition)
                }
            }
        })
    }

    /**
     * 操作提示框
     */
    private fun showOperateHint(title: String, financeIds: String) {
        // Only index 0, the single confirm option, sends a request; cancel does nothing. The
        // request matches the group one, except that areaId holds the whole comma-joined list.
        AlertView(
            null, "确认$title", "取消",
            arrayOf("确认"), null,
            mContext, AlertView.Style.Alert,
            OnItemClickListener { _, p1 ->
                if (p1 == 0) {
                    data.clear()
                    data["code"] =  "4"
                    data["systemCodes"] = "ACMS"
                    data["areaId"] = financeIds
                    data["statusValue"] = if(loopState == "0") "1" else "0"
                    val requestBody = RequestData(data)
                    mPresenter.controlAllHVAC(requestBody,financeIds)
                }
            })
            .setCancelable(false)
            .setBackEnable(false)
            .show()
    }

    /**
     * Asks for devices in the current loopState; the list arrives in onSuccess.
     */
    private fun accessWeb() {
        data.clear()
        data["state"] = loopState
        val requestData = RequestData(data)
        mPresenter.getHAVCDeviceState(requestData)
    }



    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    /**
     * position is a group index. The child is removed only if childPosition is within that group's
     * dtoList, and the group row is refreshed either way. For example, a group with 3 children and
     * childPosition 1 loses its middle child.
     */
    override fun controlSuccess(position: Int, isChecked: Boolean) {
        if (childPosition == -1) {
            return
        }
        val data = adapter.data
        if (data != null && data.size > position) {
            val iterator = data[position].dtoList
            if (iterator != null && iterator.size-1 >= childPosition) {
                iterator.removeAt(childPosition)
                adapter.notifyChildRemoved(position, childPosition)
            }
            adapter.notifyGroupChanged(position)
        }
    }

    override fun onError(text: String) {
        super.onError(text)
        // Rebinds every row from the adapter's current data.
        adapter.notifyDataSetChanged()
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
        toast("下发失败")
    }

    override fun showEmpty() {
        mStatusFrame.showEmpty()
        // Both refresh and load-more indicators are stopped, so the list never stays in a loading
        // state.
        mSmartLight.finishRefresh()
        mSmartLight.finishLoadMore()
    }

    override fun showNetWorkError() {
        mStatusFrame.showNetWorkError()
        mSmartLight.finishRefresh()
        mSmartLight.finishLoadMore()
    }

    /**
     * A string result confirms a group command. An id list containing a comma, such as "a,b",
     * clears all groups. A single id such as "a" removes only the groups whose areaId equals it.
     */
    override fun onSuccess(any: Any) {
        if (any is String) {
            if (any.contains(",")) {
                adapter.data = null
                adapter.notifyDataSetChanged()
            } else {
                adapter.data?.let {
                    val iterator = (it as MutableList<LightCollect>).iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().areaId == any) {
                            iterator.remove()
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        } else {
            mStatusFrame.showContent()
            mSmartLight.finishRefresh()
            mSmartLight.finishLoadMore()
            // Any other result is taken as the device list. Every group is marked selected only
            // when loopState is "1", and all groups are then expanded without animation.
            val list = any as MutableList<LightCollect>
            list.forEach {
                it.isSelect = loopState =="1"
            }
            adapter.data = list
            adapter.notifyDataSetChanged()
            for (i in 0 until adapter.groupCount){
                adapter.expandGroup(i,false)
            }
        }
    }
}

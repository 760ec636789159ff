/*
 * Shows lighting areas as expandable groups of devices for one point type and loop state, and lets
 * the user switch a whole area, every area at once, or a single device. initView reads the values
 * passed by launch, and each refresh calls accessWeb, whose reply reaches onSuccess and fills the
 * shared adapter. Area switches, from the bulk button or a group toggle, go through closeArea,
 * while device toggles call the presenter directly. The adapter callbacks store childPosition and
 * isChecked before each request, and controlSuccess reads childPosition when the reply arrives.
 */
package com.quanebex.entrancelib.mvp.activity.light

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.quanebex.baselib.data.domain.LightCollect
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.LightOpenOrCloseAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import kotlinx.android.synthetic.main.entrance_activity_light_open_or_close.*

class LightOpenOrCloseActivity : BaseMVPActivity<LightFragmentPresenter>(), LightView {
    companion object {
        /**
         * initView reads all four extras into non-null fields, so every caller passes id,
         * loopState and systemCode as well as the title.
         */
        fun launch(context: Context, id: String, loopState: String, title: String, systemCode: String) {
            val intent = Intent(context, LightOpenOrCloseActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("title", title)
            intent.putExtra("loopState", loopState)
            intent.putExtra("systemCode", systemCode)
            context.startActivity(intent)
        }
    }

    private lateinit var id: String
    private lateinit var loopState: String
    private lateinit var systemCode: String
    // One adapter instance is built with the activity and shared by the listeners, onSuccess and
    // controlSuccess.
    private val adapter = LightOpenOrCloseAdapter(this)

    override fun initView() {
        val title = intent.getStringExtra("title")
        id = intent.getStringExtra("id")
        loopState = intent.getStringExtra("loopState")
        systemCode = intent.getStringExtra("systemCode")
        initTitleBar(mTitleBar, title)
        getText()
        // loopState "1" gives the close-all label and any other value the open-all label; the
        // switch value the button later sends is the reverse of loopState.
        mBtnCloseFloor.text = if (loopState == "1") "一键全关" else "一键全开"
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = LinearLayoutManager(mContext)
        mSmartLight.autoRefresh()
        mSmartLight.setEnableLoadMore(false)
    }

    private fun getText(){
        // The bulk button is shown only when loopState is "0" or "1" and id equals one fixed
        // value; every other case sets adapter.isError and hides the button.
        if (loopState == "0" || loopState == "1"){
            if (id == "52f76846129111ea84c9a4bf015958d5"){
                adapter.isError = false
                mBtnCloseFloor.visibility = View.VISIBLE
            }else{
                adapter.isError = true
                mBtnCloseFloor.visibility = View.GONE
            }
        }else{
            adapter.isError = true
            mBtnCloseFloor.visibility = View.GONE
        }
    }

    override fun initListener() {
        mSmartLight.setOnRefreshListener { accessWeb() }
        mBtnCloseFloor.clickWithTrigger {
            // An empty or null list makes the bulk button do nothing.
            adapter.data?.let { datas ->
                if (datas.isEmpty()) return@clickWithTrigger
                // Every group's areaId is joined with commas, and a null id becomes an empty
                // entry, so areas "a", "b" and null give "a,b,". loopState "0" sends "1" and any
                // other value sends "0".
                val areaId = datas.map { data -> data.areaId }.joinToString(",") { it ?: "" }
                showOperateHint(mBtnCloseFloor.text.toString(), areaId, if (loopState == "0") "1" else "0")
            }
        }
        // A group toggle stores its new state and switches only that area, sending "1" for on and
        // "0" for off.
        adapter.onParentCheckedChangeListener = { areaId, z ->
            isChecked = z
            closeArea(areaId, if (z) "1" else "0")
        }
        // The child index is stored before the request because controlSuccess receives only the
        // group position.
        adapter.onCheckedChangeListener = { data: HashMap<String, Any>, position: Int, childPosition: Int, z: Boolean ->
           this@LightOpenOrCloseActivity.childPosition = childPosition
           mPresenter.commonLightISRT(data, position, z)
        }
        adapter.setOnHeaderClickListener { adapter, _, groupPosition ->
            adapter as LightOpenOrCloseAdapter
            if (adapter.isExpand(groupPosition))
                adapter.collapseGroup(groupPosition)
            else adapter.expandGroup(groupPosition)
        }
    }

    private var isChecked = false

    // Only the confirm button, at position 0, sends the request; the dialog cannot be dismissed
    // with back or an outside tap.
    private fun showOperateHint(text: String, areaId: String, areaSwitch: String) {
        AlertView(
            null, "确认$text", "取消",
            arrayOf("确认"), null, mContext,
            AlertView.Style.Alert
        ) { _, position ->
            if (position == 0) {
                closeArea(areaId, areaSwitch)
            }
        }.setCancelable(false)
            .setBackEnable(false)
            .show()
    }

    // areaId holds one id from a group toggle or a comma-joined list from the bulk button;
    // queryScope is always "1".
    private fun closeArea(areaId: String, areaSwitch: String) {
        val requestMap = HashMap<String, Any>()
        requestMap["systemCode"] = systemCode //系统编码
        requestMap["queryScope"] = "1"
        requestMap["areaId"] = areaId
        requestMap["areaSwitch"] = areaSwitch
        mPresenter.closeAreaLight(requestMap)
    }

    private fun accessWeb() {
        val requestMap = HashMap<String, Any>()
        requestMap["filterFlag"] = "1"
        requestMap["pointTypeFilterFlag"] = "1"
        requestMap["pointInfoTypeId"] = id
        requestMap["loopState"] = loopState
        requestMap["systemCode"] = systemCode
        mPresenter.getLightDeviceState(RequestData(requestMap))
    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_light_open_or_close
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    // The child at the stored index is removed from that group's dtoList only when both indexes
    // are in range, then the group header is redrawn. For example, position 2 with childPosition 0
    // drops the first device of the third group.
    override fun controlSuccess(position: Int, isChecked: Boolean) {
        LogUtils.e(position, isChecked, childPosition)
        if (childPosition == -1) return
        adapter.data?.let {
            if (it.size > position) {
                it[position].dtoList?.let { list ->
                    if (list.size > childPosition) {
                        list.removeAt(childPosition)
                        adapter.notifyChildRemoved(position, childPosition)
                    }
                }
                adapter.notifyGroupChanged(position)
            }
        }
    }

    // Stays -1 until the first device toggle and is never reset, so later replies reuse the last
    // stored index.
    private var childPosition = -1

    override fun controlFailure(position: Int, isChecked: Boolean) {

    }

    // After the base error handling, the list is redrawn from its current data.
    override fun onError(text: String) {
        super.onError(text)
        adapter.notifyDataSetChanged()
    }

    override fun showEmpty() {
        mStatusFrame.showEmpty()
        mSmartLight.finishRefresh()
        mSmartLight.finishLoadMore()
    }

    override fun showNetWorkError() {
        mStatusFrame.showNetWorkError()
        mSmartLight.finishRefresh()
        mSmartLight.finishLoadMore()
    }

    override fun onSuccess(any: Any) {
        when (any) {
            is String -> {
                // A string reply containing a comma clears the whole list. Any other string is
                // taken as one areaId, and each group with that areaId is removed, so "a" drops
                // only area "a".
                if (any.contains(",")){
                    adapter.data = null
                    adapter.notifyDataSetChanged()
                }else{
                    adapter.data?.let {
                        val iterator = (it as MutableList<LightCollect>).iterator()
                        while (iterator.hasNext()){
                            if (iterator.next().areaId == any) iterator.remove()
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            else -> {
                // Any reply that is not a string is treated as the full area list.
                mStatusFrame.showContent()
                mSmartLight.finishRefresh()
                mSmartLight.finishLoadMore()
                (any as MutableList<LightCollect>).forEach { collect -> collect.isSelect = loopState == "1"}
                adapter.data = any as MutableList<LightCollect>
                adapter.notifyDataSetChanged()
                // Every group is expanded after each load, passing false as the second argument.
                for (i in 0 until adapter.groupCount) {
                    adapter.expandGroup(i, false)
                }
            }
        }
    }

}

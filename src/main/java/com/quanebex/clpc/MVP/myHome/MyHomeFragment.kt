/*
 * Shows a list of home devices loaded by the presenter with the query map given to setData, and
 * lets the user collect or switch each one. Each onStart builds a new adapter, wires its row
 * callbacks and pull-to-refresh, then requests the list. The row callbacks store the tapped item
 * or switch in fields before calling the presenter. The presenter's callbacks then read those
 * fields: operateSuccess flips that item's collect flag, and controlFailure reverts that switch.
 */
package com.quanebex.clpc.MVP.myHome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.MyHomeDevice
import com.kyleduo.switchbutton.SwitchButton
import kotlinx.android.synthetic.main.fragment_my_home.*

class MyHomeFragment : BaseMvpFragment<MyHomeFragmentPresenter>(), MyHomeFragmentView {

    // Query map sent unchanged to getDeviceTree on every start and refresh; while it is null,
    // access requests nothing.
    private var data: HashMap<String, Any>? = null
    private lateinit var adapter: MyHomeAdapter
    // Item whose collect request is in flight; later taps overwrite it, so only the last one is
    // matched by operateSuccess.
    private var currentMyHome: MyHomeDevice? = null
    private var currentSwitchButton: SwitchButton? = null

    // isCollect is the flag passed to deviceCollect, true when the item was not yet collected.
    override fun operateSuccess(isCollect: Boolean) {
        toast(if (isCollect) "收藏成功" else "取消收藏成功")
        if (currentMyHome != null) {
            // Flips collect on every row with the stored id: "1" becomes "0", and any other value
            // becomes "1". Throws if the adapter list is still null.
            adapter.data!!.forEach {
                if (it.id == currentMyHome!!.id) {
                    if (it.collect == "1") {
                        it.collect = "0"
                    } else {
                        it.collect = "1"
                    }
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun operateFailure(isCollect: Boolean, msg: String) {
        toast(if (isCollect) "收藏失败" else "取消收藏失败")
    }

    override fun controlFailure() {
        // Revert the switch to its previous state without triggering the listener
        currentSwitchButton?.run {
            setCheckedNoEvent(!isChecked)
        }
    }

    override fun showEmpty() {
        mStatus.showEmpty()
        mSmartMyHome.finishRefresh()
    }

    override fun showNetWorkError() {
        mStatus.showNetWorkError()
        mSmartMyHome.finishRefresh()
    }

    // Runs the base handling of the message first, then shows the same error page as a network
    // failure.
    override fun onError(text: String) {
        super.onError(text)
        mStatus.showNetWorkError()
        mSmartMyHome.finishRefresh()
    }

    override fun initPresenterAndView() {
        mPresenter = MyHomeFragmentPresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        mStatus.showContent()
        mSmartMyHome.finishRefresh()
        // Unchecked cast of the presenter's MyHomeDevice list, which replaces the adapter's list
        // entirely.
        adapter.data = any as MutableList<MyHomeDevice>
        adapter.notifyDataSetChanged()
    }

    // Takes effect at the next onStart or refresh, so it must be called before the fragment starts
    // for the first load.
    fun setData(homes: HashMap<String, Any>) {
        data = homes
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_home, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Order matters: initView creates the adapter that initListener attaches callbacks to.
        // Both must run before access can load data into the adapter.
        initView()
        initListener()
        access()
    }

    private fun access() {
        data?.run {
            mPresenter.getDeviceTree(this)
        }
    }

    private fun initListener() {
        // "make" requests the opposite of the current flag, so a row with collect "1" sends "0".
        adapter.itemCollectListener = { myHome, _ ->
            currentMyHome = myHome

            val data: HashMap<String, Any> = HashMap()
            data["collectModule"] = 1
            data["collectUser"] = SPStaticUtils.getString("userId")
            data["collectId"] = myHome.id!!
            data["make"] = if (myHome.collect == "1") "0" else "1"
            mPresenter.deviceCollect(data, myHome.collect != "1")
        }
        // Command "1" turns the device on and "0" turns it off; the switch is kept so
        // controlFailure can undo the toggle.
        adapter.itemControlListener = { myHome, isChecked, buttonView ->
            currentSwitchButton = buttonView
            val data: HashMap<String, Any> = HashMap()
            data["command"] = if (isChecked) "1" else "0"
            data["id"] = myHome.id!!
            mPresenter.controlDevice(data)
        }

        mSmartMyHome.setOnRefreshListener {
            access()
        }

        mIvConditionerLabel.setOnClickListener {
            toast("暂无空调设备")
        }
        mIvCurtainsLabel.setOnClickListener {
            toast("暂无门帘设备")
        }
    }

    private fun initView() {
        mSmartMyHome.setEnableLoadMore(false)

        // Throws if the fragment is not attached to an activity.
        adapter = MyHomeAdapter(activity!!)
        mRecycler.adapter = adapter
        mRecycler.layoutManager = LinearLayoutManager(
            activity!!,
            RecyclerView.VERTICAL,
            false
        )
    }


}

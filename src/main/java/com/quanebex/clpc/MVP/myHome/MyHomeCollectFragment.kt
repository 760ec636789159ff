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

class MyHomeCollectFragment : BaseMvpFragment<MyHomeFragmentPresenter>(), MyHomeFragmentView {

    // Created in initView from onStart. initListener and onSuccess use it, so it must exist before
    // the data arrives in onResume.
    private lateinit var adapter: MyHomeAdapter

    // Set by the collect listener so operateSuccess knows which row to drop. It holds only the
    // latest tap, so overlapping requests share it.
    private var currentMyHome: MyHomeDevice? = null
    // The last switch the user toggled, kept so controlFailure can flip it back.
    private var currentSwitchButton: SwitchButton? = null

    // An uncollect result drops the device from the list, while a collect result only redraws it.
    // With no device remembered, nothing beyond the toast happens.
    override fun operateSuccess(isCollect: Boolean) {
        toast(if (isCollect) "收藏成功" else "取消收藏成功")
        when (currentMyHome != null) {
            true -> {
                if (!isCollect) {
                    adapter.data!!.apply {
                        val iterator = iterator()
                        while (iterator.hasNext()) {
                            // Every entry with the matching id is removed, not just the first. For
                            // example, three rows with one match become two.
                            if (iterator.next().id == currentMyHome!!.id) iterator.remove()
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
            else -> {}
        }
    }

    override fun operateFailure(isCollect: Boolean, msg: String) {
        toast(if (isCollect) "收藏失败" else "取消收藏失败")
    }

    // Turns the switch back without firing its listener, so undoing the toggle does not send a
    // second command.
    override fun controlFailure() {
        when (currentSwitchButton != null) {
            true -> {
                currentSwitchButton!!.setCheckedNoEvent(!currentSwitchButton!!.isChecked)
            }
            else -> {}
        }
    }

    // Each status callback ends the pull-to-refresh as well, so the spinner stops whatever the
    // outcome.
    override fun showEmpty() {
        mStatus.showEmpty()
        mSmartMyHome.finishRefresh()
    }

    override fun showNetWorkError() {
        mStatus.showNetWorkError()
        mSmartMyHome.finishRefresh()
    }

    override fun onError(text: String) {
        super.onError(text)
        mStatus.showNetWorkError()
        mSmartMyHome.finishRefresh()
    }

    override fun initPresenterAndView() {
        mPresenter = MyHomeFragmentPresenter()
        mPresenter.attachView(this)
    }

    // The cast is unchecked. The adapter keeps this same list, so removals in operateSuccess
    // change it in place.
    override fun onSuccess(any: Any) {
        mStatus.showContent()
        mSmartMyHome.finishRefresh()
        (any as MutableList<MyHomeDevice>).let {
            adapter.data = it
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_home, container, false)
    }

    // Runs on every start, so a fresh adapter is built with no data and the listeners are attached
    // again. onResume then reloads the list.
    override fun onStart() {
        super.onStart()

        initView()
        initListener()
    }

    override fun onResume() {
        super.onResume()

        // Reloads the collect list each time the fragment comes back to the foreground.
        access()
    }

    private fun initListener() {
        // "make" is "0" when the device is already collected and "1" otherwise. The flag passed to
        // deviceCollect is true only when the device is not collected.
        adapter.itemCollectListener = { myHome, isCollect ->

            currentMyHome = myHome

            val map = hashMapOf<String, Any>()
            map["collectModule"] = 1
            map["collectUser"] = SPStaticUtils.getString("userId")
            map["collectId"] = myHome.id!!
            map["make"] = if (myHome.collect == "1") "0" else "1"

            mPresenter.deviceCollect(map, myHome.collect != "1")
        }

        adapter.itemControlListener = { myHome, isOpen, buttonView ->

            currentSwitchButton = buttonView

            val map = hashMapOf<String, Any>()
            map["command"] = if (isOpen) "1" else "0"
            map["id"] = myHome.id!!

            mPresenter.controlDevice(map)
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

    // Requests the collect list for the userId stored in SPStaticUtils. The same call serves both
    // resume and pull-to-refresh.
    private fun access() {
        val map = hashMapOf<String, Any>()
        map["collectUser"] = SPStaticUtils.getString("userId")
        mPresenter.getDeviceCollectList(map)
    }

    private fun initView() {
        adapter = MyHomeAdapter(activity!!)
        mRecycler.adapter = adapter
        mRecycler.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)

        // Load-more is turned off, so pull-to-refresh calling access is the only way to reload.
        mSmartMyHome.setEnableLoadMore(false)
    }
}

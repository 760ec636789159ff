/*
 * Shows the user's groups as expandable lists of members and sends the chosen member as payer for
 * the current order. onResume asks the presenter for the groups of the stored userId, and showData
 * hands them to SelectPersonPayAdapter. Tapping a header expands or collapses it, and tapping a
 * member records its userId and marks it in the adapter by group and child id. The title bar's
 * right button sends orderNumber and the chosen userId to getOtherPay, and mConstraintEdit
 * switches to the search screen.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.content.Intent
import android.os.Handler

import androidx.recyclerview.widget.LinearLayoutManager

import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Group
import com.quanebex.clpc.data.domain.GroupMember
import com.quanebex.clpc.MVP.diningRoom.adapter.SelectPersonPayAdapter
import com.quanebex.clpc.MVP.diningRoom.presenter.SeletcPersonPayPresenter
import com.quanebex.clpc.MVP.diningRoom.view.SelectPersonPayView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_select_person_pay.*

class SelectPersonPayActivity : BaseMVPActivity<SeletcPersonPayPresenter>(), SelectPersonPayView {
    private  var requestMap:HashMap<String,Any> = hashMapOf()
    // Set only in showData. Child clicks index into it, which works because rows exist only after
    // showData has filled the adapter.
    private lateinit var mDataList: MutableList<Group>
    // An empty string means no member has been picked, and the confirm button then only shows a
    // toast.
    private var selectId=""


    private lateinit var mAdapter: SelectPersonPayAdapter

    override fun onSuccess(any: Any) {
    }

    override fun initView() {
        initTitleBar(mTitleBar, "选择代付人")
        mTitleBar.addRightTextButton("确定", 786)
            .setOnClickListener {

                if (selectId==""){
                    ToastUtils.showShort("请选择代付人")
                }else{
                    requestMap.clear()
                    val orderNumber =SPStaticUtils.getString("orderNumber")
                    requestMap["orderNumber"]= orderNumber
                    requestMap["userId"]=selectId
                    mPresenter.getOtherPay(requestMap)


                }

            }
        mAdapter=SelectPersonPayAdapter(mContext)
        mRecyclerAddressBook.adapter=mAdapter
        mRecyclerAddressBook.layoutManager= LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
    }

    override fun initListener() {
        mConstraintEdit.setOnClickListener {
            startActivity(Intent(mContext,SearchPersonPayActivity::class.java))
            finish()
        }

        // Toggles the tapped group, so each header click flips it between expanded and collapsed.
        mAdapter.setOnHeaderClickListener { adapter, holder, groupPosition ->

            val adapter2 = adapter as SelectPersonPayAdapter
            if (adapter2.isExpand(groupPosition)) {

                adapter2.collapseGroup(groupPosition)
            }else{
                adapter2.expandGroup(groupPosition)
            }
        }
        mAdapter.setOnChildClickListener(object :
            GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(
                adapter: GroupedRecyclerViewAdapter?,
                holder: BaseViewHolder?,
                groupPosition: Int,
                childPosition: Int
            ) {

                val adapter2 = adapter as SelectPersonPayAdapter
                // Group and child positions index mDataList directly, so they must match the order
                // given to the adapter in showData.
                selectId = mDataList[groupPosition].children?.get(childPosition)?.userId.toString()
                // The adapter gets both ids to mark the picked member, and notifyDataChanged then
                // redraws all groups.
                mDataList[groupPosition].id?.let { adapter2.setGroupId(it) };
                mDataList[groupPosition].children?.get(childPosition)?.id?.let { adapter2.setChildId(it) }
                adapter2.notifyDataChanged()
            }
        })
    }

    override fun initPresenterAndView() {
        mPresenter = SeletcPersonPayPresenter()
        mPresenter.attachView(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_select_person_pay
    }

    override fun showData(data: MutableList<Group>) {
        mDataList=data
        // The cast requires the presenter to deliver an ArrayList.
        mAdapter.setmGroups(mDataList as ArrayList<Group>)
        mAdapter.notifyDataSetChanged()
    }

    override fun showSearchData(data: MutableList<GroupMember>) {

    }

    // Reloads on every resume, so returning to this screen refreshes the groups.
    override fun onResume() {
        super.onResume()
        val requestMap = HashMap<String, Any>()
        val userId = SPStaticUtils.getString("userId")
        requestMap["memberId"] = userId
        mPresenter.getData(requestMap)

    }
    override fun getOtherPayResult(success: Boolean,msg:String) {
        ToastUtils.showShort(msg)
        if (success){
            // On success the screen closes 1500 ms later; on failure it stays open.
            Handler().postDelayed({
                finish()
            },1500)

        }

    }


    // Empty and network-error callbacks do nothing on this screen.
    override fun showEmpty() {
    }

    override fun showNetWorkError() {
    }
}

/*
 * Shows the user's address book as an expandable list of groups and their members.
 * initPresenterAndView creates the presenter and initView creates the adapter. Each onResume then
 * asks the presenter for data keyed by the stored userId, and the presenter's showData callback
 * replaces the adapter's groups. Tapping a header folds or unfolds that group. Tapping a member
 * opens PersonDetailActivity with that member, and the search box opens SearchPhoneActivity in
 * phone mode.
 */
package com.quanebex.clpc.MVP.addressBook.activity

import android.content.Intent
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.MVP.addressBook.adapter.AddressBookExpandableAdapter
import com.quanebex.clpc.MVP.addressBook.presenter.AddressBookRoomPresenter
import com.quanebex.clpc.MVP.addressBook.view.AddressBookRoomView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Group
import kotlinx.android.synthetic.main.activity_address_book_room.*
import java.util.HashMap

class AddressBookRoomActivity : BaseMVPActivity<AddressBookRoomPresenter>(), AddressBookRoomView {
    /**
     * Assigned only in showData. The child click handler reads it, but child rows only exist after
     * showData has supplied the groups.
     */
    private lateinit var mDataList: MutableList<Group>
    private lateinit var mAdapter: AddressBookExpandableAdapter
    override fun showEmpty() {
    }

    override fun showNetWorkError() {
    }

    override fun showData(data: List<Group>) {
        // Both casts assume the presenter hands over an ArrayList. Any other List implementation
        // throws ClassCastException here.
        mDataList = data as MutableList<Group>
        // The activity and the adapter share the same list object, so group and child positions in
        // the click handlers index mDataList directly.
        mAdapter.setmGroups(mDataList as ArrayList<Group>)
        mAdapter.notifyDataSetChanged()
    }

    override fun onSuccess(any: Any) {
    }

    override fun initPresenterAndView() {
        mPresenter = AddressBookRoomPresenter()
        mPresenter.attachView(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_address_book_room;
    }

    override fun initView() {
        initTitleBar(mTitleBar, "通讯录")
        mAdapter = AddressBookExpandableAdapter(mContext)
        mRecyclerAddressBook.adapter = mAdapter
        mRecyclerAddressBook.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
    }

    override fun onResume() {
        super.onResume()
        // Loading in onResume instead of once refreshes the list every time the user comes back,
        // for example from PersonDetailActivity.
        var map: HashMap<String, Any> = java.util.HashMap()
        val userId = SPStaticUtils.getString("userId")
        map["memberId"] = userId
        mPresenter.getData(map)
    }

    override fun initListener() {
        mConstraintEdit.setOnClickListener {
            startActivity(
                Intent(mContext, SearchPhoneActivity::class.java)
                    .putExtra("type", "phone")
            )
        }
        // The header click flips the group's state. An expanded group collapses, and a collapsed
        // one expands.
        mAdapter.setOnHeaderClickListener { adapter, holder, groupPosition ->
            if ((adapter as AddressBookExpandableAdapter).isExpand(groupPosition)) {
                //如果是展开的，则折叠。
                adapter.collapseGroup(groupPosition)
            } else {
                //如果是折叠的，则展开。
                adapter.expandGroup(groupPosition)
            }
        }
        mAdapter.setOnChildClickListener { adapter, holder, groupPosition, childPosition ->
            mDataList[groupPosition].children?.get(childPosition)?.let {
                startActivity(
                    Intent(mContext, PersonDetailActivity::class.java)
                        .putExtra("data", it as Parcelable)
                )
            }
        }

    }


}

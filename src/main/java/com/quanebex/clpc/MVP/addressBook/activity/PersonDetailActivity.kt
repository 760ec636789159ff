/*
 * Shows one group member passed in through the intent's "data" extra. It lets the user dial the
 * member, toggle a collected flag through PhonePresenter, and open ExecutiveSettingActivity.
 * groupMember is set in initView and every listener reads it, so a click before initView would
 * throw on the lateinit property. onSuccess takes the presenter's Boolean result and updates both
 * isCollection and the menu icon. onActivityResult writes the setting screen's answer back into
 * executivesModel.
 */
package com.quanebex.clpc.MVP.addressBook.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import com.rensatra.baselib.helper.StatusBarHelper
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.ActivityUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.clpc.MVP.addressBook.presenter.PhonePresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.GroupMember
import kotlinx.android.synthetic.main.activity_person_detail.*
import java.util.HashMap

class PersonDetailActivity : BaseMVPActivity<PhonePresenter>(), BaseView {
    private lateinit var groupMember: GroupMember
    override fun initListener() {

        mBtnCall.setOnClickListener {
            // The action sheet's only item is the phone number, so position 0 is that number.
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
            AlertView(null, null, "取消", null, arrayOf(groupMember.phone), mContext, AlertView.Style.ActionSheet, OnItemClickListener { o, position ->
                if (position == 0) {
                    var intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:${groupMember.phone}")
                    ActivityUtils.startActivity(intent)
                }


            }).setCancelable(true).show()
        }
        mIvMenu.setOnClickListener {


            val map = HashMap<String, Any>()

            // The same member id goes into both "id" and "memberId". The !! throws if the member
            // has no id.
            map["id"] = groupMember.id!!
            map["memberId"] = groupMember.id!!
            // This is true only while the member is uncollected ("0"); any other value, such as
            // "1", sends false. The same Boolean is also passed to collect.
            map["type"] = groupMember.isCollection == "0"
            mPresenter.collect(map, groupMember.isCollection == "0")
        }
        mIvSetting.setOnClickListener {

            // The result for request code 1640 is handled in onActivityResult, which checks
            // neither requestCode nor resultCode.
            startActivityForResult(Intent(mContext, ExecutiveSettingActivity::class.java)
                    .putExtra("executivesModel",groupMember),1640


            )

        }
        mIVBack.setOnClickListener {
            finish()
        }

    }

    override fun initLayout(): Int {
        return R.layout.activity_person_detail

    }

    override fun initPresenterAndView() {

        mPresenter = PhonePresenter()
        mPresenter.attachView(this)
    }


    override fun initView() {
        StatusBarHelper.fullScreen(this)
        // A missing "data" extra fails here, because groupMember is non-null.
        groupMember = intent.getParcelableExtra("data")


        mTvPhone.text = groupMember.phone ?: "暂无"
        mMVCompany.setRightText(groupMember.organizationName ?: "暂无")
        mMVName.setRightText(groupMember.name ?: "暂无")
        mMVPhone.setRightText(groupMember.phone ?: "暂无")
        mMVPost.setRightText(groupMember.status ?: "暂无")

        // The setting icon appears only when the member is an executive and the stored "userId"
        // matches this member's userId.
        if (groupMember.isExecutives == "1" && SPStaticUtils.getString("userId") == groupMember.userId) {
            mIvSetting.visibility = View.VISIBLE
        }
        if (groupMember.isCollection == "0") {
            mIvMenu.setImageResource(R.mipmap.icon_phone_uncollect)
        } else {
            mIvMenu.setImageResource(R.mipmap.icon_phone_collected)
        }

        if (groupMember.isExecutives == "1" && groupMember.executivesModel == "1") {
            mTvPhone.visibility=View.GONE
            mMVPhone.visibility=View.GONE
            mBtnCall.visibility=View.GONE
        }

        // The viewer's own stored "isExecutives" flag overrides the hiding above, so this check
        // must stay after it. For example, a member with "1"/"1" viewed by a viewer with "1" ends
        // with the phone views visible.
        if (SPStaticUtils.getString("isExecutives") == "1") {

            mTvPhone.visibility=View.VISIBLE
            mMVPhone.visibility=View.VISIBLE
            mBtnCall.visibility=View.VISIBLE


        }

    }

    override fun onSuccess(any: Any) {
        // The cast throws ClassCastException if the presenter reports anything but a Boolean. true
        // marks the member collected ("1"), and false marks it uncollected ("0").
        if (any as Boolean) {
            groupMember.isCollection = "1"
            mIvMenu.setImageResource(R.mipmap.icon_phone_collected)
        } else {
            groupMember.isCollection = "0"

            mIvMenu.setImageResource(R.mipmap.icon_phone_uncollect)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        LogUtils.e(data)

        // Only a returned "data" string updates executivesModel. A null intent or a missing extra
        // leaves it as it was. The setting screen returns "true" or "false"; the member keeps "1"
        // or "0", as the server sends it.
        data?.let {

            it.getStringExtra("data")?.let {

                groupMember.executivesModel=if (it == "true") "1" else "0"
            }


        }
    }
}

/*
 * Lets the user switch a group member's executive mode on or off. The member arrives as the
 * Parcelable extra "executivesModel", and a value of "1" pre-checks the switch. Tapping "完成" sends
 * the member's id and the switch state to PhonePresenter.executive. onSuccess returns the result
 * as a string extra "data" with RESULT_OK and closes the screen.
 */
package com.quanebex.clpc.MVP.addressBook.activity

import android.app.Activity
import android.content.Intent
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.MVP.addressBook.presenter.PhonePresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.GroupMember
import kotlinx.android.synthetic.main.activity_executive_setting.*
import java.util.HashMap

class ExecutiveSettingActivity : BaseMVPActivity<PhonePresenter>(), BaseView {
    private lateinit var groupMember: GroupMember

    override fun initView() {
        groupMember =
            intent.getParcelableExtra<GroupMember>("executivesModel") as GroupMember
        mSbOption1.isChecked = groupMember.executivesModel == "1"
        initTitleBar(mTitleBar!!, "设置")
    }

    override fun initListener() {
        mTitleBar.addRightTextButton("完成", R.id.page_finish).setOnClickListener {
            var map: HashMap<String, Any> = HashMap()
            // Both id and memberId are filled from the member's id. The !! throws if the parcel
            // carried no id.
            map["id"] = groupMember.id!!
            map["memberId"] = groupMember.id!!
            map["executivesModel"] = mSbOption1.isChecked
            mPresenter.executive(map, mSbOption1.isChecked)
        }
    }

    override fun initPresenterAndView() {
        mPresenter = PhonePresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        // The presenter's result must be a Boolean. For example, true reaches the caller as the
        // string "true".
        var data = any as Boolean
        val intent = Intent()
        intent.putExtra("data", data.toString())
        this.setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun initLayout(): Int {
        return R.layout.activity_executive_setting
    }
}

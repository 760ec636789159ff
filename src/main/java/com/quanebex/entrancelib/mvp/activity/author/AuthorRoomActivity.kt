/*
 * Presents an application form whose rows open other pickers. The system row opens
 * DeviceSelectActivity and the people row opens PersonSelectActivity, each with type "1" and no
 * preselection. The time row shows a single-column picker over times.
 */
package com.quanebex.entrancelib.mvp.activity.author

import android.app.Activity
import com.rensatra.baselib.utils.pickView.PickViewItemCallBack
import com.rensatra.baselib.utils.pickView.PickViewUtils
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.presenter.AuthorRoomPresenter
import kotlinx.android.synthetic.main.entrance_activity_author_room.*

/**
 * @description 申请单
 */
class AuthorRoomActivity : BaseMVPActivity<AuthorRoomPresenter>(), BaseView {
    // The picker's two options, offered in this order, with index 0 preselected by getItem.
    private val times= arrayListOf<String>("永久","有期限")
    override fun initLayout(): Int = R.layout.entrance_activity_author_room

    override fun initPresenterAndView() {
        mPresenter = AuthorRoomPresenter()
        mPresenter.attachView(this)
    }

    override fun initView() {
        initTitleBar(mTitleBar,"申请说明")
    }

    override fun initListener() {
        mMVSystem.clickWithTrigger {
            // mContext must be an Activity because launch starts the screen for a result; type "1"
            // makes it request lighting devices.
            DeviceSelectActivity.launch(mContext as Activity,"1",null)
        }
        mMVPeople.clickWithTrigger {
            PersonSelectActivity.launch(mContext as Activity,"1",null)
        }
        mMVTime.clickWithTrigger {
            PickViewUtils.getItem(mContext,times,0, object :
                PickViewItemCallBack{
                override fun onCallBack(options1: Int, options2: Int, options3: Int) {
                }
            })
        }
    }

    override fun onSuccess(any: Any) {
    }
}

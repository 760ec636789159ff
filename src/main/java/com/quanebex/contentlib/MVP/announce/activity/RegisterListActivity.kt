/*
 * Lists the users registered for an activity, read from the "user" parcelable list extra, in a
 * vertical RecyclerView. The adapter's isCreate flag is set when the "createId" extra matches the
 * stored "userId". TextUtils.equals is used for that match, so two null values also count as
 * equal. A presenter success reply is handled as in ExerciseRegisterActivity: toast,
 * ContentDetailRefreshEvent, finish.
 */
package com.quanebex.contentlib.MVP.announce.activity

import android.text.TextUtils
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.quanebex.baselib.data.domain.User
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.contentlib.MVP.announce.adapter.RegisterListAdapter
import com.quanebex.contentlib.MVP.announce.presenter.ExerciseRegisterPresenter
import com.quanebex.contentlib.R
import com.quanebex.contentlib.eventbus.ContentDetailRefreshEvent

import kotlinx.android.synthetic.main.activity_register_list.*

import org.greenrobot.eventbus.EventBus

class RegisterListActivity : BaseMVPActivity<ExerciseRegisterPresenter>(), BaseView {
    override fun initLayout(): Int = R.layout.activity_register_list

    override fun initPresenterAndView() {
        mPresenter = ExerciseRegisterPresenter()
        mPresenter.attachView(this)
    }

    override fun initView() {
        initTitleBar(mTitleBar, "报名列表")
        // getParcelableArrayListExtra returns null when the "user" extra is missing.
        val data = intent.getParcelableArrayListExtra<User>("user")
        val createId = intent.getStringExtra("createId")
        var adapter = RegisterListAdapter(this)
        mRecyclerRegister.adapter = adapter
        mRecyclerRegister.layoutManager = LinearLayoutManager(this.mContext)
        adapter.isCreate = TextUtils.equals(createId, SPStaticUtils.getString("userId"))
        // The data is set after the adapter is attached, so notifyDataSetChanged is what makes the
        // rows draw.
        adapter.datas = data
        adapter.notifyDataSetChanged()
    }

    override fun initListener() {
    }

    /**
     * initView and initListener send no presenter request, so this runs only if a reply reaches
     * the attached presenter.
     */
    override fun onSuccess(any: Any) {
        val toast = Toast.makeText(this, "报名成功", Toast.LENGTH_SHORT)
        toast.show()
        EventBus.getDefault().post(ContentDetailRefreshEvent())
        finish()
    }

}

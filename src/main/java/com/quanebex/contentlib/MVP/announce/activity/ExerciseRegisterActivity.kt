/*
 * Registration form for one activity. initView fills read-only rows from the Content in the
 * "content" extra and from stored user strings. The submit button then sends the content id with
 * type "1" through ExerciseRegisterPresenter.addRegister. On success the screen shows a toast,
 * posts ContentDetailRefreshEvent on the default EventBus, and closes.
 */
package com.quanebex.contentlib.MVP.announce.activity

import android.view.View
import android.widget.Toast

import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.contentlib.MVP.announce.presenter.ExerciseRegisterPresenter
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.Content
import com.quanebex.contentlib.eventbus.ContentDetailRefreshEvent

import kotlinx.android.synthetic.main.activity_register_exercise.*

import org.greenrobot.eventbus.EventBus

class ExerciseRegisterActivity : BaseMVPActivity<ExerciseRegisterPresenter>(),
    BaseView {
    /**
     * Null only when the "content" extra is missing. The submit handler dereferences it with
     * content!!.
     */
    private var content: Content? = null
    override fun initLayout(): Int = R.layout.activity_register_exercise

    override fun onSuccess(any: Any) {
        val toast = Toast.makeText(this, "报名成功", Toast.LENGTH_SHORT)
        toast.show()
        // Posted before finish so subscribers to ContentDetailRefreshEvent can reload the content
        // detail.
        EventBus.getDefault().post(ContentDetailRefreshEvent())
        finish()
    }

    override fun initPresenterAndView() {
        mPresenter = ExerciseRegisterPresenter()
        mPresenter.attachView(this)
    }

    override fun initView() {
        initTitleBar(mTitleBar, "活动报名")
        content = intent.getParcelableExtra("content")
        // finish() does not stop initView, so return after it when the "content" extra is
        // missing.
        content ?: run {
            finish()
            return
        }
        mMVActivityTitle.setRightText(content!!.title)
        // Remaining places are noe minus the registered users when noe is set and not "0". For
        // example, noe "20" with 5 users in registerUser gives 15, and a null registerUser counts
        // as 0. A noe that is not a whole number makes toInt throw.
        if (!content?.attr?.noe.isNullOrEmpty() && content?.attr?.noe != "0") {
            val surplus = content?.attr?.noe!!.toInt() - (content!!.registerUser?.size ?: 0)
            mMVActivityPeopleCount.setRightText(surplus.toString())
        } else {
            mMVActivityPeopleCount.setRightText("0")
        }
        mMVActivityPeopleCount.setRightText(content!!.overageRegisterNum.toString())
        // "免费" is used both when attr is null and when attr has no money value.
        val price = content!!.run {
            this.attr?.let {
                it.money ?: "免费"
            } ?: "免费"
        }
        mMVActivityPrice.setRightText(price)
        mMVActivityName.setRightText(SPStaticUtils.getString("realName"))
        mMVActivityContact.setRightText(SPStaticUtils.getString("userName"))
    }

    override fun initListener() {
        btn_register_exercise_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val params = hashMapOf<String, Any>()
                // Each tap sends a new request, and the screen closes only when onSuccess runs.
                params["dataId"] = content!!.id
                params["type"] = "1"
                mPresenter.addRegister(params)
            }

        })
    }
}

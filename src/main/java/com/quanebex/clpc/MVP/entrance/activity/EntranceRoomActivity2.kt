/*
 * Shows the door access screen for an entrance user. initView reads the user from the
 * "entranceUser" extra, asks EntranceRoomPresenter for that user's door by userId, and sets up the
 * title bar. When the presenter calls showQRCode with the Entrance, the activity keeps it and
 * builds two fragments that share the same user and entrance. They go into a ViewPager whose tab
 * titles come from slidingData. The right title button opens VisitorAuthActivity only when both
 * user and entrance are known and the user has visitor_author set.
 */
package com.quanebex.clpc.MVP.entrance.activity

import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.clpc.MVP.entrance.adapter.EntranceRoomPagerAdapter
import com.quanebex.clpc.MVP.entrance.fragment.EntranceCodeFragment
import com.quanebex.clpc.MVP.entrance.fragment.EntranceRoomFragment
import com.quanebex.clpc.MVP.entrance.presenter.EntranceRoomPresenter
import com.quanebex.clpc.MVP.entrance.view.EntranceRoomView
import com.quanebex.clpc.R
import com.quanebex.entrancelib.data.domain.Entrance
import com.quanebex.clpc.data.domain.EntranceUser
import kotlinx.android.synthetic.main.activity_entrance_room_2.*

class EntranceRoomActivity2 : BaseMVPActivity<EntranceRoomPresenter>(), EntranceRoomView {

    private var user: EntranceUser? = null
    private var entrance: Entrance? = null
    // Tab titles are matched to fragments by position: the first title goes with
    // EntranceCodeFragment and the second with EntranceRoomFragment, in the order showQRCode adds
    // them.
    private val slidingData = arrayOf("二维码", "卷闸门")
    private val fragments = mutableListOf<Fragment>()
    // Reused for each door request; getDoor clears it first, so only userId is sent.
    private val request: HashMap<String, Any> = hashMapOf()


    override fun onSuccess(any: Any) {

    }

    override fun initView() {
        user = intent.getParcelableExtra("entranceUser")
        // Without a user there is no userId to query, so the screen closes before any request or
        // title setup.
        if (user == null) {
            finish()
            return
        }
        getDoor()

        initTitleBar(mTitleBar, "门禁")
        // Until showQRCode has run, entrance is still null, so the button shows the no-permission
        // toast even for users who have visitor_author.
        mTitleBar.addRightImageButton(R.mipmap.icon_visitor_auth, R.id.button2).setOnClickListener {
            if (user != null && entrance != null && user!!.visitor_author) {
                startActivity(Intent(mContext, VisitorAuthActivity::class.java)
                        .putExtra("entranceUser", user!!)
                        .putExtra("entrance", entrance!!))
            } else {
                val toast = Toast.makeText(this@EntranceRoomActivity2, "暂无邀请权限", Toast.LENGTH_SHORT)
                toast.show()

            }
        }
    }

    override fun initLayout(): Int = R.layout.activity_entrance_room_2

    // getDoor dereferences mPresenter with !!, so the presenter must be created and attached
    // before initView calls it.
    override fun initPresenterAndView() {
        mPresenter = EntranceRoomPresenter()
        mPresenter!!.attachView(this)

    }

    private fun getDoor() {
        request.clear()
        request["userId"] = user!!.userId
        mPresenter!!.getDoor(request)
    }

    override fun initListener() {

    }

    override fun showQRCode(entrance: Entrance) {
        this.entrance = entrance
        val fragment1 = EntranceRoomFragment()
        fragment1.setData(user!!, entrance)
        val fragment = EntranceCodeFragment()
        fragment.setData(user!!, entrance)
        // The code fragment is added first, so it becomes page one and lines up with the first tab
        // title.
        fragments.add(fragment)
        fragments.add(fragment1)
        mViewPager.adapter = EntranceRoomPagerAdapter(supportFragmentManager, fragments)

        mSlidingLayout.setViewPager(mViewPager, slidingData)
    }

    override fun controlFailure() {
    }

    // Replaces only the stored user; the entrance and the fragments already built keep the old
    // user data.
    override fun loginSuccess(user: EntranceUser) {
        this.user = user
    }
}

/*
 * Shows a room QR code loaded from a base address plus the entrance's path, and asks the presenter
 * for a new one on a button tap or once a minute. The host should call setData before the fragment
 * starts, because with no user neither refresh path sends anything. The presenter returns the new
 * entrance through showQRCode, which redraws the image. The timer lives from onStart until
 * onDestroyView.
 */
package com.quanebex.clpc.MVP.entrance.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.clpc.MVP.entrance.presenter.EntranceRoomPresenter
import com.quanebex.clpc.MVP.entrance.view.EntranceRoomView
import com.quanebex.clpc.R
import com.quanebex.entrancelib.data.domain.Entrance
import com.quanebex.clpc.data.domain.EntranceUser
import java.util.Timer
import java.util.TimerTask

class EntranceCodeFragment : BaseMvpFragment<EntranceRoomPresenter>(), EntranceRoomView {
    override fun initPresenterAndView() {
        mPresenter = EntranceRoomPresenter()
        mPresenter.attachView(this)
    }

    /**
     * Shared by the button and the timer task, and cleared before each use so it holds only
     * userId.
     */
    private var request = HashMap<String, Any>()
    /**
     * Presenter callback that replaces the stored entrance before redrawing, so the image uses the
     * new QRCodeUrl.
     */
    override fun showQRCode(entrance: Entrance) {
        this.entrance = entrance
        initView()
    }

    override fun onSuccess(any: Any) {

    }

    override fun loginSuccess(user: EntranceUser) {

    }

    override fun controlFailure() {

    }

    private var user: EntranceUser? = null//当前账号信息
    private var entrance: Entrance? = null//当前包厢信息

    fun setData(user: EntranceUser, entrance: Entrance) {
        this.user = user
        this.entrance = entrance
    }

    private var mTimer: Timer? = null
    /**
     * 60 * 1000 = 60000 ms serves as both the first delay and the period, so the first automatic
     * refresh comes one minute after start.
     */
    private val mPeriodTime: Long = 60 * 1000//定时刷包厢二维码地址

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_entrance_code, container, false)
    }

    override fun onStart() {
        super.onStart()
        initView()
        initListener()
        startTimer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelTimer()
    }

    private fun initListener() {
        requireView().findViewById<TextView>(R.id.mTvRefresh).setOnClickListener {
            user?.let {
                request.clear()
                request["userId"] = it.userId
                mPresenter.updateQrCodeUrl(request)
            }
        }
    }

    private fun initView() {
        // A null or empty path skips loading and leaves the current image in place.
        if (!entrance?.QRCodeUrl.isNullOrEmpty()) {
            // The full address is the base entrance URL joined directly to QRCodeUrl, with no
            // separator added.
            Glide.with(requireContext())
                .load("${BaseUrls.base_entrance_url}${entrance?.QRCodeUrl}")
                .dontAnimate()
                .placeholder(R.mipmap.icon_default)//添加占位图
                .error(R.mipmap.icon_default)//添加出错提示
                .into(requireView().findViewById<ImageView>(R.id.mIVQr))
        }
    }

    private fun startTimer() {
        if (mTimer == null) {
            mTimer = Timer()
        }
        // The task runs on the Timer's own background thread, not the UI thread.
        mTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if (user != null) {
                    request.clear()
                    request["userId"] = user!!.userId
                    mPresenter.updateQrCodeUrl(request)
                }
            }
        }, mPeriodTime, mPeriodTime)
    }

    private fun cancelTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
            // Clearing the field lets startTimer build a new Timer, since a cancelled Timer cannot
            // schedule again.
            mTimer = null
        }
    }


}

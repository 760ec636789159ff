/*
 * Shows the access-control home screen, whose open code is fetched on start, when refresh is
 * tapped, and every 60 seconds by a Timer. initView fetches the code, starts the timer and asks
 * the presenter to set the brightness. onDestroy undoes both by cancelling the timer and restoring
 * the brightness. The visitor and open-door tiles open their own screens.
 */
package com.quanebex.entrancelib.mvp.activity.entrance

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.presenter.EntranceRoomPresenter
import java.util.Timer
import java.util.TimerTask

@Route(path = "/entrance/main")
class EntranceRoomActivity:BaseMVPActivity<EntranceRoomPresenter>(),BaseView{
    /**
     * Period in milliseconds; it is also the first delay, because initView already fetched the
     * code once.
     */
    private val mPeriodTime=60000L
    private var mTimer:Timer?=null

    override fun initLayout(): Int {
        return R.layout.entrance_activity_room
    }

    override fun initPresenterAndView() {
        mPresenter= EntranceRoomPresenter()
        mPresenter.attachView(this)
    }

    override fun initView() {
        initTitleBar(findViewById<TitleBar>(R.id.mTitleBar),"门禁系统")
        mPresenter.getOpenCode()
        startTimer()
        mPresenter.setBrightness(this)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.mRLCode).clickWithTrigger {  }
        findViewById<RelativeLayout>(R.id.mRLVisitor).clickWithTrigger {
            startActivity(Intent(mContext,VisitorAuthActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.mRLOpenDoor).clickWithTrigger {
            startActivity(Intent(mContext,OpenDoorActivity::class.java))
        }
        findViewById<TextView>(R.id.mTvRefresh).clickWithTrigger {
            mPresenter.getOpenCode()

        }
    }

    override fun onSuccess(any: Any) {

    }

    /**
     * 开启定时刷新开门码
     */
    private fun startTimer(){
        if (mTimer==null){
            mTimer=Timer()
        }
        // The task runs on the Timer's background thread, so getOpenCode is called off the main
        // thread.
        mTimer!!.schedule(object :TimerTask(){
            override fun run() {
                mPresenter.getOpenCode()
            }
        },mPeriodTime,mPeriodTime)
    }

    /**
     * 取消定时器
     */
    private fun cancelTimer(){
        // A cancelled Timer cannot schedule again, so it is nulled and startTimer creates a new
        // one.
        mTimer?.cancel()
        mTimer=null
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
        mPresenter.restoreBrightness(this)
    }


}

/*
 * Plays a device's live stream from the LightDevice passed in the launching intent, shows the
 * device name and a collect toggle, and switches between a portrait layout and a landscape
 * full-screen layout. The shared isLand flag drives the layout: setFullScreen and quitFullScreen
 * set it, swap the window flags and the icon, and then call initCommonWindow to resize the player.
 * The full-screen button, back press and configuration changes all go through those two methods.
 * Collect taps go to the presenter, and onSuccess flips the local collect state only after a
 * String result.
 */
package com.quanebex.entrancelib.mvp.activity.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout

import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ext.setImageBase64
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.presenter.VideoPlayPresenter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.pili.pldroid.player.AVOptions
import kotlinx.android.synthetic.main.entrance_activity_video_play.*

class VideoPlayActivity : BaseMVPActivity<VideoPlayPresenter>(), BaseView {

    // True only while in landscape full-screen; initCommonWindow, the full-screen button and back
    // press branch on it.
    private var isLand = false

    private lateinit var device: LightDevice

    companion object {
        /**
         * The device is stored under the key "data", which initView reads back, so both keys must
         * match.
         */
        fun launch(context: Context, videoDevice: LightDevice) {
            context.startActivity(
                Intent(context, VideoPlayActivity::class.java)
                    .putExtra("data", videoDevice)
            )
        }
    }

    override fun initView() {
        device = intent.getParcelableExtra("data")
        if (device != null) {
            // Options and the stream path are given to the player before start() is called.
            val options = initVideoOption()
            mVideoPlay.setAVOptions(options)
            mVideoPlay.setVideoPath(device.rtmpUrl)
            changeIcon(device.isCollect)
            mTvDeviceName.text = device.pointPositionName
            mVideoPlay.setDisplayAspectRatio(1)
            mVideoPlay.start()
            // isLand is still false here, so the player starts at the portrait height of 520pt.
            initCommonWindow()
        }

    }

    private fun initVideoOption(): AVOptions {
        val options = AVOptions()
        options.setInteger("prefer-format", 3)
        options.setInteger("fast-open", 1)
        return options
    }

    private fun onLoad() {
        val imgBase64 = device.imgBase64
        if (imgBase64 != null && !imgBase64.isEmpty()) {
            device.imgBase64!!.let {
                setImageBase64(it, mIvVideoDefault)
                supportStartPostponedEnterTransition()
            }
        } else {
            supportStartPostponedEnterTransition()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
        mVideoPlay.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mVideoPlay.stopPlayback()
    }

    override fun initListener() {
        mIvFullScreen.setOnClickListener {
            if (isLand) {
                // quitFullScreen already clears isLand, so the next assignment only restates it.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                quitFullScreen(this)
                isLand = false
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                setFullScreen(this)
                isLand = true
            }
        }

        mIVBack.setOnClickListener { onBackPressed() }

        // hide the placeholder image once the player reports info code 10004
        mVideoPlay.setOnInfoListener { what, _ ->
            if (what == 10004) {
                // The placeholder stays over the player until this info code arrives, and back
                // press shows it again.
                mIvVideoDefault.visibility = View.GONE
            }
        }

        //收藏
        mFLCollect.clickWithTrigger {
            // status is the requested new state: with isCollect false it sends 1, and with
            // isCollect true it sends 0. The !! throws if pointDeviceId is null.
            val params = HashMap<String, Any>()
            params["systemCode"] = "VSCS"
            params["pointDeviceId"] = device.pointDeviceId!!
            params["status"] = if (!device.isCollect) 1 else 0
            mPresenter.collect(params)
        }

    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_video_play
    }

    override fun initPresenterAndView() {
        mPresenter = VideoPlayPresenter()
        mPresenter.attachView(this)
    }

    // Only a String result counts as success. The local flag is flipped to match the status that
    // was sent, and -1 is posted on BUS_VIDEO_COLLECT.
    override fun onSuccess(any: Any) {
        if (any is String) {
            LiveEventBus.get<Int>("BUS_VIDEO_COLLECT").post(-1)
            device.isCollect = !device.isCollect
            changeIcon(device.isCollect)
        }
    }

    private fun changeIcon(isCollect: Boolean) {
        if (isCollect)
            mIvCollect.setImageResource(R.drawable.icon_collected)
        else
            mIvCollect.setImageResource(R.drawable.icon_uncollected)
    }

    override fun onBackPressed() {
        // In landscape, back only returns to portrait, and a second press pauses and finishes.
        if (isLand) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            quitFullScreen(this)
        } else {
            mVideoPlay.pause()
            mIvVideoDefault.visibility = View.VISIBLE
            finish()
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The current resource configuration picks the mode, so window flags, icon and layout
        // follow whichever orientation the activity ends up in.
        val orientation = this@VideoPlayActivity.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            quitFullScreen(this)
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(this)
        }
    }

    private fun initCommonWindow() {
        // These casts require both views to sit in a ConstraintLayout, or they throw
        // ClassCastException.
        val videoParams = mVideoPlay.layoutParams as ConstraintLayout.LayoutParams
        val iconParams = mIvFullScreen.layoutParams as ConstraintLayout.LayoutParams
        if (isLand) {
            videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // The icon margins are the same in both branches, and only the player height differs:
            // MATCH_PARENT here versus 520pt converted through pt2Px.
            iconParams.setMargins(0, 0, AdaptScreenUtils.pt2Px(28f), AdaptScreenUtils.pt2Px(28f))
        } else {
            videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            videoParams.height = AdaptScreenUtils.pt2Px(520f)
            iconParams.setMargins(0, 0, AdaptScreenUtils.pt2Px(28f), AdaptScreenUtils.pt2Px(28f))
        }
        // The params are assigned back so that the views pick up the changed values.
        mIvFullScreen.layoutParams = iconParams
        mVideoPlay.layoutParams = videoParams
    }

    private fun setFullScreen(activity: Activity) {
        mIvFullScreen.setImageResource(R.drawable.icon_quit_fullscreen)
        // FLAG_FORCE_NOT_FULLSCREEN is cleared first so that it does not block FLAG_FULLSCREEN,
        // and quitFullScreen reverses both.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        isLand = true
        initCommonWindow()
    }

    private fun quitFullScreen(activity: Activity) {
        mIvFullScreen.setImageResource(R.drawable.icon_to_fullscreen)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        isLand = false
        initCommonWindow()
    }


}

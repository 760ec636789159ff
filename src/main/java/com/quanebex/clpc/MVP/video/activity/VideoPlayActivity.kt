/*
 * Plays one video handed over through the launch intent, showing its name and period, letting the
 * user toggle it as a favorite through the presenter, and switching between a portrait layout and
 * a landscape full-screen layout. initView reads the bean and wires the favorite button, while
 * onStart, onPause and onDestroy start, pause and stop the player. The isLand flag is shared by
 * the full-screen button, back handling, configuration changes and initCommonWindow, which sizes
 * the player from it. The favorite field keeps the current state and changes only when onSuccess
 * runs after a collect request.
 */
package com.quanebex.clpc.MVP.video.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.rensatra.baselib.helper.StatusBarHelper
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.AdaptScreenUtils
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.clpc.MVP.video.presenter.VideoRoomPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.VideoBean

import kotlinx.android.synthetic.main.activity_video_play.*

class VideoPlayActivity : BaseMVPActivity<VideoRoomPresenter>(), BaseView {
    override fun onStart() {
        super.onStart()
        mVideoPlay.start()
    }

    override fun initView() {
        StatusBarHelper.fullScreen(mContext as Activity)
        // The !! throws if the "data" extra is missing; launch is what puts the bean under that
        // key.
        val data = intent.getParcelableExtra<VideoBean>("data")!!
        mTvDeviceName.text = data.name ?: "暂无"
        mTvPlayTime.text = data.period ?: "暂无"
        mVideoPlay.setVideoPath(data.playURL)
        // Keeping the starting state lets the click handler ask for the opposite of it.
        favorite = data.favorite
        if (data.favorite) {
            mIvCollect.setImageResource(R.mipmap.icon_video_collected)
        } else {
            mIvCollect.setImageResource(R.mipmap.icon_video_uncollected)
        }
        mVideoPlay.setDisplayAspectRatio(2)
        // Inside this listener `data` is the bean, while `this.data` is the reusable request map
        // field.
        mFLCollect.setOnClickListener {
            // Clearing first means each request carries only cameraId and addOrRemove. With
            // favorite true, addOrRemove is false, which asks for removal. A null bean id throws
            // here.
            this.data.clear()
            this.data["cameraId"] = data.id!!
            this.data["addOrRemove"] = !favorite
            mPresenter!!.videoCollect(this.data)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_video_play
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
            // Toggles orientation by hand: portrait goes to landscape full screen and back.
            if (isLand) {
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
    }

    override fun initPresenterAndView() {
        mPresenter = VideoRoomPresenter()
        mPresenter!!.attachView(this)
    }

    // The result itself is ignored; any success flips the state. For example, favorite false
    // becomes true with the collected icon.
    override fun onSuccess(any: Any) {
        if (favorite) {
            favorite = false
            mIvCollect.setImageResource(R.mipmap.icon_video_uncollected)
            Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show()
        } else {
            favorite = true
            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show()
            mIvCollect.setImageResource(R.mipmap.icon_video_collected)
        }
    }

    override fun onBackPressed() {
        // In landscape, back only returns to portrait, because quitFullScreen clears isLand. A
        // second press then finishes.
        if (isLand) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            quitFullScreen(this)
        } else {
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads the current resources configuration. Orientations other than portrait and
        // landscape leave the window as it is.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> quitFullScreen(this)
            Configuration.ORIENTATION_LANDSCAPE -> setFullScreen(this)
        }
    }

    // Landscape makes the player fill the window width and height from DensityUtils. Portrait
    // restores full width and a 500pt height converted to pixels by AdaptScreenUtils.
    private fun initCommonWindow() {
        val layoutParams = mVideoPlay.layoutParams as ConstraintLayout.LayoutParams
        if (isLand) {
            layoutParams.width = DensityUtils.getWindowWidth(mContext!!)
            layoutParams.height = DensityUtils.getWindowHeight(mContext!!)
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = AdaptScreenUtils.pt2Px(500f)
        }
        mVideoPlay.layoutParams = layoutParams
    }

    // FLAG_FORCE_NOT_FULLSCREEN is cleared before FLAG_FULLSCREEN is added so both are not set at
    // once. isLand is set before initCommonWindow because that method sizes from it.
    private fun setFullScreen(activity: Activity) {
        mIvFullScreen.setImageResource(R.mipmap.icon_quit_fullscreen)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        isLand = true
        initCommonWindow()
    }

    // Mirrors setFullScreen: it swaps the two fullscreen flags back and clears isLand before
    // resizing the player.
    private fun quitFullScreen(activity: Activity) {
        mIvFullScreen.setImageResource(R.mipmap.icon_to_fullscreen)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        isLand = false
        initCommonWindow()
    }

    // Current favorite state of the shown video; it decides both the next request and the icon.
    private var favorite: Boolean = false
    // True while the screen is in landscape full screen.
    private var isLand = false
    // Reused request parameters for videoCollect.
    private val data: MutableMap<String, Any> = mutableMapOf()

    companion object {
        // Stores the bean under "data", the key initView reads.
        fun launch(context: Context, videoBean: VideoBean) {
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra("data", videoBean)
            context.startActivity(intent)
        }
    }
}

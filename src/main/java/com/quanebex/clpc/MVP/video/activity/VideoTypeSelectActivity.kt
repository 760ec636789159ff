/*
 * Shows the video types it is given as a three-column grid, with a "我的收藏" entry placed first. It
 * returns the tapped position to the caller with RESULT_OK. initView fills the shared adapter, and
 * initListener sets the close button and the adapter's click callback. The presenter is attached,
 * but onSuccess does nothing here.
 */
package com.quanebex.clpc.MVP.video.activity

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager

import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.MVP.video.adapter.VideoTypeAdapter
import com.quanebex.clpc.MVP.video.presenter.VideoRoomPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.VideoType

import kotlinx.android.synthetic.main.activity_video_type_select.*

class VideoTypeSelectActivity : BaseMVPActivity<VideoRoomPresenter>(), BaseView {
    override fun initView() {
        // The !! throws if the caller did not pass the "data" list.
        val data = intent.getParcelableArrayListExtra<VideoType>("data")!!
        // Inserting at index 0 shifts every type down by one. The caller allows for this when it
        // maps the position to a page.
        data.add(0, VideoType(null, null, "我的收藏", null, null, null, null))
        adapter.data = data
        mRecyclerVideoType.adapter = adapter
        mRecyclerVideoType.layoutManager = GridLayoutManager(mContext, 3)
    }

    override fun initLayout(): Int {
        return R.layout.activity_video_type_select
    }

    override fun initListener() {
        mFLClose.setOnClickListener { finish() }
        // The position counts the favorites entry. For example, tapping the third cell returns 2.
        adapter.onClickMethod = { position ->
            val intent = Intent()
            intent.putExtra("position", position)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initPresenterAndView() {
        mPresenter = VideoRoomPresenter()
        mPresenter!!.attachView(this)
    }

    override fun onSuccess(any: Any) {

    }

    // Created with the activity so initView and initListener work on the same adapter.
    private val adapter = VideoTypeAdapter()
}

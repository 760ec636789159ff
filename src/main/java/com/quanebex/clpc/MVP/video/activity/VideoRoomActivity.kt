/*
 * Builds a tabbed video square. On start it asks the presenter for the video type list with status
 * true. When the list arrives, it creates one page per tab, in the order recommend, my favorites,
 * then one page per type, and binds them to the view pager and the sliding tab bar. The image
 * button opens VideoTypeSelectActivity with the types under request code 1638, and the returned
 * position is mapped onto a pager page. types stays null until onSuccess, so the picker cannot
 * open before the list has loaded.
 */
package com.quanebex.clpc.MVP.video.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable

import androidx.fragment.app.Fragment

import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.MVP.main.adapter.PagerAdapter
import com.quanebex.clpc.MVP.video.fragment.VideoFragment
import com.quanebex.clpc.MVP.video.fragment.VideoRecommendFragment
import com.quanebex.clpc.MVP.video.presenter.VideoRoomPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.VideoType

import kotlinx.android.synthetic.main.activity_video_room.*

class VideoRoomActivity : BaseMVPActivity<VideoRoomPresenter>(), BaseView {
    override fun initLayout(): Int {
        return R.layout.activity_video_room
    }

    override fun initView() {
        initTitleBar(mTitleBar, "视频广场")
        val map = mutableMapOf<String, Any>()
        map["status"] = true
        mPresenter!!.getVideoTypeList(map)
    }

    override fun initListener() {
        mFLImage.setOnClickListener {
            // Skips the click until the type list has arrived.
            if (null != types) {
                startActivityForResult(Intent(mContext, VideoTypeSelectActivity::class.java)
                        .putParcelableArrayListExtra("data", types!! as ArrayList<Parcelable>), 1638)
            }
        }
    }

    override fun initPresenterAndView() {
        mPresenter = VideoRoomPresenter()
        mPresenter!!.attachView(this)
    }

    // The cast assumes the result is the type list; any other type throws ClassCastException. A
    // null type name is shown as "暂无".
    override fun onSuccess(any: Any) {
        val data = any as MutableList<VideoType>
        types = data
        val title = mutableListOf<String>()
        title.add(0, "推荐")
        title.add(1, "我的收藏")
        for (i in data) {
            if (i.name == null) {
                title.add("暂无")
            } else {
                title.add(i.name!!)
            }
        }
        // Pages from index 2 on map to data[i - 2]. For example, three types give five titles, and
        // page 4 shows data[2].
        for (i in title.indices) {
            if (i == 0) {
                fragments.add(VideoRecommendFragment())
            } else if (i == 1) {
                fragments.add(VideoFragment.instance(null))
            } else {
                fragments.add(VideoFragment.instance(data[i - 2]))
            }
        }
        mViewPagerOrder.adapter = PagerAdapter(supportFragmentManager, fragments)
        mSlidingLayoutVideo.setViewPager(mViewPagerOrder, title.toTypedArray())
    }

    private var types: MutableList<VideoType>? = null
    private val fragments: MutableList<Fragment> = mutableListOf()

    // Cancelling or closing the picker returns no data and no RESULT_OK, so the current page is
    // kept. A missing position defaults to 0, the favorites page.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val position = data.getIntExtra("position", 0)
                    if (types != null) {
                        // the selection list starts with the favorites entry, which is page 1 here
                        if (position <= types!!.size) {
                            mViewPagerOrder.setCurrentItem(position + 1, true)
                        }
                    }
                }
            }
        }
    }
}

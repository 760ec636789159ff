/*
 * Shows recommended videos as a banner on top and a two-column grid below, with both filled by
 * VideoRecommendPresenter through the VideoRecommendView callbacks. On every resume the fragment
 * sends two page-1 requests: one flagged banner with 5 items, routed back to showBanner, and one
 * flagged recommend with 6 items, routed back to onSuccess. Taps on a banner item or a grid item
 * go to the presenter's onclick, which decides whether playback opens. initView and initListener
 * run in onViewCreated, so the grid and its click hook exist before onResume can deliver data.
 */
package com.quanebex.clpc.MVP.video.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.clpc.MVP.video.activity.VideoListActivity
import com.quanebex.clpc.MVP.video.adapter.VideoAdapter
import com.quanebex.clpc.MVP.video.presenter.VideoRecommendPresenter
import com.quanebex.clpc.MVP.video.view.VideoRecommendView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.VideoBean
import com.youth.banner.adapter.ImageTitleAdapter
import com.youth.banner.bean.DataBean
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.fragment_video_recommend.*

/**
 * @Description: 推荐页面
 */
class VideoRecommendFragment : BaseMvpFragment<VideoRecommendPresenter>(), VideoRecommendView {

    // Keeps the last banner list so that a click position can be mapped back to its VideoBean; it
    // stays null until the first showBanner call.
    private var bannerData: MutableList<VideoBean>? = null
    // Receives the grid data from onSuccess; its onClickMethod is assigned in initListener.
    val adapter = VideoAdapter()

    override fun initPresenterAndView() {
        mPresenter = VideoRecommendPresenter()
        mPresenter.attachView(this)
    }

    // Turns each VideoBean into a DataBean whose image is base_file_url joined to coverURL, so
    // coverURL "a.jpg" becomes base_file_url + "a.jpg", with a fixed fallback text when
    // description is null.
    override fun showBanner(data: MutableList<VideoBean>) {
        val bannerData = mutableListOf<DataBean>()
        this.bannerData = data
        // The loop variable shadows the parameter; the unconverted list has already been stored in
        // the field.
        for (data in data) {
            val description = data.description ?: "暂无描述"
            bannerData.add(
                DataBean(
                    BaseUrls.base_file_url + data.coverURL,
                    description,
                    1
                )
            )
        }
        (mVideoBanner as com.youth.banner.Banner<DataBean, ImageTitleAdapter>).setAdapter(ImageTitleAdapter(bannerData)).start()
        (mVideoBanner as com.youth.banner.Banner<Any, *>).setOnBannerListener(object : OnBannerListener<Any> {
            override fun OnBannerClick(data: Any?, position: Int) {
                // DataBeans are added in the same order as the stored list, so banner position n
                // is item n of bannerData; context!! throws if the fragment is detached when the
                // click arrives.
                if (this@VideoRecommendFragment.bannerData != null && this@VideoRecommendFragment.bannerData!![position] != null) {
                    mPresenter.onclick(
                        this@VideoRecommendFragment.context!!,
                        this@VideoRecommendFragment.bannerData!![position]
                    )
                }
            }
        })
    }

    override fun showEmpty() {
        mStatusVideo.showEmpty()
    }

    override fun showNetWorkError() {
        mStatusVideo.showNetWorkError()
    }

    // The presenter calls this only for the non-banner request with a non-empty list, which the
    // unchecked cast relies on; it replaces the whole grid data and switches the status view to
    // content.
    override fun onSuccess(any: Any) {
        mStatusVideo.showContent()
        val pageObject = any as PageObject<VideoBean>
        adapter.data = pageObject.list
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_recommend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initListener() {
        mTvMoreVideo.setOnClickListener {
            // Opens the full list screen with a fixed title and no third argument.
            VideoListActivity.launch(this.context!!, "精彩广场", null)
        }
        adapter.onClickMethod = {
            mPresenter.onclick(this.context!!, it)
        }
    }

    private fun initView() {
        mVideoBanner.setBannerGalleryEffect(18, 10)
        mRecyclerVideo.adapter = adapter
        // Two columns per row.
        mRecyclerVideo.layoutManager = GridLayoutManager(this.context?.applicationContext, 2)
    }

    // Both requests are repeated on each resume, so returning to the screen refreshes both the
    // banner and the grid; an empty result from either request switches the status view to empty.
    override fun onResume() {
        super.onResume()
        val map = mutableMapOf<String, Any>()
        map["banner"] = true
        map["pageNum"] = 1
        map["pageSize"] = 5
        mPresenter.getVideoList(map, true)

        val map1 = mutableMapOf<String, Any>()
        map1["recommend"] = true
        map1["pageNum"] = 1
        map1["pageSize"] = 6
        mPresenter.getVideoList(map1, false)
    }
}

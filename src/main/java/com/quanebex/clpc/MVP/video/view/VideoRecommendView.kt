/*
 * Extends BaseStatusView with one callback that receives VideoBean items to show as a banner.
 */
package com.quanebex.clpc.MVP.video.view

import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.data.domain.VideoBean

interface VideoRecommendView : BaseStatusView{

    fun showBanner(data: MutableList<VideoBean>)
}

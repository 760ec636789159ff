/*
 * Receives a nullable Content list with an isAnniver flag, and a Channel list, on top of BaseView.
 */
package com.quanebex.clpc.MVP.main.view

import com.quanebex.baselib.data.domain.Channel
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.contentlib.data.domain.Content

public interface HomeFragmentView : BaseView {
    fun setContent(channels: MutableList<Content>?, isAnniver: Boolean)

    fun setChannel(channels: List<Channel>)
}

/*
 * View contract for a status-aware screen that is handed one page of Content items.
 */
package com.quanebex.contentlib.MVP.announce.view

import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.contentlib.data.domain.Content

interface AnnounceFragmentView : BaseStatusView {

    fun setData(data: PageObject<Content>)

}

/*
 * Delivers a nullable News through readSuccess and a data-less delSuccess, extending
 * BaseStatusView.
 */
package com.quanebex.clpc.MVP.main.view

import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.data.domain.News

interface NewsFragmentView : BaseStatusView {
    fun readSuccess(news: News?)
    fun delSuccess()
}

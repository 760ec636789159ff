/*
 * View contract for a content detail screen. It is handed the detail item (which may be null),
 * pages of evaluations, and a Lucky result after an evaluation is added.
 */
package com.quanebex.contentlib.MVP.announce.view

import com.quanebex.baselib.network.domain.Lucky
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.contentlib.data.domain.Content
import com.quanebex.contentlib.data.domain.ContentEvaluate

interface ContentDetailView : BaseStatusView {

    fun setEvaluateList(pageObject: PageObject<ContentEvaluate>)

    fun setDetailContent(content: Content?)

    fun addEvaluateSuccess(lucky: Lucky)


}

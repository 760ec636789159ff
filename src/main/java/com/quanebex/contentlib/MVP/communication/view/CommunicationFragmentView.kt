/*
 * Status-aware screen contract that receives two separate paged feeds, one of Content items and
 * one of ContentEvaluate items.
 */
package com.quanebex.contentlib.MVP.communication.view

import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.contentlib.data.domain.Content
import com.quanebex.contentlib.data.domain.ContentEvaluate

interface CommunicationFragmentView :BaseStatusView {
   fun setData(obj:PageObject<Content>)
   fun setEvaluateData(obj:PageObject<ContentEvaluate>)

}

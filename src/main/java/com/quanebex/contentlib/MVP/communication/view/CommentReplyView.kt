/*
 * Screen contract for replies: it receives one page of Reply items and is told when adding an
 * evaluation succeeded.
 */
package com.quanebex.contentlib.MVP.communication.view

import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.contentlib.data.domain.Reply

interface CommentReplyView : BaseView  {
   fun setEvaluateList(obj: PageObject<Reply>)
   fun addEvaluateSuccess()
}

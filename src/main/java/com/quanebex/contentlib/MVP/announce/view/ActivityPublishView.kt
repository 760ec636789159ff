/*
 * View contract for a publish screen, which is handed a success message.
 */
package com.quanebex.contentlib.MVP.announce.view

import com.quanebex.baselib.ui.base.BaseView

interface ActivityPublishView : BaseView {
    fun publishSuccess(string: String)
}

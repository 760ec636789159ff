/*
 * Receives the presenter's results: groups, member search hits and the pay-for-another outcome,
 * with empty and error states coming through BaseStatusView.
 */
package com.quanebex.clpc.MVP.diningRoom.view

import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.data.domain.Group
import com.quanebex.clpc.data.domain.GroupMember

interface SelectPersonPayView : BaseStatusView {
    fun getOtherPayResult(result: Boolean, msg: String)

    fun showData(data: MutableList<Group>)

    fun showSearchData(mutableList: MutableList<GroupMember>)
}

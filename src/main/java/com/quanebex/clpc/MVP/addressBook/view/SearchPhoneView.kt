/*
 * Status-aware view contract that receives a mutable list of GroupMember items to show.
 */
package com.quanebex.clpc.MVP.addressBook.view

import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.data.domain.GroupMember

interface SearchPhoneView : BaseStatusView {
    fun showData(mutableList: MutableList<GroupMember>)
}

/*
 * Status-aware view contract that receives a list of Group items to display.
 */
package com.quanebex.clpc.MVP.addressBook.view

import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.data.domain.Group

interface AddressBookRoomView : BaseStatusView {
    fun showData(data: List<Group>)
}

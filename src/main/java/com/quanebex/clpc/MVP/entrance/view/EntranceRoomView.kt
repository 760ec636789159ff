/*
 * Callbacks a presenter uses to show an Entrance's QR code, report a control failure, or deliver a
 * logged-in user.
 */
package com.quanebex.clpc.MVP.entrance.view

import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.data.domain.Entrance
import com.quanebex.clpc.data.domain.EntranceUser

 interface EntranceRoomView:BaseView{
    fun showQRCode(entrance:Entrance)
    fun controlFailure()
    fun loginSuccess(user: EntranceUser)
}

/*
 * Pager view contract: it receives booking info and is told when booking succeeds.
 */
package com.quanebex.clpc.MVP.diningRoom.view

import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.BookInfo

interface DiningRoomPagerView :BaseView{

    /**
     * 设置预定信息
     */
    fun setBookInfo(bookInfo: BookInfo)

    fun bookSuccess()
}

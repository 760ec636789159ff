/*
 * Delivers a separate MyMerchant result for each of three periods: day, week and month.
 */
package com.quanebex.clpc.MVP.main.view

import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.MyMerchant

interface ReceiveableStatisticView : BaseView{
    fun day(data: MyMerchant)
    fun week(obj: MyMerchant)
    fun month(data: MyMerchant)
}

/*
 * Recharge view contract: takes a single recharge or a list.
 */
package com.quanebex.clpc.MVP.pay.view

import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.Recharge

interface RechargeView : BaseView {
    fun setRecharge(any: Recharge)
    fun setRechargeList(any: List<Recharge>)
}

/*
 * Wallet view contract: shows a wallet and opens recharge.
 */
package com.quanebex.clpc.MVP.pay.view

import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.Wallet

interface MyPurseView : BaseView {
    fun setWallet(any: Wallet)
    fun setRechargeActivity()
}

package com.quanebex.clpc.MVP.main.view

import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.Wallet

/**
 * Wallet view; failure is a separate callback so the screen can react without data.
 */
interface MeFragmentView : BaseView {
    fun setWallet(wallet: Wallet)
    fun getWalletFailure()
}

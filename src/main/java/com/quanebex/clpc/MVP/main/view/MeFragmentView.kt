package com.quanebex.clpc.MVP.main.view

import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.Wallet
import com.quanebex.zxing.data.domain.SaaSToken

/**
 * Wallet view; failure is a separate callback so the screen can react without data.
 */
interface MeFragmentView : BaseView {
    fun setWallet(wallet: Wallet)
    fun getWalletFailure()
    // Token from MeFragmentPresenter.getSaaSCookie; the Me tab does not ask for it, so nothing is
    // shown by default.
    fun showSaaSToken(saaSToken: SaaSToken) {}
}

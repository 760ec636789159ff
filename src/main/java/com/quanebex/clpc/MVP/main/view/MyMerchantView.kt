/*
 * Delivers one MyMerchant result through myMerchant, on top of BaseStatusView's callbacks.
 */
package com.quanebex.clpc.MVP.main.view

import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.data.domain.MyMerchant

interface MyMerchantView : BaseStatusView {
    fun myMerchant(myMerchant: MyMerchant)
}

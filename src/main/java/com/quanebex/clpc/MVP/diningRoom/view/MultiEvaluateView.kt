/*
 * View for multiple evaluations: upload failures carry a message, and submission success carries a
 * Lucky.
 */
package com.quanebex.clpc.MVP.diningRoom.view

import com.quanebex.baselib.network.domain.Lucky
import com.quanebex.baselib.ui.base.BaseView

interface MultiEvaluateView :BaseView{

    fun uploadFailure(msg:String)

    fun submitSuccess(lucky: Lucky)
}

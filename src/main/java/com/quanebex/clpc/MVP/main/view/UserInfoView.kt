/*
 * One callback, updateSuccess, that carries no data; everything else comes from BaseView.
 */
package com.quanebex.clpc.MVP.main.view

import com.quanebex.baselib.ui.base.BaseView

interface UserInfoView : BaseView{
    fun updateSuccess()
}

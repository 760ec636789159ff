/*
 * View for editing a dish type. operateSuccess reports isDel, and failure carries nothing.
 */
package com.quanebex.clpc.MVP.diningRoom.view

import com.quanebex.baselib.ui.base.BaseView

interface EditDishTypeView :BaseView{
    fun operateSuccess(isDel: Boolean)

    fun operateFailure()
}

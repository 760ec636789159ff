/*
 * View for creating a dish type. Success returns the name, and failure carries nothing.
 */
package com.quanebex.clpc.MVP.diningRoom.view

import com.quanebex.baselib.ui.base.BaseView

interface CreateDishTypeView :BaseView{
    fun operateSuccess(name: String)

    fun operateFailure()
}

/*
 * View for editing a managed dish: it receives a non-null type tree list, plus submit and delete
 * success.
 */
package com.quanebex.clpc.MVP.diningRoom.view

import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.DishTypeTree

interface DishManageDetailView :BaseView{

    fun showDishTypeTree(typeTrees: List<DishTypeTree>)

    fun submitSuccess()

    fun delSuccess()
}

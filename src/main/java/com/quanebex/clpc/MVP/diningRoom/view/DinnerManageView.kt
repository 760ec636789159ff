/*
 * View for managing dishes: it receives a mutable list of dish types and the full dish detail
 * list.
 */
package com.quanebex.clpc.MVP.diningRoom.view

import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.DishType

interface DinnerManageView :BaseStatusView{


    fun showDishType(types: MutableList<DishType>)

    fun showAll(details: List<DishDetail>)
}

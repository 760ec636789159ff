/*
 * View for adding a dish: it receives a nullable type tree list, then a submit success.
 */
package com.quanebex.clpc.MVP.diningRoom.view

import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.DishTypeTree

interface AddDishView :BaseView{

    fun showDishTypeTree(typeTrees: List<DishTypeTree>?)

    fun submitSuccess()
}

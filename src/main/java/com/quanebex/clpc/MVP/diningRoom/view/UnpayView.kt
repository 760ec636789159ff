/*
 * Screen callbacks for an unpaid dish cart cover per-dish add and delete with counts, their
 * outcome, clearing the cart, and the loaded cart and menu data.
 */
package com.quanebex.clpc.MVP.diningRoom.view

import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.ShopCarParent

interface UnpayView : BaseStatusView {
    fun onAdd(dish: DishDetail, count: Int)

    fun onDel(dish: DishDetail, count: Int)

    fun addOrDelResult(isAdd: Boolean)

    fun clearAll()

    fun clearAllResult()

    fun onShopCartResult(shopCart: ShopCarParent?)

    fun onMenusResult(dishList:List<DishDetail>)
}

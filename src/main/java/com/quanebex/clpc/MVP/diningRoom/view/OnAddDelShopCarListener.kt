/*
 * Cart add and delete callbacks, each passing the dish and a count.
 */
package com.quanebex.clpc.MVP.diningRoom.view

import com.quanebex.clpc.data.domain.DishDetail

interface OnAddDelShopCarListener {

    fun onAdd(dish: DishDetail, count: Int)
    fun onDel(dish: DishDetail,count:Int)

}

/*
 * View contract for a dish detail screen with status states. It covers isUp state and up results,
 * booking info, cart display and clearing, per-dish add and delete counts, detail loading, and a
 * count string.
 */
package com.quanebex.clpc.MVP.diningRoom.view

import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.data.domain.BookInfo
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.ShopCarParent

interface DiningDetailView :BaseStatusView{

    fun upSuccess()

    fun upFailure()

    fun isUp(isUp: Boolean)

    /**
     * 设置预定信息
     */
    fun setBookInfo(obj: BookInfo)

    /**
     * 显示购物车
     */
    fun showShopCar(shopCars: ShopCarParent?)

    /**
     * 确定点餐成功
     */

    fun bookSuccess()
    fun clearAll()

    fun clearAllSuccess()

    fun addOrDel(isAdd: Boolean)

    /**
     * onAdd and onDel have the same signatures as OnAddDelShopCarListener's.
     */
    fun onAdd(dish:DishDetail,count:Int)
    fun onDel(dish:DishDetail,count:Int)

    fun getDishDetailFailure()

    fun setDishDetail(dishDetail: DishDetail?)

    fun showCount(s: String)

}

/*
 * View contract for browsing dishes by type while ordering, over BaseStatusView states. It
 * receives booking info and rule, dish types, and all dish details, which may be null. It is also
 * told of cart display, add and delete changes, clearing, and booking success.
 */
package com.quanebex.clpc.MVP.diningRoom.view

import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.data.domain.BookInfo
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.DishType
import com.quanebex.clpc.data.domain.ShopCarParent

interface DinnerTypeView :BaseStatusView{

    /**
     * 设置预定信息
     */
    fun setBookInfo(bookInfo: BookInfo)

    /**
     * 设置预定规则
     */
    fun setBookRule(obj: BookInfo)
    fun showDishType(types: MutableList<DishType>)

    fun addOrDel(isAdd: Boolean)

    /**
     * 显示购物车
     */
    fun showShopCar(shopCars: ShopCarParent?)

    /**
     * 移除全部购物车
     */
    fun clearAll()

    /**
     * 移除购物车成功
     */
    fun clearAllSuccess()
    fun onDel(dish:DishDetail,count:Int)

    fun onAdd(dish:DishDetail,count:Int)


    /**
     * Unlike DinnerManageView.showAll, this accepts null, so implementations must handle a missing
     * list.
     */
    fun showAll(details: List<DishDetail>?)

    /**
     * 确定点餐成功
     */

    fun bookSuccess()
}

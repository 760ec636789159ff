/*
 * View contract for the main dining room screen, extending BaseStatusView. It receives restaurant,
 * banner, booking info and rule, list, dish and recommended dish data, and person data, plus cart
 * state and add, delete, clear and booking results.
 */
package com.quanebex.clpc.MVP.diningRoom.view

import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.data.domain.Banner
import com.quanebex.clpc.data.domain.BookInfo
import com.quanebex.clpc.data.domain.DiningListParent
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.Restaurant
import com.quanebex.clpc.data.domain.RestaurantPerson
import com.quanebex.clpc.data.domain.ShopCarParent

interface DiningRoomView : BaseStatusView {
    /**
     * 显示餐厅信息
     */
    fun showRestaurant(restaurant: Restaurant)

    /**
     * 显示banner
     */
    fun showBanner(urls:List<Banner>?)

    /**
     * 设置预定信息
     */
    fun setBookInfo(obj: BookInfo)

    /**
     * 设置预定规则
     */
    fun setBookRule(obj: BookInfo)
    fun showList(data:DiningListParent)

    fun showDishList(dishs:List<DishDetail>)

    fun setRecommandDish(dishs: List<DishDetail>)

    fun showPersonData(person: RestaurantPerson)

    fun addOrDel(isAdd: Boolean)

    /**
     * onAdd and onDel have the same signatures as OnAddDelShopCarListener's callbacks.
     */
    fun onAdd(dish:DishDetail,count:Int)
    fun onDel(dish:DishDetail,count:Int)

    /**
     * The cart may be null, so implementations receive null when there is no cart.
     */
    fun showShopCar(shopCars: ShopCarParent?)

    fun clearAllSuccess()

    fun clearAll()

    fun bookSuccess()
}

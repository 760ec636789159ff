/*
 * View contract for a restaurant page over BaseStatusView states. It shows restaurant data,
 * collect results, isUp state and up results, a count, and recommended dishes.
 */
package com.quanebex.clpc.MVP.diningRoom.view

import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.Restaurant

interface RestaurantView :BaseStatusView{
    fun showRestaurant(restaurant:Restaurant)

    fun collectSuccess()

    fun collectFailure()

    fun isUp(isUp: Boolean)

    fun upSuccess()

    fun upFailure()

    fun showCount(count: Int)

    fun showRecommand(dishs: List<DishDetail>)
}

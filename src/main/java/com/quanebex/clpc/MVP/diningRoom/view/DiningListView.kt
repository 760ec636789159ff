/*
 * View that receives one DiningListParent to display as the dining list.
 */
package com.quanebex.clpc.MVP.diningRoom.view

import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.DiningListParent

interface DiningListView :BaseView{
    fun showList(data:DiningListParent)
}

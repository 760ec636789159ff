/*
 * Callbacks through which a presenter hands the implementing view a CustomerAnalysis and lists of
 * OrderCombination and DishAnalysis results.
 */
package com.quanebex.clpc.MVP.main.view

import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.CustomerAnalysis
import com.quanebex.clpc.data.domain.DishAnalysis
import com.quanebex.clpc.data.domain.OrderCombination

interface DataAnalysisView : BaseView {
    fun showCustomerAnalysis(customerAnalysis: CustomerAnalysis)
    fun showData(data: List<OrderCombination>)
    fun showDishData(data: List<DishAnalysis>)
}

/*
 * Callbacks through which this screen receives weather data, an IOTToken, or notice that loading
 * menus failed.
 */
package com.quanebex.clpc.MVP.myHome.view

import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.myhome.IOTToken
import com.quanebex.clpc.data.domain.myhome.Weather

interface MyHomeView:BaseView{
    fun showWeatherInfo(weather:Weather)
    fun showIOTToken(token:IOTToken)
    fun showMenusFailure()
}

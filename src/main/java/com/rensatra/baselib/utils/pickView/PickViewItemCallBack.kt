/*
 * Callback interface that receives the selected index from each picker column.
 */
package com.rensatra.baselib.utils.pickView

/**
 * 单项选择
 */
interface PickViewItemCallBack {
    fun onCallBack(options1:Int, options2:Int, options3:Int)
}

/*
 * Callback interface that receives the date chosen in a time picker.
 */
package com.rensatra.baselib.utils.pickView

import java.util.Date

/**
 * 时间选择
 */
interface PickViewDateCallBack {
    fun onCallBack(selectDate: Date)
}

/*
 * Extends BaseView with a callback carrying an image upload failure message.
 */
package com.quanebex.baselib.ui.base

interface BaseImageUpLoadView : BaseView {
    fun uploadFailure(msg: String)
}

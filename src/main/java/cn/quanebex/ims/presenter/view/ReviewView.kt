package cn.quanebex.ims.presenter.view

import com.quanebex.baselib.ui.base.BaseView

/**
 * MVP 评价页面View
 */
interface ReviewView : BaseView {
    //上传失败
    fun uploadFailure(msg : String)
}

/*
 * Declares the one callback that receives a parsed page of faults and the isLoadMore flag.
 */
package cn.quanebex.ims.presenter.view

import com.quanebex.baselib.network.domain.ErrorPageObject
import com.quanebex.baselib.ui.base.BaseView

/**
 * MVP_Me页面View
 */
interface MeErrorView : BaseView {
    fun showErrorResult(errors: ErrorPageObject<cn.quanebex.ims.data.protocol.Error>, isLoadMore:Boolean)
}

/*
 * Declares the callbacks a fault detail page receives: the fault itself, its handling record and
 * its evaluation comment.
 */
package cn.quanebex.ims.presenter.view

import cn.quanebex.ims.data.protocol.Comment
import cn.quanebex.ims.data.protocol.ErrorDetail
import cn.quanebex.ims.data.protocol.ErrorHandleInfo

import com.quanebex.baselib.ui.base.BaseView

/**
 * MVP 故障详情页面View
 */
interface ErrorDetailView : BaseView {
    //故障详情
    fun showErrorDetail(errorDetail: ErrorDetail)

    //故障处理中间表
    fun showErrorWorkResult(errorHandleInfo: ErrorHandleInfo)

    fun showErrorEvaluation(comment: Comment)
}

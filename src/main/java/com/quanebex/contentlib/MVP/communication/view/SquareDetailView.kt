/*
 * Detail screen contract that takes a possibly null Content and a page of ContentEvaluate items.
 * It is also told whether adding an evaluation succeeded or failed, and when a like succeeds.
 */
package com.quanebex.contentlib.MVP.communication.view

import android.view.View

import com.quanebex.baselib.network.domain.Lucky
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.contentlib.data.domain.Content
import com.quanebex.contentlib.data.domain.ContentEvaluate

interface SquareDetailView : BaseView{
    fun setContentDetail(obj: Content?)
    fun setEvaluateList(obj: PageObject<ContentEvaluate>)
    /**
     * Success carries a Lucky value, while addEvaluateFailure carries no details.
     */
    fun addEvaluateSuccess(lucky: Lucky)
    fun addEvaluateFailure()

    /**
     * 点赞成功
     */
    fun upSuccess(count:Int,view:View)
}

/*
 * Declares the callbacks a fault submit page receives: project and device lookups, file upload
 * outcomes keyed by type, and submit outcomes tagged with isFirstSubmit.
 */
package cn.quanebex.ims.presenter.view

import cn.quanebex.ims.data.protocol.Device
import cn.quanebex.ims.data.protocol.Project

import com.quanebex.baselib.ui.base.BaseView

/**
 * MVP 故障提交页面View
 */
interface ImsErrorSubmitView : BaseView {
    //项目查询结果
    fun showProjectResult(projects: List<Project>)

    //设备查询结果
    fun showDeviceResult(device: Device?)

    //上传成功
    fun uploadSuccess(type: String, path: String)

    //上传失败
    fun uploadFailure(type: String)

    //故障提交
    fun showSubmitErrorResult(isFirstSubmit : Boolean)
    fun submitFailure(isFirstSubmit: Boolean)
}

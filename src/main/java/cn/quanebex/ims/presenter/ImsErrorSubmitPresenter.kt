/*
 * Drives the fault-submission screen through ImsService and mProvider: it loads the project list,
 * looks up a device by id, uploads images or typed files, and submits the error form. Results
 * reach ImsErrorSubmitView through per-action callbacks. The isFirstSubmit flag and the upload
 * type string are passed back unchanged, so the view can tell which request finished. Upload
 * replies are parsed into NormalString and count as success only when result is true and obj is
 * non-empty.
 */
package cn.quanebex.ims.presenter

import android.text.TextUtils

import cn.quanebex.ims.data.ImsService
import cn.quanebex.ims.data.impl.ImsServiceImpl
import cn.quanebex.ims.data.protocol.Device
import cn.quanebex.ims.data.protocol.Project
import cn.quanebex.ims.presenter.view.ImsErrorSubmitView

import com.rensatra.baselib.data.domain.NormalString
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.LogUtils

import okhttp3.MultipartBody
import okhttp3.ResponseBody

/**
 * IMS故障提交
 */
class ImsErrorSubmitPresenter : BasePresenter<ImsErrorSubmitView>(){
    private var imsService:ImsService = ImsServiceImpl()

    fun getProject(){
        mView!!.showDialog()
        imsService.getProject().execute(object:BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val projectResponse = t.string()
                if (projectResponse.isNullOrEmpty())
                    return
                val projects = JsonUtils.jsonToArrayList(projectResponse, Project::class.java)
                if (projects!=null){
                    // A null or empty parsed list returns without calling showProjectResult.
                    if (projects.isEmpty())
                        return
                    (mView as ImsErrorSubmitView).showProjectResult(projects!! as MutableList<Project>)
                }

            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        },mProvider)
    }

    /**
     * isFirstSubmit is forwarded to imsService.submitError and echoed in both the success and
     * failure callbacks. The reply body is never read, so any delivered response counts as
     * success.
     */
    fun submitError(isFirstSubmit: Boolean, requestMap:HashMap<String,Any>){
        mView!!.showDialog()
        imsService.submitError(isFirstSubmit,requestMap).execute(object :BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                (mView as ImsErrorSubmitView).showSubmitErrorResult(isFirstSubmit)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as ImsErrorSubmitView).submitFailure(isFirstSubmit)
            }
        },mProvider)
    }
    fun getDevice(deviceId:String){
        mView!!.showDialog()
        imsService.getDevice(deviceId).execute(object :BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val deviceResponse = t.string()
                LogUtils.e(deviceResponse)
                // An empty body and an unparsable body both produce the same onError message, so
                // the view cannot tell them apart.
                if (deviceResponse.isNullOrEmpty()){
                    mView.onError("设备不存在")
                    return
                }
                val deviceDetail = JsonUtils.json2Any(deviceResponse,Device::class.java)
                if (deviceDetail==null) {
                    mView.onError("设备不存在")
                } else {
                    (mView as ImsErrorSubmitView).showDeviceResult(deviceDetail)
                }
             }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        },mProvider)
    }
    /**
     * Used for image parts. Success goes to the view's onSuccess with the returned obj string, and
     * failure is reported with a fixed label instead of a caller-supplied type.
     */
    fun uploadImage(files: List<MultipartBody.Part>){
        mView!!.showDialog()
        imsService.postUploadFile(files)
                .execute(object : BaseObserver<ResponseBody>(mView as BaseView){
                    override fun onNext(t: ResponseBody) {
                        // The dialog is hidden here before parsing; a false result, unparsable reply
                        // or empty obj is reported as uploadFailure.
                        mView.hideDialog()
                        val response = t.string()
                        val normalString = JsonUtils.json2NormalString(response,NormalString::class.java)
                        if (normalString!=null){
                            if (normalString.result){
                                val data = normalString.obj
                                // TextUtils.isEmpty treats both null and "" as empty, so data!!
                                // below cannot throw.
                                if (!TextUtils.isEmpty(data)){
                                    mView.onSuccess(data!!)
                                    return
                                }
                            }
                        }
                        mView.uploadFailure("图片")
                    }

                    // Transport errors skip super.onError and go straight to hideDialog and
                    // uploadFailure, unlike the other requests in this class.
                    override fun onError(e: Throwable) {
                        mView.hideDialog()
                        (mView as ImsErrorSubmitView).uploadFailure("图片")
                    }
                },mProvider)
    }

    /**
     * Same flow as uploadImage, but the caller's type string is echoed to uploadSuccess or
     * uploadFailure, so several concurrent uploads can be told apart.
     */
    fun uploadFile(files: List<MultipartBody.Part>,type:String){
        mView!!.showDialog()
        imsService.postUploadFile(files)
                .execute(object : BaseObserver<ResponseBody>(mView as BaseView){
                    override fun onNext(t: ResponseBody) {
                        mView.hideDialog()
                        val response = t.string()
                        val normalString = JsonUtils.json2NormalString(response,NormalString::class.java)
                        if (normalString!=null){
                            if (normalString.result){
                                val data = normalString.obj
                                if (!TextUtils.isEmpty(data)){
                                    (mView as ImsErrorSubmitView).uploadSuccess(type,data!!)
                                    return
                                }
                            }
                        }
                        // Reached when the reply is unparsable, result is false, or obj is empty.
                        // On success the earlier return skips this line.
                        mView.uploadFailure(type)
                    }

                    override fun onError(e: Throwable) {
                        mView.hideDialog()
                        (mView as ImsErrorSubmitView).uploadFailure(type)
                    }
                },mProvider)
    }
}

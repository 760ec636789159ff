/*
 * Drives the review page: it uploads image parts and posts an evaluation through ImsService, then
 * reports back to ReviewView. Each call shows the view's dialog before the request and runs
 * through execute with mProvider and a BaseObserver on the current view.
 */
package cn.quanebex.ims.presenter

import android.text.TextUtils

import cn.quanebex.ims.data.ImsService
import cn.quanebex.ims.data.impl.ImsServiceImpl
import cn.quanebex.ims.presenter.view.ReviewView

import com.rensatra.baselib.data.domain.NormalString
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

class ReviewPresenter : BasePresenter<ReviewView>() {

    private var imsService: ImsService = ImsServiceImpl()

    fun uploadImage(parts: MutableList<MultipartBody.Part>) {
        // mView is force-unwrapped, so a view must be attached before this is called.
        mView!!.showDialog()
        val observable = imsService.postUploadFile(parts)
        observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                // The dialog is hidden before parsing, so every reply clears it whatever its
                // content.
                mView!!.hideDialog()
                val jsonStr = t.string()
                val data: NormalString? = JsonUtils.json2NormalString(jsonStr, NormalString::class.java)
                // Only a reply with result true and a non-empty obj counts as a successful upload;
                // other replies are reported as an upload failure.
                if (null != data && data.result) {
                    val data = data.obj
                    if (!TextUtils.isEmpty(data)) {
                        mView!!.onSuccess(data!!)
                        return
                    }
                }
                // Reached when the reply cannot be parsed, when result is false, or when obj is
                // empty.
                mView.uploadFailure("图片上传失败")
            }

            // Network and parse errors skip BaseObserver's default handling and show the same
            // upload-failure message as a rejected reply.
            override fun onError(e: Throwable) {
                mView!!.hideDialog()
                (mView as ReviewView).uploadFailure("图片上传失败")
            }
        }, mProvider)
    }

    fun toEvaluate(requestMap: HashMap<String, Any>) {
        mView!!.showDialog()
        val observable = imsService.postEvaluate(requestMap)
        observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                // Any reply counts as success; the body is neither read nor checked.
                mView!!.onSuccess(true)
            }

            override fun onError(e: Throwable) {
                // Unlike uploadImage, evaluation errors go through BaseObserver's default handling
                // first, and only then is the dialog hidden.
                super.onError(e)
                mView!!.hideDialog()
            }
        }, mProvider)
    }
}

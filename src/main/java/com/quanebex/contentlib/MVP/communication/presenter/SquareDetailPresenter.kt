/*
 * Presenter for a content detail screen that loads a post and its evaluations, posts evaluations
 * and up votes, uploads images and shares the post to WeChat. Each network method runs a
 * MainServiceImpl request through execute with a BaseObserver bound to mView and mProvider, reads
 * the body once as a string, parses it with JsonUtils or JSONObject, and calls back the
 * SquareDetailView. Sharing starts in showShareSelectDialog, which attaches a tag to each grid
 * item, and continues in shareWeiChat, which builds a webpage message and chooses the WeChat scene
 * from that tag. mView and mContext must be set before these methods are called.
 */
package com.quanebex.contentlib.MVP.communication.presenter

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import cn.quanebex.dialoglib.bottomSheet.BottomSheetDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.rensatra.baselib.data.domain.NormalString
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.Lucky
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.utils.ImageUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.clpc.data.impl.MainServiceImpl
import com.quanebex.contentlib.MVP.communication.view.SquareDetailView
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.Content
import com.quanebex.contentlib.data.domain.ContentEvaluate
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import org.json.JSONObject

class SquareDetailPresenter : BasePresenter<SquareDetailView>() {

    private val service = MainServiceImpl()

    /**
     * The three share tags are 0, 1 and 2, so shareWeiChat can tell the sheet items apart by tag
     * alone.
     */
    val TAG_SHARE_WECHAT_MOMENT = 1
    val TAG_SHARE_WECHAT_FAVORATE = 2

    /**
     * Nothing in this class reassigns the friend tag, so it stays 0.
     */
    var TAG_SHARE_WECHAT_FRIEND = 0
        private set

    /**
     * The evaluation list reaches the view only when the response is a success and has a non-null
     * page object; any other response produces no callback.
     */
    fun getContentEvaluate(requestMap: HashMap<String, Any>) {
        execute(service.postContentEvaluateList(requestMap), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(it: ResponseBody) {
                var str = it.string()
                LogUtils.e(str)
                var bean = JsonUtils.json2PageList(str, ContentEvaluate::class.java)
                if (bean != null && bean.result && bean.obj != null) {
                    (mView as SquareDetailView).setEvaluateList(bean!!.obj)
                }
            }

        }, mProvider)
    }

    /**
     * A failed detail response sends the server's msg to onError instead of calling
     * setContentDetail.
     */
    fun contentDetail(requestMap: HashMap<String, Any>) {
        execute(service.postContentDetail(requestMap), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(it: ResponseBody) {
                var str = it.string()
                LogUtils.e(str)
                var bean = JsonUtils.json2NormalObject(str, Content::class.java)
                if (bean!!.result) {
                    (mView as SquareDetailView).setContentDetail(bean.obj)
                } else {
                    mView.onError(bean.msg)
                }
            }
        }, mProvider)
    }

    /**
     * A success with a non-null Lucky object calls addEvaluateSuccess. A failure with a non-empty
     * msg shows that msg and calls addEvaluateFailure. A failure with an empty msg calls neither.
     */
    fun addContentEvaluate(requestMap: HashMap<String, Any>) {
        execute(service.postAddEvaluate(requestMap), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(it: ResponseBody) {
                var result = it.string()
                var bean = JsonUtils.json2NormalObject(result, Lucky::class.java)
                if (bean.result && bean.obj != null) {
                    (mView as SquareDetailView).addEvaluateSuccess(bean!!.obj!!)
                } else if (!TextUtils.isEmpty(bean!!.msg)) {
                    mView.onError(bean!!.msg)
                    (mView as SquareDetailView).addEvaluateFailure()
                }
            }

            // Request errors also call addEvaluateFailure after the base observer has handled the
            // error, so the view can reset its input state in both failure paths.
            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as SquareDetailView).addEvaluateFailure()
            }

        }, mProvider)
    }

    /**
     * The clicked View is passed through unchanged so upSuccess can update that same view with the
     * new count.
     */
    fun contentUp(hashMap: HashMap<String, Any>, it: View) {
        mView!!.showDialog()
        execute(service.postUp(hashMap), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                var result = t.string()
                // The keys result, data and message are read with strict JSONObject getters, which
                // throw if a key is missing. For example, {"result":true,"data":5,"message":""}
                // leads to upSuccess(5, it).
                var json = JSONObject(result)
                var up = json.getBoolean("result")
                var data = json.getInt("data")
                var msg = json.getString("message")
                LogUtils.e(json)
                if (up) {
                    (mView as SquareDetailView).upSuccess(data, it)
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        mView.onError(msg)
                    }
                }
            }
        }, mProvider)
    }

    /**
     * This method works the same way as the upload in PublishMessagePresenter: only a successful
     * response with a non-empty path reaches onSuccess, and every other response sends a fixed
     * upload error.
     */
    fun uploadImage(parts: MutableList<MultipartBody.Part>) {
        mView!!.showDialog()
        execute(service.postUploadFile(parts), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(it: ResponseBody) {
                mView.hideDialog()
                var result = it.string()
                var bean = JsonUtils.json2NormalString(result, NormalString::class.java)
                if (bean != null && bean!!.result) {
                    var filePath = bean!!.obj
                    if (!TextUtils.isEmpty(filePath)) {
                        mView.onSuccess(filePath!!.orEmpty())
                        return
                    }
                }
                mView.onError("上传失败")
            }

        }, mProvider)
    }

    /**
     * Each item stores its share tag. A click dismisses the sheet, reads the tag back from the
     * clicked view as an Int, and starts the share.
     */
    fun showShareSelectDialog(content: Content, resouce: Resources) {
        BottomSheetDialog.BottomGridSheetBuilder(mContext).addItem(R.mipmap.icon_more_operation_share_friend, "微信", TAG_SHARE_WECHAT_FRIEND, 0)
                .addItem(R.mipmap.icon_wechat_friend, "朋友圈", TAG_SHARE_WECHAT_MOMENT, 0)
                .addItem(R.mipmap.icon_wechat_favorate, "收藏", TAG_SHARE_WECHAT_FAVORATE, 0)
                .setOnSheetItemClickListener { dialog, itemView ->
                    dialog.dismiss()
                    var tag = itemView.tag as Int
                    shareWeiChat(tag, content, resouce)
                }.build().show()
    }

    private fun shareWeiChat(tag: Int, content: Content, resources: Resources) {
        // The API object is created and registered with the same app id on every share.
        var api: IWXAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")
        var webpage = WXWebpageObject()
        // The shared link points to the web square page for this content. For example, id 42 gives
        // base_lucky_url + "/square.html?port=" + base_lucky_port + "&id=42".
        webpage.webpageUrl = BaseUrls.base_lucky_url + "/square.html?port=" + BaseUrls.base_lucky_port + "&id=" + content.id
        var msg = WXMediaMessage(webpage)
        msg.title = content.title
        msg.description = content.title.toString()
        // When the post has images, the first one is loaded as an 80 by 80 center crop, and the
        // message is sent from the load callback once the thumbnail is ready. Without images, the
        // logo is used as the thumbnail and the message is sent at once.
        if (!content.images.isNullOrEmpty()) {
            Glide.with(mContext)
                    .load("${BaseUrls.base_file_url}${content.images!![0]}")
                    .centerCrop()
                    .into(object : CustomTarget<Drawable>(80, 80) {
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            msg.thumbData = ImageUtils.drawable2Bytes(resource, Bitmap.CompressFormat.PNG)

                            var req = SendMessageToWX.Req()
                            // The current time in milliseconds, as text, serves as the transaction
                            // id for the request.
                            req.transaction = System.currentTimeMillis().toString()
                            req.message = msg
                            // The tag picks the scene: 0 is a chat session, 1 is the timeline and
                            // 2 is favorites. Any other tag leaves the scene at the request's
                            // default.
                            if (tag == TAG_SHARE_WECHAT_FRIEND) {
                                req.scene = SendMessageToWX.Req.WXSceneSession
                            } else if (tag == TAG_SHARE_WECHAT_MOMENT) {
                                req.scene = SendMessageToWX.Req.WXSceneTimeline
                            } else if (tag == TAG_SHARE_WECHAT_FAVORATE) {
                                req.scene = SendMessageToWX.Req.WXSceneFavorite
                            }

                            api.sendReq(req)
                        }
                    })
        } else {
            // The fallback thumbnail is the app logo, scaled to 108 by 108 and encoded as PNG.
            var thumb = BitmapFactory.decodeResource(resources, R.mipmap.logo)
            var bmp = Bitmap.createScaledBitmap(thumb, 108, 108, true)
            msg.thumbData = ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.PNG)

            var req = SendMessageToWX.Req()
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            if (tag == TAG_SHARE_WECHAT_FRIEND) {
                req.scene = SendMessageToWX.Req.WXSceneSession
            } else if (tag == TAG_SHARE_WECHAT_MOMENT) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline
            } else if (tag == TAG_SHARE_WECHAT_FAVORATE) {
                req.scene = SendMessageToWX.Req.WXSceneFavorite
            }

            api.sendReq(req)
        }
    }
}

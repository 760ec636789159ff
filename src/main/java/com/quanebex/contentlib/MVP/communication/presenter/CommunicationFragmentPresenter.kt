/*
 * Presenter behind the communication list fragment that loads content pages and comment pages,
 * posts likes and shares a content item to WeChat. Network calls go through execute with mProvider
 * and report to CommunicationFragmentView. They separate an empty page (showEmpty) from a failed
 * or unparsed one (showNetWorkError). Sharing starts from a bottom sheet whose item tags choose
 * the WeChat scene, then builds a webpage message with a thumbnail and sends it through an API
 * instance registered on the spot.
 */
package com.quanebex.contentlib.MVP.communication.presenter

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.text.TextUtils
import cn.quanebex.dialoglib.bottomSheet.BottomSheetDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.utils.ImageUtils
import com.quanebex.clpc.data.impl.MainServiceImpl
import com.quanebex.contentlib.MVP.communication.view.CommunicationFragmentView
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.Content
import com.quanebex.contentlib.data.domain.ContentEvaluate
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.ResponseBody
import org.json.JSONObject

class CommunicationFragmentPresenter : BasePresenter<CommunicationFragmentView>() {

    private val service = MainServiceImpl()
    /**
     * The tags 0, 1 and 2 are set on the sheet items and matched again in shareWeiChat to pick the
     * scene, so they must stay distinct.
     */
    var TAG_SHARE_WECHAT_FRIEND: Int = 0
        private set
    val TAG_SHARE_WECHAT_MOMENT = 1
    val TAG_SHARE_WECHAT_FAVORATE = 2

    /**
     * A page counts as data only when result is true and its list holds at least one item. A true
     * result with a null obj or zero items shows the empty state, and anything else shows the
     * network error.
     */
    fun getContent(requestMap: HashMap<String, Any>) {
        execute(service.postContentList(requestMap), object : BaseObserver<ResponseBody>(mView) {
            override fun onNext(t: ResponseBody) {
                val result = t.string()
                val page = JsonUtils.json2PageList(result, Content::class.java)


                if (page!= null && page.result) {
                    if (page.obj != null && page.obj.list.size > 0) {
                        mView.setData(page.obj)
                    } else {
                        mView.showEmpty()
                    }
                } else {
                    mView.showNetWorkError()
                }
            }
        }, mProvider)
    }

    /**
     * Uses the same three-way split as getContent, but over ContentEvaluate pages delivered
     * through setEvaluateData.
     */
    fun getEvaluateList(requestMap: HashMap<String, Any>){//获取评论列表
        execute(service.postEvaluateList(requestMap),object :BaseObserver<ResponseBody>(mView){
            override fun onNext(t: ResponseBody) {

                val result = t.string()

                val page = JsonUtils.json2PageList(result, ContentEvaluate::class.java)

                if (page!= null && page.result) {
                    if (page.obj != null && page.obj.list.size > 0) {
                        mView.setEvaluateData(page.obj)
                    } else {
                        mView.showEmpty()
                    }
                } else {
                    mView.showNetWorkError()
                }
            }
        },mProvider)
    }

    //分享到微信(0是好友，1是朋友圈)
    fun showShareSelectDialog(content: Content, resouce: Resources) {
        // Each item carries its tag so the click listener can read it back from itemView.tag as an
        // Int. The dialog is dismissed before the share begins.
        BottomSheetDialog.BottomGridSheetBuilder(mContext)
                .addItem(R.mipmap.icon_more_operation_share_friend, "微信", TAG_SHARE_WECHAT_FRIEND, 0)
                .addItem(R.mipmap.icon_wechat_friend, "朋友圈", TAG_SHARE_WECHAT_MOMENT, 0)
                .addItem(R.mipmap.icon_wechat_favorate, "收藏", TAG_SHARE_WECHAT_FAVORATE, 0)
                .setOnSheetItemClickListener { dialog, itemView ->
                    dialog.dismiss()
                    shareWeiChat(itemView.tag as Int, content, resouce)
                }
                .build().show()
    }

    //分享到微信
    private fun shareWeiChat(tag: Int, content: Content, resources: Resources) {
        // A new API object is created and registered on each share, before the message is built.
        val wxapi = WXAPIFactory.createWXAPI(mContext, "WECHAT_APP_ID")
        wxapi.registerApp("WECHAT_APP_ID")

        val webPage = WXWebpageObject()
        // For content id 42 the link is base_lucky_url + "/square.html?port=" + base_lucky_port +
        // "&id=42".
        webPage.webpageUrl = BaseUrls.base_lucky_url+"/square.html"+"?port="+BaseUrls.base_lucky_port+"&id=" + content.id


        val msg = WXMediaMessage(webPage)
        msg.title = content.title
        // The description wraps the content title in the fixed Chinese invitation text.
        msg.description = "我正在参加【" + content.title + "】，赶快来和我一起参加吧！"

        //得到缩略图
        if (!content.images.isNullOrEmpty()){
            // With images, the first one (base_file_url + images[0]) is loaded asynchronously and
            // the request is sent only from onResourceReady. Without images, the bundled logo is
            // used at once in the else branch.
            Glide.with(mContext).load(BaseUrls.base_file_url+content.images!![0])
                    .centerCrop()//改变图片大小
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // The loaded drawable becomes PNG bytes in thumbData before the
                            // request is built, because the request carries msg with its
                            // thumbnail.
                            msg.thumbData = ImageUtils.drawable2Bytes(resource, Bitmap.CompressFormat.PNG)//设置缩略图

                            val req = SendMessageToWX.Req()
                            // The current time in milliseconds, as a string, serves as the
                            // transaction value of the request.
                            req.transaction = System.currentTimeMillis().toString()
                            req.message = msg
                            // Tag 0 selects the chat session, 1 the Moments timeline and 2
                            // favorites.
                            when (tag) {
                                TAG_SHARE_WECHAT_FRIEND -> req.scene = SendMessageToWX.Req.WXSceneSession
                                TAG_SHARE_WECHAT_MOMENT -> req.scene = SendMessageToWX.Req.WXSceneTimeline//好友朋友圈
                                TAG_SHARE_WECHAT_FAVORATE -> req.scene = SendMessageToWX.Req.WXSceneFavorite//好友收藏
                            }
                            wxapi.sendReq(req)
                        }

                        // Nothing from the loaded drawable is kept, so there is nothing to release
                        // here.
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
        }else{
            // The logo bitmap is scaled to 108 by 108 pixels with filtering and then PNG-encoded
            // as the thumbnail.
            val thumb = BitmapFactory.decodeResource(resources, R.mipmap.logo)//填入ICON图标
            val thumbBmp = Bitmap.createScaledBitmap(thumb, 108, 108, true)
            msg.thumbData = ImageUtils.bitmap2Bytes(thumbBmp, Bitmap.CompressFormat.PNG)//设置缩略图

            val req = SendMessageToWX.Req()
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            when (tag) {
                TAG_SHARE_WECHAT_FRIEND -> req.scene = SendMessageToWX.Req.WXSceneSession
                TAG_SHARE_WECHAT_MOMENT -> req.scene = SendMessageToWX.Req.WXSceneTimeline//好友朋友圈
                TAG_SHARE_WECHAT_FAVORATE -> req.scene = SendMessageToWX.Req.WXSceneFavorite//好友收藏
            }
            wxapi.sendReq(req)
        }

    }
    /**
     * 点赞
     */
    fun contentUp(hashMap:HashMap<String,Any>){

        execute(service.postUp(hashMap),object :BaseObserver<ResponseBody>(mView){
            override fun onNext(t: ResponseBody) {
                val result = t.string()

                // The reply is parsed directly with JSONObject rather than through JsonUtils. It
                // reads the boolean result, the message string and data as an int.
                val json = JSONObject(result)

                val status = json.getBoolean("result")
                val isDataNull = json.isNull("data")
                val msg = json.getString("message")
                // thumbup stays -1 when data is null or absent, because isNull is true for both,
                // so a success without a count reaches the view as -1.
                var thumbup = -1
                if (!isDataNull){
                    thumbup = json.getInt("data")
                }

                if (status){
                    mView.onSuccess(thumbup)
                }else{
                    // On failure the view hears of it only when message is non-empty.
                    if (!TextUtils.isEmpty(msg)){
                        mView.onError(msg)
                    }
                }
            }
        },mProvider)
    }
}

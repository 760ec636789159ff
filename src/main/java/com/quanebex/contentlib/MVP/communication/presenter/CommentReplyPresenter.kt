/*
 * Presenter for a comment-reply screen that loads a page of replies, posts a new evaluation and
 * uploads comment images, each through the shared MainServiceImpl and execute with mProvider.
 * Every response body is read once as a string and parsed by JsonUtils into a page wrapper or a
 * string wrapper. Only the parsed result flag, payload and message decide which CommentReplyView
 * callback, if any, is called.
 */
package com.quanebex.contentlib.MVP.communication.presenter

import android.text.TextUtils
import com.rensatra.baselib.data.domain.NormalString
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.clpc.data.impl.MainServiceImpl
import com.quanebex.contentlib.MVP.communication.view.CommentReplyView
import com.quanebex.contentlib.data.domain.ContentEvaluate
import com.quanebex.contentlib.data.domain.Reply
import okhttp3.MultipartBody
import okhttp3.ResponseBody

class CommentReplyPresenter:BasePresenter<CommentReplyView>() {

    private val service = MainServiceImpl()

    /**
     * Replies come back as a page of Reply. Only a true result with a non-null obj reaches the
     * view; a false result, a null obj or an unparseable body leaves the view untouched.
     */
    fun getCommentEvaluateList(requestMap:HashMap<String,Any>){
        execute(service.postCommentEvaluateList(requestMap),object : BaseObserver<ResponseBody>(mView){
            override fun onNext(t: ResponseBody) {
                val result = t.string()
                LogUtils.e(result)
               val pageList = JsonUtils.json2PageList(result,Reply::class.java)

               if (pageList!=null){
                   if (pageList.result && pageList.obj!=null){
                       (mView as CommentReplyView).setEvaluateList(pageList.obj)
                   }
               }
            }
        },mProvider)
    }

    fun addContentEvaluate(requestMap:HashMap<String,Any>){
        execute(service.postAddEvaluate(requestMap),object :BaseObserver<ResponseBody>(mView){
            override fun onNext(t: ResponseBody) {
                val result = t.string()
                LogUtils.e(result)
                // The body is parsed as a page of ContentEvaluate only to read result, obj and
                // msg. The saved evaluation itself is not passed to the view.
                val pageList = JsonUtils.json2PageList(result,ContentEvaluate::class.java)

                if (pageList!=null){
                    if (pageList.result && pageList.obj!=null){
                        (mView as CommentReplyView).addEvaluateSuccess()
                    }else if (!TextUtils.isEmpty(pageList.msg)){
                        // An error is shown only when the server sent a non-empty message, so a
                        // failed add with an empty msg stays silent.
                        mView.onError(pageList.msg)
                    }
                }
            }
        },mProvider)
    }
    /**
     * 评论多图上传
     */
    fun uploadImage(parts:List<MultipartBody.Part>){
        // The progress dialog opens before the request is made and closes at the start of onNext,
        // before the body is parsed.
        mView.showDialog()
        execute(service.postUploadFile(parts),object :BaseObserver<ResponseBody>(mView){
            override fun onNext(t: ResponseBody) {
                mView.hideDialog()
                val result =t.string()
                val normalString = JsonUtils.json2NormalString(result,NormalString::class.java)
                // Success needs both a true result and a non-empty obj; any other upload result
                // reaches the view as an error.
                if (normalString!=null && normalString.result){
                    val obj = normalString.obj
                    if (!TextUtils.isEmpty(obj)){
                        // obj is the string the server returned for the uploaded parts, and it is
                        // handed to the view unchanged.
                        mView.onSuccess(obj!!)
                        return
                    }
                }
                mView.onError("上传失败")
            }
        },mProvider)
    }
}

/*
 * Maps each content operation to a relative server path and sends it through the shared network
 * layer. Each map-based method fetches the RetrofitFactory instance, creates a BaseService on that
 * call, and passes its fixed path plus the caller's map to postMapByAny. The file upload is the
 * one exception: it uses RetrofitFactoryFile and uploadFiles with multipart parts. No method
 * subscribes, sets schedulers or inspects the map, so threading and parameter contents are left to
 * the caller.
 */
package com.quanebex.contentlib.data.impl

import com.quanebex.baselib.network.BaseService
import com.quanebex.baselib.network.RetrofitFactory
import com.quanebex.baselib.network.RetrofitFactoryFile
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import java.util.HashMap

/**
 * A Kotlin object, so all callers share one instance; it holds no fields, and each call builds its
 * service from the factory.
 */
object ContentRepository {
    /**
     * 内容列表
     */
    fun postContentList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        // The path string is the only thing that differs between the map-based methods; changing
        // an endpoint means editing just this literal.
        return RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("content/listContentPage", requestMap)
    }

    /**
     * 内容详情
     */
    fun postContentDetail(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("content/findContentById", requestMap)
    }

    /**
     * 举报
     */
    fun postContentReport(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("report/save", requestMap)
    }

    /**
     * 是否注册
     */
    fun postContentRegister(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        // Sends to "register/register", the same path postRegister uses, so the two methods issue
        // identical requests for the same map.
        return RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("register/register", requestMap)
    }

    /**
     * 收藏
     */
    fun postCollect(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("collectContent/collect", requestMap)
    }

    /**
     * 点赞
     */
    fun postUp(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("likeContent/like", requestMap)
    }

    /**
     * 所有评论列表
     */
    fun postEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        // Targets the paged comment list, while postContentEvaluateList below targets the tree of
        // comments for one content.
        return RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("contentComment/listCommentPage", requestMap)
    }

    /**
     * 添加评论
     */
    fun postAddEvaluate(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("contentComment/save", requestMap)
    }

    /**
     * 对内容树形评论列表
     */
    fun postContentEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("contentComment/selectTreeByContentId", requestMap)
    }

    /**
     * 根据评论id获取回复列表
     */
    fun postCommentEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("contentComment/selectReplyBycommentId", requestMap)
    }

    /**
     * 根据模型ID获取请求参数
     */
    fun postModelById(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("modelItem/listItemByModelIdAndType", requestMap)
    }

    /**
     * 内容类型列表
     */
    fun postCommunicatModelById(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("contentType/listContentType", requestMap)
    }

    /**
     * 文件上传 "cec-file/oss/upload"
     */
    fun postUploadFile(parts: List<MultipartBody.Part>): Observable<ResponseBody> {
        // Goes through RetrofitFactoryFile rather than RetrofitFactory, so upload requests can be
        // configured separately from the other calls. Each entry in parts is sent as one multipart
        // part.
        return RetrofitFactoryFile.getInstance().create(BaseService::class.java).uploadFiles("cec-file/oss/upload", parts)
    }

    /**
     * 注册
     */
    fun postRegister(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        // Same endpoint as postContentRegister.
        return RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("register/register", requestMap)
    }

    /**
     * 发表or编辑
     */
    fun addEditContent(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        // One endpoint, "content/save", serves both new posts and edits; which one happens depends
        // only on what the caller puts in the map.
        return RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("content/save", requestMap)
    }

}

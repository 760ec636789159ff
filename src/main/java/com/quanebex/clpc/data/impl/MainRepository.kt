package com.quanebex.clpc.data.impl

import com.quanebex.baselib.network.BaseService
import com.quanebex.baselib.network.RetrofitFactory
import com.quanebex.baselib.network.RetrofitFactoryFile

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

/**
 * Each call builds a fresh BaseService from the shared Retrofit instance. Each method returns the
 * raw response body, and callers parse it.
 */
object MainRepository {

    fun postContentList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("content/listContentPage", requestMap)
    }

    fun postContentDetail(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("content/findContentById", requestMap)
    }

    /**
     * requestMap is posted as-is, so key names must match what the endpoint expects.
     */
    fun postContentReport(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("report/save", requestMap)
    }

    /**
     * Uses the same endpoint as postRegister; both methods send identical requests.
     */
    fun postContentRegister(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("register/register", requestMap)
    }

    fun postCollect(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("collectContent/collect", requestMap)
    }

    fun postUp(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("likeContent/like", requestMap)
    }

    fun postEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("contentComment/listCommentPage", requestMap)
    }

    fun postAddEvaluate(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("contentComment/save", requestMap)
    }

    fun postContentEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("contentComment/selectTreeByContentId", requestMap)
    }

    fun postCommentEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("contentComment/selectReplyBycommentId", requestMap)
    }

    fun postModelById(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("modelItem/listItemByModelIdAndType", requestMap)
    }

    fun postCommunicatModelById(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("contentType/listContentType", requestMap)
    }

    /**
     * Uploads go through RetrofitFactoryFile, not RetrofitFactory, so they can be configured
     * differently from the map posts.
     */
    fun postUploadFile(parts: List<MultipartBody.Part>): Observable<ResponseBody> {
        return RetrofitFactoryFile.instance.create(BaseService::class.java).uploadFiles("file/upload/upload", parts)
    }

    /**
     * Same endpoint as postContentRegister; changing one path leaves the other unchanged.
     */
    fun postRegister(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("register/register", requestMap)
    }

    fun addEditContent(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("content/save", requestMap)
    }
}

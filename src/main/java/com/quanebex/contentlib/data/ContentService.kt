/*
 * Declares the content module's network operations: listing and showing content, reporting,
 * registration, collecting, liking, comments and replies, model item lookups, content types, file
 * upload and publishing or editing. Every operation except upload takes a string-keyed parameter
 * map and returns an RxJava Observable of the raw ResponseBody, so callers parse the response
 * themselves. Upload takes multipart parts instead of a map.
 */
package com.quanebex.contentlib.data

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import java.util.HashMap

/**
 * Callers depend on this interface rather than on the singleton repository. The one implementation
 * shown, ContentServiceImpl, forwards each call unchanged.
 */
interface ContentService {

    /**
     * 内容列表
     */
    fun postContentList(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 内容详情
     */
    fun postContentDetail(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 举报
     */
    fun postContentReport(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 是否注册
     */
    fun postContentRegister(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 收藏
     */
    fun postCollect(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 点赞
     */
    fun postUp(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 所有评论列表
     */
    fun postEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 添加评论
     */
    fun postAddEvaluate(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 对内容树形评论列表
     */
    fun postContentEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 根据评论id获取回复列表
     */
    fun postCommentEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 根据模型ID获取请求参数
     */
    fun postModelById(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 内容类型列表
     */
    fun postCommunicatModelById(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 文件上传
     */
    fun postUploadFile(parts: List<MultipartBody.Part>): Observable<ResponseBody>

    /**
     * 注册
     */
    fun postRegister(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 发表or编辑
     */
    fun addEditContent(requestMap: HashMap<String, Any>): Observable<ResponseBody>
}

/*
 * Implements ContentService by forwarding every method to the same-named function on the
 * ContentRepository singleton. The parameter map or parts list and the returned Observable pass
 * through untouched, so request building stays in the repository. The overrides are listed in a
 * different order from the interface, and all fifteen of its methods are covered.
 */
package com.quanebex.contentlib.data.impl

import com.quanebex.contentlib.data.ContentService
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import java.util.HashMap

/**
 * Holds no state, so any number of instances behave the same.
 */
class ContentServiceImpl : ContentService {
    /**
     * Each override below is a one-line delegation; adding an operation means adding it to the
     * interface, the repository and here.
     */
    override fun postCommentEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody> = ContentRepository.postCommentEvaluateList(requestMap)

    override fun postCommunicatModelById(requestMap: HashMap<String, Any>): Observable<ResponseBody> = ContentRepository.postCommunicatModelById(requestMap)

    override fun addEditContent(requestMap: HashMap<String, Any>): Observable<ResponseBody> = ContentRepository.addEditContent(requestMap)

    /**
     * Forwards to the repository's postRegister, which posts to the same path as
     * postContentRegister.
     */
    override fun postRegister(requestMap: HashMap<String, Any>): Observable<ResponseBody> = ContentRepository.postRegister(requestMap)

    override fun postModelById(requestMap: HashMap<String, Any>): Observable<ResponseBody> = ContentRepository.postModelById(requestMap)

    override fun postContentReport(requestMap: HashMap<String, Any>): Observable<ResponseBody> = ContentRepository.postContentReport(requestMap)

    override fun postContentRegister(requestMap: HashMap<String, Any>): Observable<ResponseBody> = ContentRepository.postContentRegister(requestMap)

    override fun postCollect(requestMap: HashMap<String, Any>): Observable<ResponseBody> = ContentRepository.postCollect(requestMap)

    override fun postUp(requestMap: HashMap<String, Any>): Observable<ResponseBody> = ContentRepository.postUp(requestMap)

    override fun postEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody> = ContentRepository.postEvaluateList(requestMap)

    override fun postAddEvaluate(requestMap: HashMap<String, Any>): Observable<ResponseBody> = ContentRepository.postAddEvaluate(requestMap)

    override fun postContentEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody> = ContentRepository.postContentEvaluateList(requestMap)

    override fun postContentDetail(requestMap: HashMap<String, Any>): Observable<ResponseBody> = ContentRepository.postContentDetail(requestMap)

    override fun postContentList(requestMap: HashMap<String, Any>): Observable<ResponseBody> = ContentRepository.postContentList(requestMap)

    /**
     * The one override that takes multipart parts instead of a map; it reaches the repository's
     * upload, which uses the separate file factory.
     */
    override fun postUploadFile(parts: List<MultipartBody.Part>): Observable<ResponseBody> = ContentRepository.postUploadFile(parts)

}

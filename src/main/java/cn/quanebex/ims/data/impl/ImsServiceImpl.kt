/*
 * Implements ImsService by passing each call straight to the matching ImsRepository method with
 * the same arguments. It adds no caching, threading or error handling, so the returned Observable
 * is exactly the repository's. Code typed against ImsService therefore reaches the network only
 * through ImsRepository.
 */
package cn.quanebex.ims.data.impl

import cn.quanebex.ims.data.ImsService

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

class ImsServiceImpl : ImsService {

    override fun getErrorHandleInfo(malfunctionId: String): Observable<ResponseBody> {
        return ImsRepository.getErrorDetailHandle(malfunctionId)
    }

    override fun getErrorReview(malfunctionId: String): Observable<ResponseBody> {
        return ImsRepository.getErrorDetailReview(malfunctionId)
    }

    override fun getErrorDetail(malfunctionId: String): Observable<ResponseBody> {
        return ImsRepository.getErrorDetail(malfunctionId)
    }

    override fun getDevice(deviceId: String): Observable<ResponseBody> {
        return ImsRepository.getDevice(deviceId)
    }

    /**
     * isFirstSubmit is passed through unchanged and still chooses between the add and edit
     * endpoints inside ImsRepository.submitError.
     */
    override fun submitError(
        isFirstSubmit: Boolean,
        requestMap: HashMap<String, Any>
    ): Observable<ResponseBody> {
        return ImsRepository.submitError(isFirstSubmit, requestMap)
    }

    override fun getProject(): Observable<ResponseBody> {
        return ImsRepository.getProject()
    }

    /**
     * The interface's getArea maps to the repository's getAreas, with the arguments kept in the
     * same order, projectId first.
     */
    override fun getArea(projectId: String, parentId: String): Observable<ResponseBody> {
        return ImsRepository.getAreas(projectId, parentId)
    }

    override fun getErrorList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return ImsRepository.getErrorList(requestMap)
    }

    override fun postEvaluate(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return ImsRepository.postEvaluate(requestMap)
    }

    override fun postUploadFile(parts:List<MultipartBody.Part>): Observable<ResponseBody> {
        return ImsRepository.postUploadFile(parts)
    }
}

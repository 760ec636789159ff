/*
 * Declares the fault-repair calls the app makes: reading a fault's handling info and detail,
 * looking up devices, projects and areas, listing and submitting faults, posting evaluations and
 * uploading files. Each returns the raw response body as an RxJava Observable, leaving parsing to
 * the caller.
 */
package cn.quanebex.ims.data

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

/**
 * IMS 故障报修接口
 */
interface ImsService {

    fun getErrorHandleInfo(malfunctionId: String): Observable<ResponseBody>

    fun getErrorReview(malfunctionId: String): Observable<ResponseBody>

    fun getErrorDetail(malfunctionId: String): Observable<ResponseBody>

    fun getDevice(deviceId: String): Observable<ResponseBody>

    fun submitError(isFirstSubmit: Boolean, requestMap: HashMap<String, Any>): Observable<ResponseBody>

    fun getProject(): Observable<ResponseBody>

    fun getArea(projectId: String, parentId: String): Observable<ResponseBody>

    fun getErrorList(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    fun postEvaluate(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    fun postUploadFile(parts: List<MultipartBody.Part>): Observable<ResponseBody>
}

/*
 * Implements MainService by forwarding every call, with its arguments unchanged, to the
 * MainRepository method of the same name. It adds no state, checks, threading or error handling.
 * Each override returns the repository's Observable as is, so subscription and failures stay with
 * the caller. A new MainService method needs both a repository method and a forwarding override
 * here. Changes to paths or request keys belong in MainRepository, not in this class.
 */
package com.quanebex.clpc.data.impl

import com.quanebex.clpc.data.MainService

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

/**
 * Holds no fields, so any number of instances behave identically and can share the repository
 * object.
 */
class MainServiceImpl : MainService {


    override fun postCommentEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postCommentEvaluateList(requestMap)
    }

    override fun postCommunicatModelById(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postCommunicatModelById(requestMap)
    }

    override fun addEditContent(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.addEditContent(requestMap)
    }

    /**
     * Reaches the same register/register path as postContentRegister below, so the two overrides
     * lead to identical requests.
     */
    override fun postRegister(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postRegister(requestMap)
    }

    override fun postModelById(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postModelById(requestMap)
    }

    override fun postContentReport(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postContentReport(requestMap)
    }

    override fun postContentRegister(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postContentRegister(requestMap)
    }

    override fun postCollect(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postCollect(requestMap)
    }

    override fun postUp(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postUp(requestMap)
    }

    override fun postEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postEvaluateList(requestMap)
    }

    override fun postAddEvaluate(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postAddEvaluate(requestMap)
    }

    override fun postContentEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postContentEvaluateList(requestMap)
    }

    override fun postContentDetail(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postContentDetail(requestMap)
    }

    override fun postContentList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postContentList(requestMap)
    }

    /**
     * Uploads go through MainRepository.postUploadFile, which uses RetrofitFactoryFile rather than
     * the factory behind the map-based calls.
     */
    override fun postUploadFile(parts: List<MultipartBody.Part>): Observable<ResponseBody> {
        return MainRepository.postUploadFile(parts)
    }

    /**
     * The city is passed along as is; an empty or odd string reaches the request map unchanged.
     */
    override fun getWeatherInfo(city: String): Observable<ResponseBody> {
        return MainRepository.getWeatherInfo(city)
    }

    override fun getMyhomeMenusList(): Observable<ResponseBody> {
        return MainRepository.getMyhomeMenusList()
    }

    /**
     * MainRepository hands this on to WorkRepository, so the call ends up in entrancelib's code.
     */
    override fun getOpenCode(): Observable<ResponseBody> {
        return MainRepository.getOpenCode()
    }

    override fun getEnergyToken(): Observable<ResponseBody> {
        return MainRepository.getEnergyToken()
    }

    /**
     * Goes to face/upload, while postUploadFile goes to file/upload/upload, so the two upload
     * overrides are not interchangeable.
     */
    override fun uploadImg(parts: List<MultipartBody.Part>): Observable<ResponseBody> {
        return MainRepository.uploadImg(parts)
    }

}

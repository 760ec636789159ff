/*
 * Sends each feature request to one server path and hands back the raw ResponseBody stream,
 * leaving parsing to the caller. Most methods pass the caller's map unchanged to
 * BaseService.postMapByAny on a service obtained from RetrofitFactory. File and face uploads use
 * RetrofitFactoryFile with uploadFiles instead. The home-page calls build their path under
 * iot/redirect with a BaseUrls segment. The object keeps no fields, and create is called again for
 * every request.
 */
package com.quanebex.clpc.data.impl

import com.quanebex.baselib.network.BaseService
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.RetrofitFactory
import com.quanebex.baselib.network.RetrofitFactoryFile
import com.quanebex.entrancelib.data.impl.WorkRepository

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

object MainRepository {

    /**
     * The map goes to content/listContentPage exactly as given, so any paging or filter keys must
     * already be in it.
     */
    fun postContentList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("content/listContentPage", requestMap)
    }

    fun postContentDetail(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("content/findContentById", requestMap)
    }

    fun postContentReport(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("report/save", requestMap)
    }

    /**
     * Targets register/register, the same path postRegister uses, so the two methods send
     * identical requests for the same map.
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

    /**
     * This is one of three comment calls: a paged list here, a per-content tree at 51 and replies
     * to one comment at 55, each keyed by whatever the map holds.
     */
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

    /**
     * The map is sent unchanged, so the model id and type keys this path needs must be supplied by
     * the caller.
     */
    fun postModelById(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("modelItem/listItemByModelIdAndType", requestMap)
    }

    fun postCommunicatModelById(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("contentType/listContentType", requestMap)
    }

    /**
     * Multipart parts go through RetrofitFactoryFile rather than RetrofitFactory; part names and
     * media types are sent exactly as the caller built them.
     */
    fun postUploadFile(parts: List<MultipartBody.Part>): Observable<ResponseBody> {
        return RetrofitFactoryFile.instance.create(BaseService::class.java).uploadFiles("file/upload/upload", parts)
    }

    fun postRegister(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("register/register", requestMap)
    }

    /**
     * Add and edit share content/save, so the map alone decides which one the request is.
     */
    fun addEditContent(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactory.instance.create(BaseService::class.java).postMapByAny("content/save", requestMap)
    }

    // ------------------ 我的家：物联网平台，应答为 success/message/obj -------------------------
    fun getWeatherInfo(city: String): Observable<ResponseBody> {
        // The map is built here so callers pass only the city; it holds a single entry under the
        // key city, and the string is not checked.
        val requestMap = HashMap<String, Any>()
        requestMap["city"] = city
        // BaseUrls.ICS_COMMON is spliced into the path, so changing that constant moves the
        // target; getMapByAny is used here instead of a POST.
        return RetrofitFactory.instance.create(BaseService::class.java).getMapByAny("iot/redirect/${BaseUrls.ICS_COMMON}/weather/getWeather", requestMap)
    }

    fun getMyhomeMenusList(): Observable<ResponseBody> {
        // No parameters are sent; the request consists only of the path built with BaseUrls.ICS.
        return RetrofitFactory.instance.create(BaseService::class.java).get("iot/redirect/${BaseUrls.ICS}/common/getMyMenus")
    }

    /**
     * The visitor module's call: the same devices and open code that entrancelib shows.
     */
    fun getOpenCode(): Observable<ResponseBody> = WorkRepository.getOpenCode()

    /**
     * The energy mini-program's token, asked for like the fault desk's (ZXingRepository.getSaaSCookie).
     */
    fun getEnergyToken(): Observable<ResponseBody> {
        // postBody is given only a path, so no request map accompanies the token request.
        return RetrofitFactory.instance.create(BaseService::class.java).postBody("energy/appletToken")
    }

    /**
     * Face photos go to the face service beside the file server (BaseUrls.base_face_img), which
     * answers {"code": 200} on success.
     */
    fun uploadImg(parts: List<MultipartBody.Part>): Observable<ResponseBody> {
        // Uses the same file factory as postUploadFile but a different path, face/upload instead
        // of file/upload/upload.
        return RetrofitFactoryFile.instance.create(BaseService::class.java).uploadFiles("face/upload", parts)
    }
}

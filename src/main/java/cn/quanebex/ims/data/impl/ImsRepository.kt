/*
 * Builds the app's HTTP requests to the IMS back end through Retrofit and returns each as an
 * RxJava Observable of the raw ResponseBody, leaving parsing to subscribers. Each method gets a
 * BaseService from RetrofitFactoryIMS, except file upload, which uses RetrofitFactoryFile. It
 * fills a HashMap of request parameters and picks an endpoint path. Some calls add a userId read
 * from SPStaticUtils, so that value must be stored before they run.
 */
package cn.quanebex.ims.data.impl

import com.quanebex.baselib.network.BaseService
import com.quanebex.baselib.network.RetrofitFactoryFile
import com.quanebex.baselib.network.RetrofitFactoryIMS
import com.quanebex.baselib.utils.SPStaticUtils

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

object ImsRepository {

    /**
     * Queries the region tree for one project, with both ids sent as plain string parameters.
     */
    fun getAreas(projectId:String,parentId:String): Observable<ResponseBody> {
        val requestMap = HashMap<String, Any>()
        requestMap["projectId"]=projectId
        requestMap["parentId"]=parentId
        return RetrofitFactoryIMS.getInstance().create(BaseService::class.java)
            .getMapByAny("front/region/newTree.web", requestMap)
    }

    /**
     * The malfunction id is sent under the key errorId, here and in the two methods that follow.
     */
    fun getErrorDetailHandle(malfunctionId: String): Observable<ResponseBody> {
        val requestMap = HashMap<String, Any>()
        requestMap["errorId"] = malfunctionId
        return RetrofitFactoryIMS.getInstance().create(BaseService::class.java)
            .getMapByAny("front/malfunction/handle.web", requestMap)
    }

    fun getErrorDetailReview(malfunctionId: String): Observable<ResponseBody> {
        val requestMap = HashMap<String, Any>()
        requestMap["errorId"] = malfunctionId
        return RetrofitFactoryIMS.getInstance().create(BaseService::class.java)
            .getMapByAny("front/malfunction/valuation.web", requestMap)
    }

    fun getErrorDetail(malfunctionId: String): Observable<ResponseBody> {
        val requestMap = HashMap<String, Any>()
        requestMap["errorId"] = malfunctionId
        // The userId is read from stored preferences when the call is made, not passed in by the
        // caller.
        requestMap["userId"] = SPStaticUtils.getString("userId")
        return RetrofitFactoryIMS.getInstance().create(BaseService::class.java)
            .getMapByAny("front/malfunction/newMalfunction.web", requestMap)
    }

    fun getProject(): Observable<ResponseBody> {
        return RetrofitFactoryIMS.getInstance().create(BaseService::class.java)
            .get("front/project/allList.web")
    }


    fun getDevice(deviceId: String): Observable<ResponseBody> {
        val requestMap = HashMap<String, Any>()
        requestMap["id"] = deviceId
        requestMap["userId"] = SPStaticUtils.getString("userId")
        return RetrofitFactoryIMS.getInstance().create(BaseService::class.java)
            .getMapByAny("front/device/device.web", requestMap)
    }


    /**
     * isFirstSubmit picks the endpoint: true posts to newAdd.web and false posts to newEdit.web.
     * The same requestMap is sent unchanged either way.
     */
    fun submitError(
        isFirstSubmit: Boolean,
        requestMap: HashMap<String, Any>
    ): Observable<ResponseBody> {
        return if (isFirstSubmit) {
            RetrofitFactoryIMS.getInstance().create(BaseService::class.java)
                .postMapByAny("front/malfunction/newAdd.web", requestMap)
        } else {
            RetrofitFactoryIMS.getInstance().create(BaseService::class.java)
                .postMapByAny("front/malfunction/newEdit.web", requestMap)
        }
    }

    /**
     * The caller supplies every filter and paging key, and nothing is added here.
     */
    fun getErrorList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactoryIMS.getInstance().create(BaseService::class.java)
            .getMapByAny("front/malfunction/newPageList.web", requestMap)
    }

    fun postEvaluate(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitFactoryIMS.getInstance().create(BaseService::class.java)
            .postMapByAny("front/malfunction/newValuation.web", requestMap)
    }
    /**
     * Uses the separate file factory, so uploads go to whatever base URL that factory is
     * configured with rather than the IMS one.
     */
    fun postUploadFile(parts: List<MultipartBody.Part>):Observable<ResponseBody> {
        return RetrofitFactoryFile.getInstance().create(BaseService::class.java)
            .uploadFiles("file/upload/upload",parts)
    }
}

/*
 * Wraps the app's remote endpoints as one-line calls. Each call builds a relative path, optionally
 * adds a body, and passes both to a BaseService proxy from a Retrofit factory. Every path except
 * the menu call starts with "iot/redirect/" followed by one of the BaseUrls segments, so the
 * segment chosen decides which service receives the request. No method holds state or parses
 * results: each returns Observable<ResponseBody>, and the caller subscribes and decodes the raw
 * body. The methods do not depend on one another, so they need no call order.
 */
package com.quanebex.entrancelib.data.impl

import com.quanebex.baselib.network.BaseService
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.RetrofitFactory
import com.quanebex.baselib.network.RetrofitFactoryFile
import com.quanebex.baselib.network.domain.RequestData
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody

/**
 * Declared as an object with no fields, so methods are called as WorkRepository.x(...) with no
 * instance and share nothing between calls here. Every call runs
 * getInstance().create(BaseService::class.java) afresh, so any reuse of clients or proxies is up
 * to the factory.
 */
object WorkRepository {

    /**
     * Only this method uses RetrofitFactoryFile instead of RetrofitFactory, and only it uses the
     * ICS_FILE segment. The parts list goes to uploadFiles unchanged, so the caller must build
     * each MultipartBody.Part beforehand; an empty list is passed on as-is.
     */
    fun postUploadFile(
        parts: MutableList<MultipartBody.Part>
    ): Observable<ResponseBody> = RetrofitFactoryFile.getInstance().create(BaseService::class.java).uploadFiles("iot/redirect/${BaseUrls.ICS_FILE}/oss/upload",parts)

    /**
     * 获取筛选后的所有灯杆
     */
    fun getAllLight(
        requestMap: RequestData
    ): Observable<ResponseBody> =
        RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/light/getPositions", requestMap)

    /**
     * Methods taking a HashMap wrap it in RequestData here, while methods taking RequestData
     * expect the caller to have wrapped it already. createGroup posts to "creatOrEditGroup",
     * spelled exactly so in the path. editGroup posts to "updateGroup".
     */
    fun createGroup(requestMap: HashMap<String, Any>): Observable<ResponseBody> =
        RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/group/creatOrEditGroup", RequestData(requestMap))

    fun editGroup(requestMap: HashMap<String, Any>): Observable<ResponseBody> =
        RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/group/updateGroup", RequestData(requestMap))

    /**
     * groupId is interpolated into the path with no encoding, e.g. delGroup("42") requests
     * ".../group/deleteGroup/42"; a value containing "/" would add extra path segments. This is
     * the only method that goes through BaseService.delete.
     */
    fun delGroup(groupId: String): Observable<ResponseBody> =
        RetrofitFactory.getInstance().create(BaseService::class.java).delete("iot/redirect/${BaseUrls.ICS}/group/deleteGroup/$groupId")

    fun postCollect(requestMap: HashMap<String, Any>): Observable<ResponseBody> =
        RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/common/setCollect", RequestData(requestMap))

    fun getAllDoor(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/entrance/getDoorsInfo", requestMap)

    /**
     * A no-argument GET whose whole request is the fixed path, so nothing the caller supplies can
     * change what is fetched; the same holds for getOpenCode, updateOpenCode and getHVACHomeInfo.
     */
    fun getAllGroup(): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).get("iot/redirect/${BaseUrls.ICS}/group/getAllGroupAndDevice")

    fun getAllVideo(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/monitor/getPositions", requestMap)

    fun getCollectDoor(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/entrance/getMyDoorsInfo", requestMap)

    fun getCollectVideo(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/monitor/getMyPositions", requestMap)

    fun getCollectLight(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/light/getMyPositions", requestMap)

    /**
     * commonISRT and commonLightISRT both post a wrapped map but to different services. The first
     * goes under ICS_COMMON at "isrt/platform", the second under ICS at "common/platform", so
     * choosing the wrong one sends the request to another backend.
     */
    fun commonISRT(requestMap: HashMap<String, Any>): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS_COMMON}/isrt/platform", RequestData(requestMap))

    fun commonLightISRT(requestMap: HashMap<String, Any>): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/common/platform", RequestData(requestMap))

    /**
     * getVideoURL and getSystemArea also route through ICS_COMMON rather than ICS.
     */
    fun getVideoURL(requestMap: HashMap<String, Any>): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS_COMMON}/video/getRtmpUrl",RequestData(requestMap))

    fun getSystemArea(requestMap: HashMap<String, Any>): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS_COMMON}/mapInfo/systemArea",RequestData(requestMap))

    fun getOpenCode(): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).get("iot/redirect/${BaseUrls.ICS}/visitor/getDevicesAndOpenCode")

    fun updateOpenCode(): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).get("iot/redirect/${BaseUrls.ICS}/visitor/updateQrCode")

    /**
     * Uses postDataBody rather than postBody, and each method is tied to one of the two. Moving an
     * endpoint between them changes which BaseService call sends it.
     */
    fun openGroup(requestMap:RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postDataBody("iot/redirect/${BaseUrls.ICS}/group/openAndCloseGroupLight",requestMap)

    /**
     * Only getAllScene routes through ICS_TEST, so the scene list comes from the service that
     * segment selects, not from ICS.
     */
    fun getAllScene(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postDataBody("iot/redirect/${BaseUrls.ICS_TEST}/scene/list",requestMap)

    fun getVisitorHistory(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/visitor/getVisitorsList",requestMap)

    fun getVisitor(requestMap: HashMap<String, Any>): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/visitor/addVisitorApply",RequestData(requestMap))

    fun getHVACHomeInfo(): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).get("iot/redirect/${BaseUrls.ICS}/hvac/overview")

    /**
     * regionId becomes the last path segment, e.g. getHVACModelList("r1") requests
     * ".../hvac/getSystemModel/r1". getModelDetail appends modelId after regionId on the same
     * base.
     */
    fun getHVACModelList(regionId: String): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).get("iot/redirect/${BaseUrls.ICS}/hvac/getSystemModel/$regionId")

    fun getReservationInfo(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/hvac/getReservationInfo",requestMap)

    /**
     * cancelOnTime and addOnTime post to "hvac/cancelTimer" and "hvac/addTimer". Which timer is
     * affected depends entirely on what the caller puts in RequestData.
     */
    fun cancelOnTime(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/hvac/cancelTimer",requestMap)

    fun addOnTime(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/hvac/addTimer",requestMap)

    /**
     * controlAllHVAC posts to "batchPlatformControl" and controlSingleHVAC to "platformControl".
     * Only the path differs, so the batch-or-single choice is made solely by which method is
     * called.
     */
    fun controlAllHVAC(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/hvac/batchPlatformControl",requestMap)

    fun controlSingleHVAC(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/hvac/platformControl",requestMap)

    fun getHVACCollect(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/hvac/listMyCollectHvac",requestMap)

    fun getHVACList(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/hvac/listHvac", requestMap)

    fun getModelDetail(regionId: String,modelId: String): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).get("iot/redirect/${BaseUrls.ICS}/hvac/getSystemModel/$regionId/$modelId")

    fun openModel(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/hvac/setToCurrentModel",requestMap)

    /**
     * The four lift calls share the ICS "lift/" prefix and all use postBody with a caller-built
     * RequestData.
     */
    fun getElevatorInfo(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/lift/liftInfo",requestMap)

    fun getElevatorState(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/lift/statusInfo",requestMap)

    fun getElevatorOrderInfo(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/lift/orderInfo",requestMap)

    fun addElevatorOrder(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/lift/order",requestMap)

    /**
     * Posts to the same ICS_COMMON "mapInfo/systemArea" path as getSystemArea, so both methods
     * reach one endpoint and differ only in the map the caller passes.
     */
    fun getLightArea(requestMap: HashMap<String, Any>): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS_COMMON}/mapInfo/systemArea",RequestData(requestMap))

    fun closeAreaLight(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/light/regionalSwitch",requestMap)

    fun getLightInfo(requestMap: HashMap<String, Any>): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("iot/redirect/${BaseUrls.ICS}/light/getNum",RequestData(requestMap))

    fun getLightDeviceState(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postDataBody("iot/redirect/${BaseUrls.ICS}/light/getDiffLoop",requestMap)

    /**
     * Only getAlarmList routes through ICS_ALARM.
     */
    fun getAlarmList(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postDataBody("iot/redirect/${BaseUrls.ICS_ALARM}/alarming/list",requestMap)

    /**
     * The irrigation read and both irrigation setters go through postDataBody under the ICS
     * "irrigation/" prefix.
     */
    fun getIrrigationInfo(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postDataBody("iot/redirect/${BaseUrls.ICS}/irrigation/getIrrigationInfoList",requestMap)

    fun postIrrigationTime(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postDataBody("iot/redirect/${BaseUrls.ICS}/irrigation/setTime",requestMap)

    fun postIrrigationHumidity(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postDataBody("iot/redirect/${BaseUrls.ICS}/irrigation/SetHumidity",requestMap)

    fun getHAVCDeviceState(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postDataBody("iot/redirect/${BaseUrls.ICS}/hvac/getStateList",requestMap)

    /**
     * The trailing "ACMS" segment is fixed, so this GET always requests the same path and callers
     * cannot vary it.
     */
    fun getHAVCGroup(): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).get("iot/redirect/${BaseUrls.ICS}/hvac/getMyGroup/ACMS")

    /**
     * getSocketGroup wraps a map itself, while getSocketList and getSocketCollectList take a
     * prebuilt RequestData. All three use postDataBody.
     */
    fun getSocketGroup(requestMap: HashMap<String,Any>): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postDataBody("iot/redirect/${BaseUrls.ICS}/socket/getGroupSocket",RequestData(requestMap))

    fun getSocketList(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postDataBody("iot/redirect/${BaseUrls.ICS}/socket/getAllSocket",requestMap)

    fun getSocketCollectList(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postDataBody("iot/redirect/${BaseUrls.ICS}/socket/getMySocket",requestMap)

    /**
     * system fills the last segment, e.g. "x" gives ".../central/getAreaTree/x". An empty string
     * would leave the path ending in a slash.
     */
    fun getControlArea(system: String): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).get("iot/redirect/${BaseUrls.ICS}/central/getAreaTree/$system")

    fun getRoomDeviceList(requestMap:RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postDataBody("iot/redirect/${BaseUrls.ICS}/central/listByAreaId",requestMap)

    /**
     * Unlike every other call here, the path is "iot/menu" with neither the "redirect" part nor a
     * BaseUrls segment.
     */
    fun getMenusList(requestMap: RequestData): Observable<ResponseBody> = RetrofitFactory.getInstance().create(BaseService::class.java).postDataBody("iot/menu",requestMap)

}

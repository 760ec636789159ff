/*
 * Implements WorkService by forwarding every call to the WorkRepository function of the same name,
 * with the same arguments, and returning the Observable<ResponseBody> that function gives back.
 * The class has no fields, so any instance behaves the same and no call order is needed between
 * its methods. Nothing here subscribes, switches threads, maps errors or reads the response body.
 * Callers get the raw response stream and must subscribe to it themselves. Arguments arrive as
 * RequestData, HashMap<String, Any>, plain strings, a list of multipart parts or nothing at all,
 * and each is passed on untouched.
 */
package com.quanebex.entrancelib.data.impl

import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.entrancelib.data.WorkService

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

/**
 * WorkRepository is reached by name rather than through an injected instance, so this class cannot
 * be handed a different repository. Changing the backend means changing WorkRepository or the
 * calls below.
 */
class WorkServiceImpl : WorkService {

    /**
     * The list object itself is forwarded, not a copy, and an empty list is passed on without any
     * check here.
     */
    override fun postUploadFile(parts: MutableList<MultipartBody.Part>): Observable<ResponseBody> {
        return WorkRepository.postUploadFile(parts)
    }

    /**
     * The argument here is a RequestData rather than a HashMap, and this layer passes it through
     * without reading it.
     */
    override fun getAlarmList(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getAlarmList(requestMap)
    }

    /**
     * The java.util.HashMap is forwarded as given, and an empty map is not rejected at this level.
     */
    override fun getVisitor(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return WorkRepository.getVisitor(requestMap)
    }

    override fun getSystemArea(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return WorkRepository.getSystemArea(requestMap)
    }

    override fun commonISRT(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return WorkRepository.commonISRT(requestMap)
    }

    override fun commonLightISRT(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return WorkRepository.commonLightISRT(requestMap)
    }

    override fun getVideoURL(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return WorkRepository.getVideoURL(requestMap)
    }

    override fun getAllLight(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getAllLight(requestMap)
    }

    /**
     * This call takes no arguments, so the request carries nothing supplied by the caller.
     */
    override fun getAllGroup(): Observable<ResponseBody> {
        return WorkRepository.getAllGroup()
    }

    override fun createGroup(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return WorkRepository.createGroup(requestMap)
    }

    override fun getLightArea(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return WorkRepository.getLightArea(requestMap)
    }

    override fun editGroup(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return WorkRepository.editGroup(requestMap)
    }

    /**
     * Despite its name, requestMap is a single String here and is forwarded as that one value.
     */
    override fun delGroup(requestMap: String): Observable<ResponseBody> {
        return WorkRepository.delGroup(requestMap)
    }

    override fun getLightInfo(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return WorkRepository.getLightInfo(requestMap)
    }

    override fun postCollect(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return WorkRepository.postCollect(requestMap)
    }

    override fun getCollectLight(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getCollectLight(requestMap)
    }

    override fun openGroup(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.openGroup(requestMap)
    }

    override fun closeAreaLight(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.closeAreaLight(requestMap)
    }

    override fun getLightDeviceState(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getLightDeviceState(requestMap)
    }

    override fun getAllDoor(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getAllDoor(requestMap)
    }

    override fun getCollectDoor(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getCollectDoor(requestMap)
    }

    /**
     * Both getOpenCode and updateOpenCode take no arguments. Only the choice of WorkRepository
     * function tells them apart.
     */
    override fun getOpenCode(): Observable<ResponseBody> {
        return WorkRepository.getOpenCode()
    }

    override fun updateOpenCode(): Observable<ResponseBody> {
        return WorkRepository.updateOpenCode()
    }

    override fun getVisitorHistory(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getVisitorHistory(requestMap)
    }

    override fun getAllScene(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getAllScene(requestMap)
    }

    override fun getAllVideo(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getAllVideo(requestMap)
    }

    override fun getCollectVideo(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getCollectVideo(requestMap)
    }

    override fun getHVACHomeInfo(): Observable<ResponseBody> {
        return WorkRepository.getHVACHomeInfo()
    }

    /**
     * getHAVCGroup and getHAVCDeviceState keep the spelling used by WorkService and
     * WorkRepository. Renaming one here alone would break the override or the delegate call.
     */
    override fun getHAVCGroup(): Observable<ResponseBody> {
        return WorkRepository.getHAVCGroup()
    }

    override fun getHVACList(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getHVACList(requestMap)
    }

    override fun getHVACCollect(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getHVACCollect(requestMap)
    }

    /**
     * controlSingleHVAC and controlAllHVAC both take RequestData. What they affect is decided only
     * by that object's contents and by the WorkRepository function chosen.
     */
    override fun controlSingleHVAC(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.controlSingleHVAC(requestMap)
    }

    override fun controlAllHVAC(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.controlAllHVAC(requestMap)
    }

    override fun addOnTime(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.addOnTime(requestMap)
    }

    override fun getHAVCDeviceState(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getHAVCDeviceState(requestMap)
    }

    override fun cancelOnTime(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.cancelOnTime(requestMap)
    }

    override fun getReservationInfo(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getReservationInfo(requestMap)
    }

    override fun openModel(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.openModel(requestMap)
    }

    /**
     * regionId is the only input and is not checked for blank or malformed values before it is
     * forwarded.
     */
    override fun getHVACModelList(regionId: String): Observable<ResponseBody> {
        return WorkRepository.getHVACModelList(regionId)
    }

    /**
     * regionId and modelId are forwarded in the same positions. Because both are String, swapping
     * them at a call site would still compile.
     */
    override fun getModelDetail(regionId: String, modelId: String): Observable<ResponseBody> {
        return WorkRepository.getModelDetail(regionId, modelId)
    }

    override fun getElevatorInfo(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getElevatorInfo(requestMap)
    }

    override fun getElevatorState(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getElevatorState(requestMap)
    }

    override fun getElevatorOrderInfo(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getElevatorOrderInfo(requestMap)
    }

    override fun addElevatorOrder(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.addElevatorOrder(requestMap)
    }

    override fun getIrrigationInfo(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getIrrigationInfo(requestMap)
    }

    override fun postIrrigationTime(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.postIrrigationTime(requestMap)
    }

    override fun postIrrigationHumidity(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.postIrrigationHumidity(requestMap)
    }

    /**
     * This socket call takes a HashMap, while getSocketList and getSocketCollectList below take
     * RequestData, so callers must build a different argument type for each.
     */
    override fun getSocketGroup(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return WorkRepository.getSocketGroup(requestMap)
    }

    override fun getSocketList(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getSocketList(requestMap)
    }

    override fun getSocketCollectList(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getSocketCollectList(requestMap)
    }

    /**
     * system is the single String passed on to WorkRepository.getControlArea.
     */
    override fun getControlArea(system: String): Observable<ResponseBody> {
        return WorkRepository.getControlArea(system)
    }

    override fun getRoomDeviceList(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getRoomDeviceList(requestMap)
    }

    /**
     * Any new abstract member added to WorkService needs a matching override in this class, or the
     * class will not compile.
     */
    override fun getMenusList(requestMap: RequestData): Observable<ResponseBody> {
        return WorkRepository.getMenusList(requestMap)
    }
}

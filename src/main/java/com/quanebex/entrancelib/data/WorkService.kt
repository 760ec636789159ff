/*
 * Declares the HTTP endpoints that a Retrofit instance turns into calls for lighting, HVAC,
 * sockets, irrigation, visitors, reservations, elevators, device groups and file upload. Each
 * method returns an RxJava Observable of the raw ResponseBody, so no request is sent until
 * something subscribes, and the caller must decode and close the body itself. Paths have no
 * leading slash, so Retrofit appends them to the base URL's path. Several paths are shared by more
 * than one method, which then differ only in the request body the caller builds.
 */
package com.quanebex.entrancelib.data

import com.quanebex.baselib.network.domain.RequestData
import io.reactivex.Observable
import java.util.HashMap
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface WorkService {

    /**
     * The RequestData body is serialized by whatever converter factory the Retrofit instance was
     * built with, so its wire format is set there and not by this interface.
     */
    @POST("service/controlled/api/v1.1/timer.do") //定时任务
    fun addOnTime(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * Posts to the same timertask.do path that getHAVCDeviceState uses with GET; only the HTTP
     * method tells the two requests apart.
     */
    @POST("service/hvac/api/v1.2/timertask.do")   //关闭定时
    fun cancelOnTime(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * 智能家居
     */
    @POST("service/controlled/api/v1.0/areaCon.do") //区域+染色
    fun commonLightISRT(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    @POST("service/controlled/api/v1.2/aclight.do") //区域+染色
    fun getAllLight(@Body requestMap: RequestData): Observable<ResponseBody>

    @POST("service/controlled/api/v1.2/curtainOne.do")
    fun closeAreaLight(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * getAllScene, getAllDoor and getAllVideo all post to closeAll.do with a RequestData body, so
     * the three requests differ only in the body the caller passes.
     */
    @POST("service/controlled/api/v1.0/closeAll.do")
    fun getAllScene(@Body requestMap: RequestData): Observable<ResponseBody>

    @POST("service/controlled/api/v1.0/closeAll.do")
    fun getAllDoor(@Body requestMap: RequestData): Observable<ResponseBody>

    @POST("service/controlled/api/v1.0/closeAll.do")
    fun getAllVideo(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * groupJson.do is also reached by getMenusList, which sends a RequestData, and by getAllGroup,
     * which sends an empty body; this variant sends a free-form map.
     */
    @POST("service/device/api/v1.0/groupJson.do")
    fun getLightInfo(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * Same areaCon.do path and same map body type as commonLightISRT, so the two calls produce
     * identical HTTP requests for the same map.
     */
    @POST("service/controlled/api/v1.0/areaCon.do")
    fun commonISRT(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * Sends no parameters; the request is just this path on the base URL.
     */
    @GET("service/menu/api/v1.0/hvac/menus.do")
    fun getHAVCGroup(): Observable<ResponseBody>

    /**
     * The imei value goes into the URL query string, not the body, and Retrofit still sends this
     * POST with an empty body. getIrrigationInfo uses the same devList.do path but sends a
     * RequestData body instead.
     */
    @POST("service/device/api/v1.2/devList.do")
    fun getControlArea(@Query("imei") system: String): Observable<ResponseBody>

    @GET("etc/common/cascade/imeis.do")
    fun getLightArea(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    @POST("service/device/api/v1.2/groups.do")
    fun getLightDeviceState(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * getCollectLight, getCollectDoor and getCollectVideo all post to deviceGroups.do; they differ
     * only in the RequestData the caller passes.
     */
    @POST("service/device/api/collect/v1.2/deviceGroups.do")
    fun getCollectLight(@Body requestMap: RequestData): Observable<ResponseBody>

    @POST("service/device/api/collect/v1.2/deviceGroups.do")
    fun getCollectDoor(@Body requestMap: RequestData): Observable<ResponseBody>

    @POST("service/device/api/collect/v1.2/deviceGroups.do")
    fun getCollectVideo(@Body requestMap: RequestData): Observable<ResponseBody>

    fun getModelDetail(regionId: String,
                       modelId: String): Observable<ResponseBody>

    //////////// 排灌系统接口//////////////////
    @POST(value = "service/device/api/v1.2/devList.do")
    fun getIrrigationInfo(@Body requestMap: RequestData): Observable<ResponseBody>

    @POST(value = "service/controlled/api/v1.2/sensor.do")
    fun postIrrigationHumidity(@Body requestMap: RequestData): Observable<ResponseBody>
    //////////// 排灌系统接口//////////////////

    //////////// 访客系统接口//////////////////
    @GET(value = "etc/cestcovoip/visitors.do")
    fun getVisitor(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    @POST(value = "etc/cestcovoip/status.do")
    fun getVisitorHistory(@Body requestMap: RequestData): Observable<ResponseBody>
    //////////// 访客系统接口///////////////////

    //////////// 预约系统接口///////////////////
    @POST(value = "service/controlled/api/v1.2/appointInfo.do")
    fun getReservationInfo(@Body requestMap: RequestData): Observable<ResponseBody>
    //////////// 预约系统接口///////////////////

    //////////// 预约---接口///////////////////
    @POST(value = "service/appoint/openCode.do")
    fun getOpenCode(): Observable<ResponseBody>

    /**
     * Like getOpenCode, this POST carries an empty body.
     */
    @POST(value = "service/appoint/updateCode.do")
    fun updateOpenCode(): Observable<ResponseBody>
    //////////// 预约系统接口///////////////////

    //////////// 电梯---接口///////////////////
    @POST(value = "service/elevator/callApi/v1.2/aliveOrderInfo.do")
    fun getElevatorOrderInfo(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * Each subscription sends a new POST, so resubscribing or retrying the Observable submits the
     * order again.
     */
    @POST(value = "service/elevator/callApi/v1.2/submitOrder.do")
    fun addElevatorOrder(@Body requestMap: RequestData): Observable<ResponseBody>

    @POST(value = "service/elevator/callApi/v1.2/elevatorInfo.do")
    fun getElevatorInfo(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * Gives one response per subscription; to follow floor changes over time, the caller has to
     * subscribe again.
     */
    @POST(value = "service/elevator/callApi/v1.2/floorStatus.do")
    fun getElevatorState(@Body requestMap: RequestData): Observable<ResponseBody>
    //////////// 电梯---接口///////////////////

    /**
     * 获取插座房间信息
     */
    @POST("service/controlled/api/v1.9/switch.do")
    fun getSocketList(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * 获取插座房间信息
     */
    @POST("service/controlled/api/v1.9/switch.do")
    fun getSocketGroup(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 获取插座采集
     */
    @GET("service/device/api/v1.9/swcolist.do")
    fun getSocketCollectList(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * 获取插座位置信息
     */
    @GET("service/device/api/v1.0/qrList.do")
    fun getRoomDeviceList(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * 空调
     */
    @POST(value = "service/device/api/v1.0/qrDeviceDetail.do")
    fun getHVACList(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * getHVACCollect and postCollect share collect.do; one sends RequestData, the other a raw map.
     */
    @POST(value = "service/controlled/api/v1.0/collect.do")
    fun getHVACCollect(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * The map is serialized as given, so a key left out of the map is simply absent from the
     * request.
     */
    @POST(value = "service/controlled/api/v1.0/collect.do")
    fun postCollect(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 获取空调首页温度信息
     */
    @GET("service/hvac/api/v1.0/homeTem.do")
    fun getHVACHomeInfo(): Observable<ResponseBody>

    /**
     * 获取空调房间温度信息
     */
    @GET("service/hvac/api/v1.0/groupByRoom.do")
    fun getHVACModelList(@Query("areaId") regionId: String): Observable<ResponseBody>

    /**
     * 查询空调定时设置
     */
    @GET("service/hvac/api/v1.2/timertask.do")
    fun getHAVCDeviceState(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * 开关某个房间的空调
     */
    @POST("service/hvac/api/v1.0/switchByRoom.do")
    fun openModel(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * 空调单设备调度
     */
    @POST("service/hvac/api/v2.0/control.do")
    fun controlSingleHVAC(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * 开关全部空调
     */
    @POST("service/hvac/api/v1.0/switchAll.do")
    fun controlAllHVAC(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * 获取所有场景
     */
    @POST("service/device/api/v1.0/groupJson.do")
    fun getMenusList(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * 开关某个场景模式
     */
    @POST("service/device/api/v1.0/deviceGroup.do")
    fun openGroup(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * 获取所有群组
     */
    @POST("service/device/api/v1.0/groupJson.do")
    fun getAllGroup(): Observable<ResponseBody>

    /**
     * 创建群组
     */
    @POST("service/device/api/v1.0/groups/create.do")
    fun createGroup(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 编辑群组
     */
    @POST("service/device/api/v1.0/groups/update.do")
    fun editGroup(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 删除群组
     */
    @POST("service/device/api/v1.2/delGroup.do")
    fun delGroup(@Body requestMap: String): Observable<ResponseBody>

    @Multipart
    @POST("filesapi/upload/types.do")
    fun postUploadFile(@Part parts: MutableList<MultipartBody.Part>): Observable<ResponseBody>

    /**
     * 获取服务器摄像头地址
     */
    @POST(value = "service/integration/smarthome/checkBase64.do")
    fun getVideoURL(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 获取报警记录
     */
    @GET(value = "service/device/api/v1.2/alarm.do")
    fun getAlarmList(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * 灌溉时间设置
     */
    @POST(value = "service/controlled/api/v1.2/water.do")
    fun postIrrigationTime(@Body requestMap: RequestData): Observable<ResponseBody>

    /**
     * 查询演播室系统设备，可控范围，可用功能
     */
    @POST(value = "service/controlled/api/v1.2/controlRange.do")
    fun getSystemArea(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
}

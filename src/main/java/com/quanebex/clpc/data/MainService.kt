package com.quanebex.clpc.data

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody

/**
 * 描述：网络接口信息
 *
 */
interface MainService {

    /**
     * 检查录入状态
     */
    fun postRegister(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 录入信息身份证
     */
    fun postContentRegister(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 人体模型
     */
    fun postModelById(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 交流模型
     */
    fun postCommunicatModelById(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 交流模型提交
     */
    fun addEditContent(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 查询历史风险
     */
    fun postEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 人体模型提交
     */
    fun postContentList(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 风险确认
     */
    fun postCollect(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 身体检测
     */
    fun postAddEvaluate(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 签名
     */
    fun postContentDetail(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 首页进件查询
     */
    fun postContentEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody>


    /**
     * 单轮问答
     */
    fun postCommentEvaluateList(requestMap: HashMap<String, Any>): Observable<ResponseBody>


    /**
     * 首页七步质控和重点人群监测提交
     */
    fun postContentReport(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * discover 首页发现
     */
    fun postUp(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 批量上传图片
     */
    fun postUploadFile(parts: List<MultipartBody.Part>): Observable<ResponseBody>

    /**
     * 天气
     */
    fun getWeatherInfo(city: String): Observable<ResponseBody>

    /**
     * 我的家板块（套餐）
     */
    fun getMyhomeMenusList(): Observable<ResponseBody>

    /**
     * 开门码和门禁信息
     */
    fun getOpenCode(): Observable<ResponseBody>

    /**
     * 我的家能耗小程序 token
     */
    fun getEnergyToken(): Observable<ResponseBody>

    /**
     * 上传人脸照片
     */
    fun uploadImg(parts: List<MultipartBody.Part>): Observable<ResponseBody>

}

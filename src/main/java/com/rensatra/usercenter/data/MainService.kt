/*
 * Declares the Retrofit endpoints the user-center screens call for the library, private rooms,
 * payments and wallet, notifications, project-space posts, video, device statistics, dishes,
 * orders and restaurants. Each annotated method maps to one POST. Retrofit builds the
 * implementation from this interface and serializes the map argument as the body through whatever
 * converter the Retrofit instance registers. It returns the raw ResponseBody inside an RxJava 2
 * Observable, so every caller parses the reply itself. Paths starting with a slash resolve from
 * the host root of the base URL, while paths without one are appended to the base URL's own path,
 * so the two forms diverge whenever the base URL carries a path.
 */
package com.rensatra.usercenter.data

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Instances come from Retrofit.create, and the returned Observables are cold: a request goes out
 * only when one is subscribed, and again for each further subscriber. A non-2xx status reaches the
 * subscriber through onError as an HTTP exception rather than as a ResponseBody, so callers must
 * handle both paths.
 */
interface MainService {
    /**
     * 获取用户树结构
     */
    @POST("app/api/library/user/getTree")
    fun getTree(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * The leading slash makes this resolve from the host root and ignore any path in the base URL,
     * unlike getTree just above, which has no slash. The body map is sent as given, so its keys
     * must match what the server reads.
     */
    @POST("/app/api/appUsers/updateInfo")
    fun updateInfo(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 图书搜索结果
     */
    @POST("/app/api/library/book/list")
    fun bookList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 图书详情
     */
    @POST("/app/api/library/book/detailForISBN")
    fun bookDetailForISBN(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 查询推荐图书
     */
    @POST("/app/api/library/recommendBook/detailForId")
    fun bookDetailForId(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * Sits under the appUsers prefix rather than library/book, so it reaches a different path from
     * bookDetailForISBN. The two are not interchangeable even though their names differ only by
     * the user prefix.
     */
    @POST("/app/api/appUsers/userBookDetailForISBN")
    fun userBookDetailForISBN(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 获取超期信息
     */
    @POST("/app/api/library/bookborrow/userOutTimeBook")
    fun userOutTimeBook(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 借阅图书
     */
    @POST("/app/api/library/bookborrow/bookBorrow")
    fun bookBorrow(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 还书
     */
    @POST("/app/api/library/bookborrow/bookReturn")
    fun bookReturn(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 验证密码
     */
    @POST("room/app/privateRoom/postPassword")
    fun checkRetrievePassword(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * Shares the relative room/app/privateRoom prefix with the neighbouring room calls. All of
     * them shift together if the base URL path changes, while the slash-prefixed library calls
     * stay put.
     */
    @POST("room/app/privateRoom/postPersonNum")
    fun postPersonNum(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 预约餐厅
     */
    @POST("room/app/privateRoom/postBookingSomeThing")
    fun postBookingSomeThing(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 预约司志
     */
    @POST("room/app/privateRoom/postAuthorization")
    fun postAuthorization(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 修改司志人员列表
     */
    @POST("room/app/privateRoom/updateExecutiveMode")
    fun updateExecutiveMode(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * Hits the bare postBooking path, whereas postBookingSomeThing above adds a suffix. The method
     * names differ only by that suffix, so check the annotation path, not the name, when choosing
     * between them.
     */
    @POST("room/app/privateRoom/postBooking")
    fun postBooking(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * Relative path like the other room calls. No result is interpreted here, so whether the
     * cancellation succeeded must be read from the raw body or the error the subscriber receives.
     */
    @POST("room/app/privateRoom/postCancelBook")
    fun postCancelBook(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 修改密码
     */
    @POST("room/app/privateRoom/password")
    fun postPassword(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 获取本人预订文档资料内容
     */
    @POST("/app/api/library/document/selectBookingInfo")
    fun getBookingInfo(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 查看本人领用办公用品资料内容
     */
    @POST("/app/api/library/officesupplies/selectReceiveRecord")
    fun selectActivity(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 按ISBN保存
     */
    @POST("app/api/library/book/bookSave")
    fun bookSave(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 获取详情
     */
    @POST("app/api/ics/channel/detailForId")
    fun getChannelList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>


    /**
     * app下载更新接口
     */
    @POST("app/api/app/getUpdateInfo")
    fun getUpdateInfo(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>


    /**
     * 获取通知列表
     */
    @POST("app/api/appMessage/list")
    fun newsList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 读取通知
     */
    @POST("app/api/appMessage/readStatus")
    fun newsReadStatus(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 删除通知
     */
    @POST("app/api/appMessage/del")
    fun newsDel(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 通知个数
     */
    @POST("app/api/appMessage/count")
    fun newsCount(): Observable<ResponseBody>

    /**
     * 上传文件
     */
    @Multipart
    @POST("app/api/financial/uploadFile")
    fun postUploadFile(@Part parts: List<MultipartBody.Part>): Observable<ResponseBody>

    /**
     * 获取文件夹
     */
    @POST("/app/api/appSharedDocument/getDocumentFileList")
    fun getDeviceTree(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 查看通讯录列表
     */
    @POST("/app/api/appAddressBook/app/addressBookList")
    fun addressBookList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 管理员收款汇总
     */
    @POST("/pay/app/api/appPay/chargeSum")
    fun postChargeSum(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 管理员人员收款记录查询
     */
    @POST("/pay/app/api/appPay/chargeRecord")
    fun postChargeRecord(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 人员充值记录查询
     */
    @POST("/pay/app/api/appPay/rechargeRecord")
    fun postRechargeRecord(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 人员登录
     */
    @POST("/pay/app/api/appPay/login")
    fun postLoginPassword(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * APP授权
     */
    @POST("/pay/app/api/appPay/auth")
    fun postWallerAuthorization(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 发送验证码
     */
    @POST("/pay/app/api/appPay/sendVerificationCodeAPP")
    fun sendVerificationCodeAPP(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 查看人员是否充值活动接口
     */
    @POST("/pay/app/api/appPay/isOpenSubsidyMode")
    fun getRechargeActivity(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 查询餐余额
     */
    @POST("/pay/app/api/appPay/getUserRemainSum")
    fun getWallet(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 查询支付密码是否有效
     */
    @POST("/pay/app/api/appPay/isPayPasswordValid")
    fun postPayValid(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 人员快捷（无鉴权）绑定 passUserId
     */
    @POST("/pay/app/api/appPay/quickRelation")
    fun postEntranceLogin(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 人员绑定代缴客户
     */
    @POST("/pay/app/api/appPay/insertPayRelation")
    fun myMerchant(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 查询代缴客户常用充值金额
     */
    @POST("/pay/app/api/appPay/getPayAccount")
    fun getDiscount(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>


    /**
     * APP用户餐余额充值接口
     */
    @POST("pay/app/api/appPay/fastPay")
    fun postFastPay(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 钱包充值
     */
    @POST("/pay/app/api/appPay/charge")
    fun postWalletCharge(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>


    /**
     * 查询餐余额动账明细
     */
    @POST("pay/app/api/appPay/payLog")
    fun purseDetailList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 人员充值
     */
    @POST("/pay/app/api/appPay/recharge")
    fun postRecharge(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 获取充值方式与充值列表
     */
    @POST("pay/app/api/appPay/queryRechargeType")
    fun getRechargeList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 清除鉴权
     */
    @POST("/pay/app/api/appPay/clearAuth")
    fun loginOut(): Observable<ResponseBody>

    /**
     * 查看过期图书
     */
    @POST("/app/api/library/lending/User/listOut")
    fun bookUnReturnList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 图书分类
     */
    @POST("/app/api/library/book/bookTypeList")
    fun bookTypeList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * Lives under the same /app/api/appUsers prefix as updateInfo and userBookDetailForISBN,
     * resolved from the host root. The server's reply is handed back unparsed like every other
     * call here.
     */
    @POST("/app/api/appUsers/updateQRCode")
    fun updateQRCode(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 签到（会议室模块接口）
     */
    @POST("app/api/mrMeetingRoomLog/app/sign")
    fun sign(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 搜索联系人
     */
    @POST("/app/api/eqDevice/selectPerson")
    fun searchPerson(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 点赞
     */
    @POST("/app/api/userSign/upProjectSpace")
    fun addUp(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 取消点赞
     */
    @POST("/app/api/userSign/cancelUpProjectSpace")
    fun delUp(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 点赞接口
     */
    @POST("/app/api/userSign/evaluateProjectSpace")
    fun addSingleEvaluate(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 供需/求职 同一个接口
     */
    @POST("/app/api/userSign/userSignList")
    fun postOrderList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 点赞数
     */
    @POST("/app/api/userSign/evaluateCount")
    fun getEvaluateCount(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 收藏数
     */
    @POST("/app/api/userSign/appCollectCount")
    fun getCollectCount(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     *  赞数
     */
    @POST("/app/api/userSign/upCount")
    fun getUpCount(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     *  是否点赞
     */
    @POST("/app/api/userSign/isUp")
    fun getIsUp(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     *  获取点赞列表
     */
    @POST("/app/api/userSign/getEvaluate")
    fun getEvaluate(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     *  收藏项目空间
     */
    @POST("/app/api/userSign/collectProjectSpace")
    fun addCollect(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     *  用户收藏列表
     */
    @POST("/app/api/userSign/userCollectList")
    fun collectList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     *  发布项目空间
     */
    @POST("/app/api/userSign/insertProjectSpace")
    fun postContentList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     *  取消收藏项目空间
     */
    @POST("/app/api/userSign/cancelCollectProjectSpace")
    fun delCollect(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     *  用户登陆之后上传数据存储
     */
    @POST("/app/api/eqTerminalMaintenanceCounselor/updateGpsDataByUserId")
    fun getSignRecord(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     *  用户获取签到时间周期
     */
    @POST("/app/api/eqTerminalMaintenanceCounselor/getSignRule")
    fun getSignRule(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     *  获取辅导员考勤列表
     */
    @POST("/app/api/eqTerminalMaintenanceCounselor/getTerminalMaintenanceCounselorApp")
    fun getAttendanceList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 获取banner数据
     */
    @POST("/app/api/userSign/userSignList")
    fun getBannerList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 会议预约前查询当前人员是否被预定
     */
    @POST("/app/api/mrMeetingRoomLog/app/isSelectBook")
    fun getBookRule(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 获取用户可播放视频列表
     */
    @POST("/app/api/media/listCanPlay")
    fun getVideoList(@Body requestMap: Map<String, Any>): Observable<ResponseBody>

    /**
     * 获取视频集合信息
     */
    @POST("/app/api/mediaSet/detailForId")
    fun videoCanPlay(@Body requestMap: Map<String, Any>): Observable<ResponseBody>

    /**
     * 当前用户可播放视频类别
     */
    @POST("/app/api/mediaType/listCanPlay")
    fun getVideoTypeList(@Body requestMap: Map<String, Any>): Observable<ResponseBody>

    /**
     * 查询用户收藏列表
     */
    @POST("/app/api/mediaSet/listCollect")
    fun getVideoCollectList(@Body requestMap: Map<String, Any>): Observable<ResponseBody>

    /**
     * 视频收藏
     */
    @POST("/app/api/collect/collect")
    fun videoCollect(@Body requestMap: Map<String, Any>): Observable<ResponseBody>

    /**
     * 客流统计
     */
    @POST("/app/api/eqDevice/statistics")
    fun personCollect(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 实时人数统计
     */
    @POST("/app/api/eqDevice/realTimeChannelStatistics")
    fun deviceCollectList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 点对点统计
     */
    @POST("/app/api/eqDevice/switchingOld")
    fun deviceCollect(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 周统计
     */
    @POST("/app/api/eqDevice/selectUserPeopleNum")
    fun weekStatistics(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 月统计
     */
    @POST("/app/api/eqDevice/selectUserPeopleNumByHour")
    fun monthStatistics(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 日统计
     */
    @POST("/app/api/eqDevice/selectUserPeopleNumByDay")
    fun hourStatistics(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 根据周月日查询设备统计数据
     */
    @POST("/app/api/collect/detailForCollect")
    fun collectionList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 手动控制
     */
    @POST("/app/api/eqDeviceControl/control")
    fun controlDevice(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 当前月份收支
     */
    @POST("/pay/app/api/appPay/capitalNums")
    fun capitalList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 积分查询规则
     */
    @POST("/pay/app/api/appPay/getDescribe")
    fun integralDes(): Observable<ResponseBody>

    /**
     * 积分动账明细
     */
    @POST("/pay/app/api/appPay/integralLogList")
    fun integralRecordList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 首页菜品排行
     */
    @POST("/ics/app/dish/list")
    fun postHomeDish(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 菜品列表
     */
    @POST("/ics/app/dish/list")
    fun postDishList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * Uses the same path as getDishType further down, so both methods send identical requests when
     * given the same map. Each carries its own annotation, so editing one path leaves the other
     * unchanged.
     */
    @POST("/ics/app/dish/typeList")
    fun postDishTree(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * Despite the add/edit name, this posts to dish/detailForId, the same path getDishDetail uses.
     * The requests the two methods send can differ only in the body map.
     */
    @POST("/ics/app/dish/detailForId")
    fun postAddEditDish(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * Note dish/type/detailForId here versus dish/typeDetailForId used by getDishTypeById. These
     * are two distinct paths that differ by one slash, so copying one annotation over the other
     * changes the endpoint reached.
     */
    @POST("/ics/app/dish/type/detailForId")
    fun postAddEditDishType(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * Type deletion adds the type segment under /ics/app/dish, while dish deletion just below sits
     * directly under it. Both resolve from the host root because of the leading slash.
     */
    @POST("/ics/app/dish/type/delete")
    fun postDelDishType(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * Returns the raw body like every other method. A failed deletion with a non-2xx status
     * surfaces as an error to the subscriber rather than as a body.
     */
    @POST("/ics/app/dish/delete")
    fun postDelDish(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    //细分人群
    @POST("/ics/app/custom/customerAnalysis")
    fun customerAnalysis(@Body requestMap: Map<String, Any>): Observable<ResponseBody>
    //单品菜品数
    @POST("/ics/app/custom/dishesAnalysis")
    fun dishesAnalysis(@Body requestMap: Map<String, Any>): Observable<ResponseBody>
    //本周本月周期
    @POST("/ics/app/custom/merchantWeek")
    fun merchantWeek(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * merchantWeek, merchantMonth and merchantDaily share /ics/app/custom and each takes a
     * HashMap, whereas customerAnalysis and dishesAnalysis above take a read-only Map. Callers
     * therefore need a HashMap instance for these three.
     */
    @POST("/ics/app/custom/merchantMonth")
    fun merchantMonth(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * Daily figures come from their own path. None of the three merchant calls takes the period as
     * a path parameter, so a caller picks the period by picking the method.
     */
    @POST("/ics/app/custom/merchantDaily")
    fun merchantDaily(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 未就餐接口
     */
    @POST("/ics/app/dish/kitchenDining/findBookingNoEat")
    fun findBookingNoEat(@Body requestMap: Map<String, Any>): Observable<ResponseBody>
/**
     * 窗口转手接口
     */
    @POST("/ics/app/order/transDishForOrder")
    fun postModifyOrderPS(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 购物车接口
     */
    @POST("/ics/app/user/getCarDish")
    fun postShopCar(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 修改购物车
     */
    @POST("/ics/app/user/updateCarDish")
    fun postAddShopCar(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 删除购物车
     */
    @POST("/ics/app/user/deleteCarDish")
    fun postDelShopCar(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 清空购物车
     */
    @POST("/ics/app/user/deleteAllDish")
    fun postClearAll(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 控制叫号器下一个
     */
    @POST("/ics/app/kitchenDeviceControl/postControlRoll")
    fun postControlRoll(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 推送叫号
     */
    @POST("/ics/app/user/pushEatAlter")
    fun pushEatAlter(@Body requestMap: Map<String, Any>): Observable<ResponseBody>
    //订单数量统计接口
    @POST("/ics/app/order/orderCombination")
    fun orderCombination(@Body requestMap: Map<String, Any>): Observable<ResponseBody>
    //订单状态修改
    @POST("/ics/app/order/updateStatus")
    fun postModifyOrderStatue(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    //订单状态修改（多挑数据）
    @POST("/app/api/appOrderApprove/updateOrderStatusExamine")
    fun postMulEvaluate(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    //订单列表
    @POST("/ics/app/order/fieldOperationList")
    fun postDiningList(@Body requestMap: Map<String, Any>): Observable<ResponseBody>
    //菜品列表
    @POST("/ics/app/order/orderListInfo")
    fun postDiningDishList(@Body requestMap: Map<String, Any>): Observable<ResponseBody>
    /**
     * Adding, deleting and paying an order share the /ics/app/order prefix. Each request is issued
     * only when its Observable is subscribed, so the order of subscriptions decides the order in
     * which the server sees the calls.
     */
    @POST("/ics/app/order/addOrder")
    fun postAddOrder(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    //订单删除
    @POST("/ics/app/order/delete")
    fun postOrderDel(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>
    //订单支付
    @POST("/ics/app/order/pay")
    fun postOrderPay(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * Restaurant list and detail share /ics/app/restaurant. Both bodies are built by the caller,
     * so their keys must match the field names the server reads.
     */
    @POST("/ics/app/restaurant/getOperateList")
    fun getRestaurantList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * The detail lookup is a separate POST from the list. Callers holding a list entry still issue
     * a second request to get its detail.
     */
    @POST("/ics/app/restaurant/detailForId")
    fun getRestaurantDetail(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * Together with getDishDetail below, this repeats type and dish lookups under get-prefixed
     * names. It uses the one-segment typeDetailForId path rather than the dish/type/detailForId
     * path of postAddEditDishType.
     */
    @POST("/ics/app/dish/typeDetailForId")
    fun getDishTypeById(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * Same path as postAddEditDish. For the same map, both methods send identical requests.
     */
    @POST("/ics/app/dish/detailForId")
    fun getDishDetail(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * Same path as postDishTree, so switching between the two methods does not change the request.
     */
    @POST("/ics/app/dish/typeList")
    fun getDishType(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * This is the third method on /ics/app/dish/list, alongside postHomeDish and postDishList.
     * Since the paths match, the home ranking and the full list can be told apart only by the body
     * map.
     */
    @POST("/ics/app/dish/list")
    fun getDishList(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * Named getDoor, but it posts to user/updateDoor. The raw reply is handed back without
     * parsing.
     */
    @POST("/ics/app/user/updateDoor")
    fun getDoor(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * Named getReconmand, yet it posts to user/getBookDish, under the /ics/app/user prefix shared
     * with the cart calls.
     */
    @POST("/ics/app/user/getBookDish")
    fun getReconmand(@Body requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 底部导航样式
     */
    fun getAPPStyle(): Observable<ResponseBody>

    /**
     * 某日某餐厅的菜单（待支付页）
     */
    fun getHistoryMenus(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 代付：请他人支付订单
     */
    fun getOtherPay(requestMap: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 故障报修小程序 token
     */
    fun getSaaSCookie(): Observable<ResponseBody>
}

/*
 * Collects the app's server calls into one object with no state. Each method picks one of five
 * Retrofit factory singletons and asks it for a BaseService proxy. It then hands a fixed relative
 * path, plus the caller's arguments, to one generic BaseService method. The factory decides which
 * configured Retrofit instance serves the call, and so which base URL and client settings apply.
 * The BaseService method (postMapByAny, getMapByAny, postBody, post, get or uploadFiles) decides
 * how the arguments are sent. Nothing is cached or shared here, so calls need no order, and
 * callers own both the request map and whatever they do with the returned value.
 */
package com.rensatra.usercenter.data.impl

import com.quanebex.baselib.network.BaseService
import com.quanebex.baselib.network.RetrofitFactory
import com.quanebex.baselib.network.RetrofitFactoryEntrance
import com.quanebex.baselib.network.RetrofitFactoryFile
import com.quanebex.baselib.network.RetrofitFactoryMyHome
import com.quanebex.baselib.network.RetrofitFactoryUser
import com.quanebex.zxing.data.impl.ZXingRepository
import okhttp3.MultipartBody

/**
 * A Kotlin object has a single instance, created on first access, and this one holds no fields.
 * Every member is a one-expression function whose return type is inferred from the BaseService
 * method it calls. Changing a BaseService signature therefore silently changes the return type
 * seen by every caller of the matching methods here.
 */
object MainRepository {

    // ------------------ Entrance 网络请求-------------------------
    fun getDoors(requestMap: HashMap<String, Any>) = RetrofitFactoryEntrance.getInstance().create(BaseService::class.java).postMapByAny("employee/getDevicesAndOpenCode", requestMap)

    /**
     * Same Entrance factory and postMapByAny as getDoors. The map is forwarded without a copy, and
     * this object adds no keys, so every field the endpoint needs must already be in requestMap.
     */
    fun postAuthorization(requestMap: HashMap<String, Any>) = RetrofitFactoryEntrance.getInstance().create(BaseService::class.java).postMapByAny("employee/saveVisitorDevice", requestMap)

    /**
     * Shares factory and BaseService method with the two calls above; only the path string
     * differs. Moving this call to another host means changing the factory here, not the path.
     */
    fun postControlRoll(requestMap: HashMap<String, Any>) = RetrofitFactoryEntrance.getInstance().create(BaseService::class.java).postMapByAny("employee/openRollingDoor", requestMap)

    /**
     * This login goes through the Entrance factory, not RetrofitFactoryUser. Switching the host it
     * targets is done by changing the factory here. The User-factory calls such as
     * postLoginPassword and sendVerificationCodeAPP are unaffected by that choice.
     */
    fun postEntranceLogin(requestMap: HashMap<String, Any>) = RetrofitFactoryEntrance.getInstance().create(BaseService::class.java).postMapByAny("foreign/login", requestMap)

    /**
     * From here most calls use the default RetrofitFactory with postMapByAny. An empty map is
     * passed through unchanged rather than rejected, so any validation of required fields has to
     * happen in the caller.
     */
    fun getBanner(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("restaurantAd/list", requestMap)

    /**
     * create(BaseService::class.java) runs on every call, so each request gets a new proxy.
     * Retrofit caches the parsed method data per service method, so the repeated cost is mainly
     * that proxy allocation.
     */
    fun getEvaluate(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("comment/list", requestMap)

    fun addSingleEvaluate(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("comment/save", requestMap)

    fun getEvaluateCount(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("comment/getCount", requestMap)

    /**
     * Like every call here, it returns the BaseService result directly, with no mapping, threading
     * or error handling added. Callers choose where it runs and handle failures themselves.
     */
    fun getRestaurantDetail(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("restaurant/findRestaurantById", requestMap)

    fun postHomeDish(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("dishes/homeDishes", requestMap)

    fun postOrderList(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("order/list", requestMap)

    fun postOrderDel(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("order/del", requestMap)

    /**
     * Uses getMapByAny instead of postMapByAny but takes the same HashMap type. Swapping between
     * the two only changes which BaseService method receives the map, so check that method's
     * annotation before changing either.
     */
    fun getRestaurantList(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).getMapByAny("restaurant/listRestaurant", requestMap)

    /**
     * Uses RetrofitFactoryUser and postBody, unlike its neighbours. Its parameter is named request
     * but has the same HashMap type the other methods take.
     */
    fun getUpdateInfo(request: HashMap<String, Any>) = RetrofitFactoryUser.getInstance().create(BaseService::class.java).postBody("appInfo/getAppInfo", request)

    /**
     * postBooking and postBookingSomeThing below differ only in path. Both go through the default
     * factory with postMapByAny.
     */
    fun postBooking(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("booking/booking", requestMap)

    fun postBookingSomeThing(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("booking/dishBooking", requestMap)

    fun getDishType(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("dishesType/findDishesType", requestMap)

    /**
     * Sent through the default RetrofitFactory, as is postModifyOrderPS below, while
     * postLoginPassword between them uses RetrofitFactoryUser. These three calls therefore differ
     * by host as well as by path.
     */
    fun postPassword(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("waller/setPassword", requestMap)

    /**
     * RetrofitFactoryUser handles this call. A different factory means whatever client
     * configuration that factory sets up applies here instead of the default one.
     */
    fun postLoginPassword(requestMap: HashMap<String, Any>) = RetrofitFactoryUser.getInstance().create(BaseService::class.java).postMapByAny("user/updatePasswordAPP", requestMap)

    fun postModifyOrderPS(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("waller/ResetPassword", requestMap)

    /**
     * Default factory with postMapByAny. The map's contents are all the endpoint receives from
     * this object.
     */
    fun postCancelBook(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("booking/cancel", requestMap)

    /**
     * Uses the same factory, BaseService method and path as postDishList further down, so the two
     * send identical requests for the same map. Editing the path in one leaves the other as it is.
     */
    fun getDishList(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("dishes/list", requestMap)

    /**
     * postAddEditDish and postAddEditDishType below follow the same pattern and differ only in
     * path.
     */
    fun postAddEditDish(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("dishes/save", requestMap)

    fun postAddEditDishType(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("dishesType/save", requestMap)

    fun getDishTypeById(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny(" dishesType/getSonByParentId", requestMap)

    fun getDishDetail(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny(" dishes/findDishestById", requestMap)

    /**
     * getWallet, postWalletCharge and the password calls above all use the default
     * RetrofitFactory. Each path string is used exactly as written, so its spelling must match the
     * server route.
     */
    fun getWallet(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("waller/selectById", requestMap)

    fun postWalletCharge(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("wallet/recharge", requestMap)

    /**
     * getUpCount and getCollectCount below are separate count calls, each on the default factory
     * with its own path.
     */
    fun getUpCount(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("like/getCount", requestMap)

    fun addUp(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny(" like/save", requestMap)

    fun delUp(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("like/save", requestMap)

    fun getCollectCount(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny(" collect/getCount", requestMap)

    fun addCollect(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny(" collect/save", requestMap)

    fun delCollect(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("collect/save", requestMap)

    /**
     * postRechargeRecord, postChargeRecord and postChargeSum differ only in path. Each forwards
     * the caller's map unchanged.
     */
    fun postRechargeRecord(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("recharge/consumeDetail", requestMap)

    fun postChargeRecord(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("recharge/list", requestMap)

    fun postChargeSum(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("recharge/sum", requestMap)

    /**
     * The only call that takes multipart parts instead of a map. It goes through
     * RetrofitFactoryFile via uploadFiles. The list is forwarded in its given order, and an empty
     * list is passed on rather than rejected here.
     */
    fun postUploadFile(parts: List<MultipartBody.Part>) = RetrofitFactoryFile.getInstance().create(BaseService::class.java).uploadFiles("file/upload/upload", parts)


    /**
     * Default factory with postMapByAny. The request shape is decided entirely by the caller's
     * map.
     */
    fun postDishTree(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("dishesType/appTree", requestMap)

    fun postPersonNum(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("seatStatistics/findStatistics", requestMap)

    /**
     * postAddOrder, postOrderPay and the cart calls below share factory and method. Nothing here
     * links them, so any required sequence, such as adding to the cart before placing an order, is
     * up to the caller.
     */
    fun postAddOrder(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("order/add", requestMap)

    fun postOrderPay(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("payment/pay", requestMap)

    fun postAddShopCar(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("cart/add", requestMap)

    fun postDelShopCar(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("cart/delete", requestMap)

    fun postClearAll(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("cart/clear", requestMap)

    /**
     * Like the other cart calls, this reads through the default factory. Responses are not cached
     * here, so each call reaches the server.
     */
    fun postShopCar(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("cart/get", requestMap)

    fun getBookingInfo(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("booking/getBookingInfo", requestMap)

    fun postMulEvaluate(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("comment/MultipleSave", requestMap)

    /**
     * One of the getMapByAny calls on the default factory, alongside getRestaurantList and
     * bookDetailForISBN.
     */
    fun getIsUp(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).getMapByAny("like/isLike", requestMap)

    fun getReconmand(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("dishes/recommend", requestMap)

    fun getBookRule(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("booking/findBookingRule", requestMap)

    fun postDelDishType(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("dishesType/deleteByIds", requestMap)

    /**
     * postFastPay, postPayValid and postOrderPay above are independent methods. No ordering
     * between payment calls is enforced in this object.
     */
    fun postFastPay(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("payment/quickPayment", requestMap)

    fun postPayValid(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("payment/verification", requestMap)

    fun postDelDish(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("dishes/deleteByIds", requestMap)

    /**
     * Identical to getDishList: same factory, BaseService method, path and parameter type.
     */
    fun postDishList(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("dishes/list", requestMap)

    /**
     * Entrance factory again, but through getMapByAny, unlike the four Entrance calls at the top,
     * which use postMapByAny.
     */
    fun updateQRCode(requestMap: HashMap<String, Any>) = RetrofitFactoryEntrance.getInstance().create(BaseService::class.java).getMapByAny("employee/updateQrCode", requestMap)

    fun postLoginOut() = RetrofitFactory.getInstance().create(BaseService::class.java).post("dishes/list")

    /**
     * getRechargeList, postRecharge, getDiscount and getRechargeActivity all go through the
     * default factory with postMapByAny.
     */
    fun getRechargeList(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("recharge/discountList", requestMap)

    fun postRecharge(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("recharge/rec", requestMap)

    fun getChannelList(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("channel/channelTreeByParentId", requestMap)

    fun postModifyOrderStatue(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("order/updateEv", requestMap)

    fun getDiscount(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("recharge/discount", requestMap)

    fun getRechargeActivity(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("rechargeActivity/list", requestMap)

    /**
     * getSignRecord, sign and getSignRule differ only in path. Each relies on the caller to supply
     * all parameters.
     */
    fun getSignRecord(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("sign/getThisMonth", requestMap)

    fun sign(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("sign/signIn", requestMap)

    fun getSignRule(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("signRule/getRule", requestMap)

    /**
     * Routed through RetrofitFactoryUser with postMapByAny. The parameter is named request but has
     * the same HashMap type as elsewhere.
     */
    fun updateInfo(request: HashMap<String, Any>) = RetrofitFactoryUser.getInstance().create(BaseService::class.java).postMapByAny("employee/updateWithUserAPP", request)

    /**
     * The path here has two segments after the first. Because it is relative, all of it is
     * appended to the default factory's base URL.
     */
    fun integralRecordList(request: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("egg/integral/records", request)

    /**
     * Takes no arguments and calls BaseService.get with only a path, so any query values would
     * have to be written into the path string itself.
     */
    fun integralDes() = RetrofitFactory.getInstance().create(BaseService::class.java).get("egg/desc")

    fun collectList(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("collect/list", requestMap)

    fun purseDetailList(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("waller/walletDetails", requestMap)

    /**
     * newsList, newsReadStatus and newsDel share factory and method. The ids that newsReadStatus
     * and newsDel act on must be put into the map by the caller.
     */
    fun newsList(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("pushmessage/listMessagePage", requestMap)

    fun newsReadStatus(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("pushmessage/updateByIds", requestMap)

    fun newsDel(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("pushmessage/deleteByIds", requestMap)

    /**
     * Uses post with just a path, so the request carries no caller-supplied parameters.
     */
    fun newsCount() = RetrofitFactory.getInstance().create(BaseService::class.java).post("pushmessage/listUnread")

    /**
     * Sent through RetrofitFactoryUser, while checkRetrievePassword below uses the default
     * factory.
     */
    fun sendVerificationCodeAPP(requestMap: HashMap<String, Any>) = RetrofitFactoryUser.getInstance().create(BaseService::class.java).postMapByAny("smsMessage/sendVerificationCodeAPP", requestMap)

    fun checkRetrievePassword(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("waller/checkRetrievePassword", requestMap)

    fun postContentList(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("content/listContentPage", requestMap)

    /**
     * This call and the eight merchant/ calls after it share factory and BaseService method; only
     * the path differs.
     */
    fun weekStatistics(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("merchant/weekStatistics", requestMap)

    fun merchantWeek(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("merchant/merchantWeek", requestMap)

    fun merchantDaily(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("merchant/merchantDaily", requestMap)

    fun myMerchant(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("merchant/myMerchant", requestMap)

    fun collectionList(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("merchant/collectionList", requestMap)

    fun hourStatistics(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("merchant/hourStatistics", requestMap)

    fun monthStatistics(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("merchant/monthStatistics", requestMap)

    fun capitalList(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("merchant/capitalList", requestMap)

    fun merchantMonth(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("merchant/merchantMonth", requestMap)

    /**
     * This call and the next three use RetrofitFactoryUser with postMapByAny. The other calls in
     * this part of the object use the default factory.
     */
    fun addressBookList(requestMap: HashMap<String, Any>) = RetrofitFactoryUser.getInstance().create(BaseService::class.java).postMapByAny("organization/getOrganizationEmployeeTreeAPP", requestMap)

    fun personCollect(requestMap: HashMap<String, Any>) = RetrofitFactoryUser.getInstance().create(BaseService::class.java).postMapByAny("employee/collectionAPP", requestMap)

    fun updateExecutiveMode(requestMap: HashMap<String, Any>) = RetrofitFactoryUser.getInstance().create(BaseService::class.java).postMapByAny("employee/updateExecutivesModelAPP", requestMap)

    fun searchPerson(requestMap: HashMap<String, Any>) = RetrofitFactoryUser.getInstance().create(BaseService::class.java).postMapByAny("employee/findEmployeePageAPP", requestMap)

    /**
     * The book calls use the default factory, except bookTypeList, which uses RetrofitFactoryUser.
     * bookDetailForISBN goes through getMapByAny and the rest through postMapByAny.
     */
    fun bookList(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("book/listPage", requestMap)

    fun bookDetailForISBN(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).getMapByAny("book/getByIsbn", requestMap)

    fun bookDetailForId(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("book/selById", requestMap)

    fun bookSave(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("book/save", requestMap)

    /**
     * bookBorrow and bookReturn are separate calls. This object keeps no record of borrowed books
     * between them.
     */
    fun bookBorrow(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("relationUserBook/save", requestMap)

    fun bookReturn(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("relationUserBook/bookReturn", requestMap)

    fun bookUnReturnList(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("relationUserBook/getUserNotReturnList", requestMap)

    /**
     * The only book-related call on RetrofitFactoryUser. Moving it means changing the factory, not
     * just the path.
     */
    fun bookTypeList(requestMap: HashMap<String, Any>) = RetrofitFactoryUser.getInstance().create(BaseService::class.java).postMapByAny("dict/getDictByGroupCodeAPP", requestMap)

    fun userBookDetailForISBN(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("relationUserBook/sweepCode", requestMap)

    fun userOutTimeBook(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("relationUserBook/getOverTimeBorrowRecord", requestMap)

    fun selectActivity(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("prizeActivity/selectActiveActivityApp", requestMap)

    /**
     * RetrofitFactoryMyHome serves this call and the next four. All five use postBody with a
     * HashMap.
     */
    fun getTree(requestMap: HashMap<String, Any>) = RetrofitFactoryMyHome.getInstance().create(BaseService::class.java).postBody("lighting/getTreeByParent", requestMap)

    fun getDeviceTree(requestMap: HashMap<String, Any>) = RetrofitFactoryMyHome.getInstance().create(BaseService::class.java).postBody("lighting/selectLoopByPage", requestMap)

    fun controlDevice(requestMap: HashMap<String, Any>) = RetrofitFactoryMyHome.getInstance().create(BaseService::class.java).postBody("lighting/controlOrder", requestMap)

    fun deviceCollect(requestMap: HashMap<String, Any>) = RetrofitFactoryMyHome.getInstance().create(BaseService::class.java).postBody("devicecollect/collect", requestMap)

    fun deviceCollectList(requestMap: HashMap<String, Any>) = RetrofitFactoryMyHome.getInstance().create(BaseService::class.java).postBody("devicecollect/selectByCondition", requestMap)

    /**
     * postBody on the default factory, still taking a HashMap.
     */
    fun getAttendanceList(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("temperature/newFindRecords", requestMap)

    /**
     * From here most methods take a read-only Map rather than a HashMap, so callers can pass mapOf
     * results directly. postBody accepts a Map, as this call shows, so the HashMap callers above
     * reach the same method.
     */
    fun postDiningList(requestMap: Map<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("order/appointmentList", requestMap)

    fun postDiningDishList(requestMap: Map<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("order/dishCount", requestMap)

    fun customerAnalysis(requestMap: Map<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("order/customerAnalysis", requestMap)

    fun dishesAnalysis(requestMap: Map<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("order/dishesAnalysis", requestMap)

    fun orderCombination(requestMap: Map<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("order/orderCombination", requestMap)

    fun findBookingNoEat(requestMap: Map<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("order/findBookingNoEat", requestMap)

    fun pushEatAlter(requestMap: Map<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("order/pushEatAlter", requestMap)

    /**
     * The video calls (this one, the next three and videoCanPlay) all use postBody with a Map on
     * the default factory.
     */
    fun getVideoTypeList(requestMap: Map<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("video/cate/list", requestMap)

    fun getVideoList(requestMap: Map<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("video/search", requestMap)

    fun videoCollect(requestMap: Map<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("video/favorite", requestMap)

    fun getVideoCollectList(requestMap: Map<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("video/favorite/list", requestMap)

    /**
     * Placed among the Map-based postBody calls, but uses postMapByAny and needs a HashMap.
     * Callers with a read-only Map must copy it into one first.
     */
    fun postWallerAuthorization(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("waller/authorization", requestMap)

    fun videoCanPlay(requestMap: Map<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postBody("video/openTime", requestMap)

    /**
     * Uses RetrofitFactoryUser and post with only a path, so no caller parameters are sent.
     */
    fun getAPPStyle() = RetrofitFactoryUser.getInstance().create(BaseService::class.java).post("appInfo/getAppStyle")

    /**
     * getHistoryMenus and getOtherPay go back to the HashMap and postMapByAny pattern on the
     * default factory.
     */
    fun getHistoryMenus(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("dishes/historyMenus", requestMap)

    fun getOtherPay(requestMap: HashMap<String, Any>) = RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("payment/otherPay", requestMap)

    /**
     * The fault desk mini-program's token, the same call the scanner's presenter makes.
     */
    fun getSaaSCookie() = ZXingRepository.getSaaSCookie()
}

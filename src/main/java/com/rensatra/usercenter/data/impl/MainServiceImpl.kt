/*
 * Implements MainService by forwarding every call to MainRepository, so the class is a thin
 * adapter between the service interface and the repository. Each override takes its request map,
 * its list of multipart parts, or nothing, and passes that on unchanged to the repository method
 * of the same or nearly the same name. It returns the repository's Observable<ResponseBody>
 * exactly as received. The class holds no fields or state, adds no scheduling, error handling or
 * parsing, and needs no call order, so raw response bodies reach the caller, which must read and
 * parse them itself.
 */
package com.rensatra.usercenter.data.impl

import com.rensatra.usercenter.data.MainService

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

/**
 * Has no constructor parameters and no fields, so every instance behaves the same. MainRepository
 * is called by name with no instance held, and it has no import, so the compiler resolves it from
 * this same package.
 */
class MainServiceImpl : MainService {
    /**
     * Hands the map on as the same object, not a copy, and adds, removes or checks no key, so
     * every field the request needs must already be in requestMap. OkHttp's ResponseBody in the
     * returned stream can be read only once and should be closed after reading, so whichever
     * subscriber consumes it owns it.
     */
    override fun selectActivity(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.selectActivity(requestMap)
    }

    /**
     * The parameter is HashMap rather than Map because the MainService signature demands it, so a
     * caller holding only a read-only Map must copy it into a HashMap before calling.
     */
    override fun userOutTimeBook(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.userOutTimeBook(requestMap)
    }

    /**
     * getTree and getDeviceTree are separate repository calls, and neither reuses the other's
     * result. Nothing is cached in this class, so calling both twice reaches the repository's
     * methods four times.
     */
    override fun getTree(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getTree(requestMap)
    }

    override fun getDeviceTree(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getDeviceTree(requestMap)
    }

    /**
     * The returned Observable is not inspected, retried or mapped here. Any outcome of the control
     * request reaches the caller only through that stream or the body it carries.
     */
    override fun controlDevice(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.controlDevice(requestMap)
    }

    /**
     * deviceCollect and deviceCollectList are not linked here. After deviceCollect, an up-to-date
     * list comes only from a new deviceCollectList call.
     */
    override fun deviceCollect(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.deviceCollect(requestMap)
    }

    override fun deviceCollectList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.deviceCollectList(requestMap)
    }

    override fun getAttendanceList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getAttendanceList(requestMap)
    }

    override fun getUpdateInfo(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getUpdateInfo(requestMap)
    }

    /**
     * From here through videoCanPlay, the parameter is Map instead of HashMap, so maps built with
     * mapOf can be passed directly. The repository methods receive that same reference.
     */
    override fun getVideoTypeList(requestMap: Map<String, Any>): Observable<ResponseBody> {
        return MainRepository.getVideoTypeList(requestMap)
    }

    override fun getVideoList(requestMap: Map<String, Any>): Observable<ResponseBody> {
        return MainRepository.getVideoList(requestMap)
    }

    /**
     * videoCollect and getVideoCollectList each forward on their own, and no collected list is
     * held here between them.
     */
    override fun videoCollect(requestMap: Map<String, Any>): Observable<ResponseBody> {
        return MainRepository.videoCollect(requestMap)
    }

    override fun getVideoCollectList(requestMap: Map<String, Any>): Observable<ResponseBody> {
        return MainRepository.getVideoCollectList(requestMap)
    }

    /**
     * Only the repository's Observable comes back. Any answer about playback sits in the body the
     * caller parses, not in anything decided here.
     */
    override fun videoCanPlay(requestMap: Map<String, Any>): Observable<ResponseBody> {
        return MainRepository.videoCanPlay(requestMap)
    }

    /**
     * userBookDetailForISBN and bookDetailForISBN below are distinct repository calls despite
     * their similar names. Keep each mapped one to one when editing either.
     */
    override fun userBookDetailForISBN(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.userBookDetailForISBN(requestMap)
    }

    override fun bookTypeList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.bookTypeList(requestMap)
    }

    override fun bookUnReturnList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.bookUnReturnList(requestMap)
    }

    override fun bookList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.bookList(requestMap)
    }

    override fun bookDetailForISBN(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.bookDetailForISBN(requestMap)
    }

    override fun bookDetailForId(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.bookDetailForId(requestMap)
    }

    override fun bookSave(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.bookSave(requestMap)
    }

    /**
     * Calling bookBorrow twice with the same map issues two repository calls, because no duplicate
     * is filtered here. The same holds for bookReturn and every other forward in this class.
     */
    override fun bookBorrow(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.bookBorrow(requestMap)
    }

    override fun bookReturn(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.bookReturn(requestMap)
    }

    override fun searchPerson(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.searchPerson(requestMap)
    }

    override fun updateExecutiveMode(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.updateExecutiveMode(requestMap)
    }

    /**
     * personCollect is independent of searchPerson and addressBookList, and no person data is
     * passed between them in this class.
     */
    override fun personCollect(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.personCollect(requestMap)
    }

    override fun addressBookList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.addressBookList(requestMap)
    }

    /**
     * merchantDaily, merchantWeek and merchantMonth, like hourStatistics, weekStatistics and
     * monthStatistics, are separate forwards. No period is derived from another here, so each
     * figure comes only from its own repository call.
     */
    override fun merchantMonth(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.merchantMonth(requestMap)
    }

    override fun capitalList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.capitalList(requestMap)
    }

    override fun monthStatistics(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.monthStatistics(requestMap)
    }

    override fun hourStatistics(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.hourStatistics(requestMap)
    }

    override fun collectionList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.collectionList(requestMap)
    }

    override fun myMerchant(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.myMerchant(requestMap)
    }

    override fun merchantDaily(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.merchantDaily(requestMap)
    }

    override fun merchantWeek(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.merchantWeek(requestMap)
    }

    override fun weekStatistics(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.weekStatistics(requestMap)
    }

    override fun postContentList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postContentList(requestMap)
    }

    /**
     * checkRetrievePassword and sendVerificationCodeAPP are independent here. Any order the server
     * needs between them is up to the caller, since this class enforces none.
     */
    override fun checkRetrievePassword(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.checkRetrievePassword(requestMap)
    }

    override fun sendVerificationCodeAPP(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.sendVerificationCodeAPP(requestMap)
    }

    /**
     * One of five parameterless forwards, along with integralDes, loginOut, getAPPStyle and
     * getSaaSCookie. The repository call takes no arguments, so nothing from the caller shapes
     * this request.
     */
    override fun newsCount(): Observable<ResponseBody> {
        return MainRepository.newsCount()
    }

    /**
     * No stored count is updated after newsDel or newsReadStatus. A caller showing the count must
     * call newsCount again.
     */
    override fun newsDel(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.newsDel(requestMap)
    }

    override fun newsReadStatus(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.newsReadStatus(requestMap)
    }

    override fun newsList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.newsList(requestMap)
    }

    override fun purseDetailList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.purseDetailList(requestMap)
    }

    override fun collectList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.collectList(requestMap)
    }

    override fun integralRecordList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.integralRecordList(requestMap)
    }

    override fun integralDes(): Observable<ResponseBody> {
        return MainRepository.integralDes()
    }

    override fun getSignRecord(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getSignRecord(requestMap)
    }

    /**
     * sign does not consult getSignRule or getSignRecord first. A caller that needs the rule
     * before signing must request it and wait for that Observable itself.
     */
    override fun sign(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.sign(requestMap)
    }

    override fun getSignRule(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getSignRule(requestMap)
    }

    override fun postCancelBook(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postCancelBook(requestMap)
    }

    override fun postModifyOrderPS(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postModifyOrderPS(requestMap)
    }

    /**
     * postWallerAuthorization and postAuthorization further down are different repository calls.
     * The names as written must keep matching both MainService and MainRepository.
     */
    override fun postWallerAuthorization(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postWallerAuthorization(requestMap)
    }

    /**
     * postLoginPassword and postPassword go to two separate repository methods, and neither call
     * triggers the other.
     */
    override fun postLoginPassword(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postLoginPassword(requestMap)
    }

    override fun postPassword(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postPassword(requestMap)
    }

    override fun postModifyOrderStatue(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postModifyOrderStatue(requestMap)
    }

    override fun getChannelList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getChannelList(requestMap)
    }

    /**
     * No value from getChannelList, getRechargeActivity or getDiscount flows into postRecharge
     * here. Whatever those responses yield must be put into postRecharge's map by the caller.
     */
    override fun getRechargeActivity(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getRechargeActivity(requestMap)
    }

    override fun getDiscount(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getDiscount(requestMap)
    }

    override fun postRecharge(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postRecharge(requestMap)
    }

    override fun getRechargeList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getRechargeList(requestMap)
    }

    /**
     * The override name differs from the repository's postLoginOut, so renaming either side means
     * checking this line, the only place the two are linked. No local state is cleared here.
     */
    override fun loginOut(): Observable<ResponseBody> {
        return MainRepository.postLoginOut()
    }

    override fun postControlRoll(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postControlRoll(requestMap)
    }

    override fun updateQRCode(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.updateQRCode(requestMap)
    }

    /**
     * The override is named getDoor, but the repository method is getDoors, and the map still
     * passes unchanged.
     */
    override fun getDoor(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getDoors(requestMap)
    }

    override fun postEntranceLogin(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postEntranceLogin(requestMap)
    }

    override fun postDishList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postDishList(requestMap)
    }

    override fun postDelDish(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postDelDish(requestMap)
    }

    /**
     * postPayValid and postFastPay are not chained. If a payment must follow a successful check,
     * the caller has to wait for postPayValid's response before calling postFastPay.
     */
    override fun postPayValid(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postPayValid(requestMap)
    }

    override fun postFastPay(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postFastPay(requestMap)
    }

    override fun postDelDishType(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postDelDishType(requestMap)
    }

    override fun getBookRule(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getBookRule(requestMap)
    }

    override fun getRestaurantDetail(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getRestaurantDetail(requestMap)
    }

    override fun getReconmand(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getReconmand(requestMap)
    }

    override fun getIsUp(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getIsUp(requestMap)
    }

    override fun postMulEvaluate(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postMulEvaluate(requestMap)
    }

    override fun getBookingInfo(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getBookingInfo(requestMap)
    }

    override fun addSingleEvaluate(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.addSingleEvaluate(requestMap)
    }

    override fun getEvaluateCount(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getEvaluateCount(requestMap)
    }

    /**
     * No copy of the cart is kept here, so after postAddShopCar, postDelShopCar or postClearAll,
     * any view of the cart must come from a fresh repository response.
     */
    override fun postAddShopCar(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postAddShopCar(requestMap)
    }

    /**
     * postDiningList and postDiningDishList take Map instead of HashMap, which is why a read-only
     * map works for these two but not for the cart methods around them.
     */
    override fun postDiningList(requestMap: Map<String, Any>): Observable<ResponseBody> {
        return MainRepository.postDiningList(requestMap)
    }

    override fun postDiningDishList(requestMap: Map<String, Any>): Observable<ResponseBody> {
        return MainRepository.postDiningDishList(requestMap)
    }

    override fun postDelShopCar(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postDelShopCar(requestMap)
    }

    override fun postClearAll(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postClearAll(requestMap)
    }

    override fun postShopCar(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postShopCar(requestMap)
    }

    /**
     * postAddOrder and postOrderPay are not linked in this class. Any value from postAddOrder's
     * response that postOrderPay needs must be copied into its map by the caller.
     */
    override fun postAddOrder(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postAddOrder(requestMap)
    }

    override fun postOrderPay(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postOrderPay(requestMap)
    }

    override fun postPersonNum(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postPersonNum(requestMap)
    }

    override fun postDishTree(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postDishTree(requestMap)
    }

    /**
     * The multipart parts go on as the same List and are not built, reordered or counted here, so
     * an empty list reaches the repository as is. Each MultipartBody.Part carries its own headers
     * and body.
     */
    override fun postUploadFile(parts: List<MultipartBody.Part>): Observable<ResponseBody> {
        return MainRepository.postUploadFile(parts)
    }

    /**
     * customerAnalysis through pushEatAlter take Map, so mapOf results can be passed without
     * copying, as with the video and dining calls above.
     */
    override fun customerAnalysis(requestMap: Map<String, Any>): Observable<ResponseBody> {
        return MainRepository.customerAnalysis(requestMap)
    }

    override fun dishesAnalysis(requestMap: Map<String, Any>): Observable<ResponseBody> {
        return MainRepository.dishesAnalysis(requestMap)
    }

    override fun orderCombination(requestMap: Map<String, Any>): Observable<ResponseBody> {
        return MainRepository.orderCombination(requestMap)
    }

    override fun findBookingNoEat(requestMap: Map<String, Any>): Observable<ResponseBody> {
        return MainRepository.findBookingNoEat(requestMap)
    }

    override fun pushEatAlter(requestMap: Map<String, Any>): Observable<ResponseBody> {
        return MainRepository.pushEatAlter(requestMap)
    }

    /**
     * The override is named getBannerList, but the repository method is getBanner. The map passes
     * through unchanged.
     */
    override fun getBannerList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getBanner(requestMap)
    }

    override fun getEvaluate(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getEvaluate(requestMap)
    }

    override fun postHomeDish(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postHomeDish(requestMap)
    }

    override fun postOrderList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postOrderList(requestMap)
    }

    /**
     * postOrderDel leaves no local list to update, so a caller displaying orders must call
     * postOrderList again to see the removal.
     */
    override fun postOrderDel(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postOrderDel(requestMap)
    }

    override fun postAuthorization(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postAuthorization(requestMap)
    }

    override fun getRestaurantList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getRestaurantList(requestMap)
    }

    override fun postBooking(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postBooking(requestMap)
    }

    override fun postBookingSomeThing(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postBookingSomeThing(requestMap)
    }

    override fun getDishType(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getDishType(requestMap)
    }

    override fun getDishList(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getDishList(requestMap)
    }

    /**
     * postAddEditDish and postAddEditDishType each forward one map. Whether a call adds or edits
     * is decided by what the map holds and how the repository uses it, not by anything here.
     */
    override fun postAddEditDish(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postAddEditDish(requestMap)
    }

    override fun postAddEditDishType(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postAddEditDishType(requestMap)
    }

    override fun getDishTypeById(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getDishTypeById(requestMap)
    }

    override fun getDishDetail(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getDishDetail(requestMap)
    }

    /**
     * getWallet is not refreshed after postWalletCharge. A caller needing the new balance must
     * call getWallet again.
     */
    override fun getWallet(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getWallet(requestMap)
    }

    override fun postWalletCharge(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postWalletCharge(requestMap)
    }

    override fun getUpCount(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getUpCount(requestMap)
    }

    /**
     * addUp and delUp change nothing locally, and no counter is kept here. After either call, the
     * current number comes only from a new getUpCount call. addCollect, delCollect and
     * getCollectCount follow the same pattern.
     */
    override fun addUp(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.addUp(requestMap)
    }

    override fun delUp(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.delUp(requestMap)
    }

    override fun getCollectCount(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getCollectCount(requestMap)
    }

    override fun addCollect(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.addCollect(requestMap)
    }

    override fun delCollect(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.delCollect(requestMap)
    }

    override fun postRechargeRecord(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postRechargeRecord(requestMap)
    }

    override fun postChargeRecord(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postChargeRecord(requestMap)
    }

    /**
     * postChargeSum is not computed from postChargeRecord or postRechargeRecord, and its total
     * comes only from its own repository call.
     */
    override fun postChargeSum(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.postChargeSum(requestMap)
    }

    /**
     * updateInfo is unrelated to getUpdateInfo above and maps to a different repository method.
     */
    override fun updateInfo(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.updateInfo(requestMap)
    }

    /**
     * The style response is neither read nor stored here, so each call reaches the repository
     * again.
     */
    override fun getAPPStyle(): Observable<ResponseBody> {
        return MainRepository.getAPPStyle()
    }

    override fun getHistoryMenus(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getHistoryMenus(requestMap)
    }

    override fun getOtherPay(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return MainRepository.getOtherPay(requestMap)
    }

    /**
     * Returns the body unread and stores nothing from it, so whatever the caller needs from this
     * response, it must read and keep itself.
     */
    override fun getSaaSCookie(): Observable<ResponseBody> {
        return MainRepository.getSaaSCookie()
    }
}

/*
 * Stand-in for the campus server's payment and wallet calls on base_url (see StandIn): paying an
 * order, a booked order or a quick amount, topping the wallet up, the wallet's balance and details,
 * the pay password (set, change, SMS reset, the fingerprint's authorisation), top-up options and
 * activities, a colleague paying an order, and the dishes of the unpaid orders. PaymentUser serves
 * the pay ways, the SMS code and the login password change on base_user_url.
 *
 * No payment is ever taken: every payment and top-up stays unpaid, unless a test's own call to
 * markPaid says the bank took it. The pay password comes RSA-encrypted with the app's public key,
 * whose private half the stand-in does not have: it keeps the encrypted text, and takes any
 * well-formed one (a 1024-bit block) as the password once one is set.
 */
package com.quanebex.standin

import com.google.gson.JsonObject

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Base64
import java.util.Calendar

/** One payment or top-up the stand-in has taken; status "UNPAID" until it is paid. */
class PaymentRecord(
        var sn: String = "",
        var userId: String = "",
        /** "order", "reserve", "quick" or "recharge". */
        var kind: String = "",
        var money: String = "0.00",
        var paymentType: String = "",
        var orderNumber: String? = null,
        var restaurantId: String? = null,
        /** For a top-up: what the wallet gets (the option's walletMoney, gift included). */
        var credit: String = "0.00",
        var status: String = "UNPAID",
        var createTime: Long = 0)

class WalletDetail(var id: String = "", var userId: String = "", var consumeMoney: Double = 0.0,
                   var consumeTime: String = "", var consumeType: String = "", var paymentType: String = "",
                   var restaurantId: String? = null, var month: Int = 0, var year: Int = 0)

object Payment : Area {
    override val base = "base_url"

    private val state get() = StandIn.state
    private fun signedIn(handler: (Account, Request) -> JsonObject) = Campus.signedIn(handler)

    /**
     * A test's way to say that a payment went through at the bank: the payment or top-up with this
     * sn (an order's number), or, with no sn, the next payment taken. Marks made before the
     * payment are used when it is taken; a payment already taken is completed now.
     */
    @Synchronized
    fun markPaid(sn: String? = null) {
        if (sn == null) { state.nextPaid = true; return }
        state.paidMarks += sn
        state.payments.filter { it.sn == sn || it.orderNumber == sn }.forEach { complete(it) }
    }

    override val routes: Map<String, Handler> = mapOf(
            "payment/orderPay" to signedIn { user, r -> pay(user, r, "order") },
            "payment/reserveOrderPay" to signedIn { user, r -> pay(user, r, "reserve") },
            "payment/quickPayment" to signedIn { user, r -> pay(user, r, "quick") },
            "payment/verifyPay" to signedIn { user, r ->
                val record = state.payments.lastOrNull { it.userId == user.id && (it.sn == r.string("sn") || it.orderNumber == r.string("sn")) }
                if (record?.status == "PAID") StandIn.ok(lucky()) else StandIn.fail("10020", "支付未完成") },
            "payment/recharge" to signedIn(::recharge),
            "recharge/rec" to signedIn(::recharge),
            "payment/verifyRecharge" to signedIn { user, r ->
                val record = state.payments.find { it.userId == user.id && it.kind == "recharge" && it.sn == r.string("sn") }
                if (record?.status == "PAID") StandIn.ok() else StandIn.fail("10021", "充值未到账") },
            "payment/wallet" to signedIn { user, _ -> StandIn.ok(wallet(user)) },
            "waller/selectById" to signedIn { user, _ -> StandIn.ok(wallet(user)) },
            "waller/walletDetails" to signedIn { user, r ->
                StandIn.ok(Campus.page(state.walletDetails.filter { it.userId == user.id }.sortedByDescending { it.consumeTime }, r)) },
            "waller/setPassword" to signedIn { user, r ->
                when {
                    user.payPassword != null -> StandIn.fail("10022", "已设置支付密码")
                    !wellFormed(r.string("password")) -> StandIn.fail("10023", "密码格式错误")
                    else -> { user.payPassword = r.string("password"); StandIn.ok(msg = "设置成功") }
                } },
            "waller/ResetPassword" to signedIn { user, r ->
                when {
                    !checks(user, r.string("password")) -> StandIn.fail("10024", "当前密码错误")
                    !wellFormed(r.string("newPassword")) -> StandIn.fail("10023", "密码格式错误")
                    else -> { user.payPassword = r.string("newPassword"); StandIn.ok(msg = "修改成功") }
                } },
            "waller/checkRetrievePassword" to signedIn { user, r ->
                val phone = r.string("mobilePhone")
                when {
                    phone != user.mobilePhone -> StandIn.fail("10025", "手机号与账号不符")
                    phone == null || state.codes[phone] != r.string("vCode") -> StandIn.fail("10026", "验证码错误")
                    !wellFormed(r.string("password")) -> StandIn.fail("10023", "密码格式错误")
                    else -> { state.codes.remove(phone); user.payPassword = r.string("password"); StandIn.ok(msg = "修改成功") }
                } },
            "waller/authorization" to signedIn { user, r ->
                if (!checks(user, r.string("password"))) StandIn.fail("10024", "支付密码错误")
                else { if (user.id !in state.fingerprintUsers) state.fingerprintUsers += user.id; StandIn.ok(msg = "开启成功") } },
            "rechargeActivity/list" to signedIn { _, _ -> StandIn.ok(state.rechargeActivities.filter { it.get("status")?.asString == "1" }) },
            "recharge/discountList" to signedIn { _, _ -> StandIn.ok(state.rechargeOptions) },
            "recharge/discount" to signedIn { _, r ->
                state.rechargeOptions.find { it.get("rechargeMoney").asDouble == r.string("rechargeMoney")?.toDoubleOrNull() }
                        ?.let { StandIn.ok(it) } ?: StandIn.fail("10027", "没有这个充值金额") },
            "payment/otherPay" to signedIn { user, r ->
                val order = state.orders.find { it.get("orderNumber")?.asString == r.string("orderNumber") && it.get("userId")?.asString == user.id }
                val payer = state.users.find { it.id == r.string("userId") }
                when {
                    order == null || order.get("status")?.asString != "1" -> StandIn.fail("10028", "订单不存在或已支付")
                    payer == null || payer.id == user.id -> StandIn.fail("10029", "请选择其他代付人")
                    else -> { order.addProperty("payerId", payer.id); StandIn.ok(payer.realName, "已请${payer.realName}代付") }
                } },
            "dishes/historyMenus" to signedIn { user, r ->
                val dishes = state.orders.filter { it.get("userId")?.asString == user.id && it.get("status")?.asString == "1" &&
                        it.get("restaurantId")?.asString == r.string("restaurantId") && it.get("date")?.asString == r.string("diningDate") }
                        .flatMap { it.getAsJsonArray("dishesList")?.map { d -> d.asJsonObject } ?: emptyList() }
                StandIn.ok(Campus.page(dishes, r)) })

    fun wallet(user: Account) = mapOf("walletMoney" to user.walletMoney, "authentication" to if (user.payPassword == null) "0" else "1",
            "integral" to state.points.filter { it.userId == user.id }.sumOf { it.tranIntegral }.toString())

    private fun lucky() = mapOf("isWinning" to false, "integrals" to 0)

    private fun money(text: String?) = text?.toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP)

    /** An RSA block of the app's 1024-bit key, as RSAUtils sends it. */
    private fun wellFormed(password: String?) =
            password != null && runCatching { Base64.getMimeDecoder().decode(password).size == 128 }.getOrDefault(false)

    private fun checks(user: Account, password: String?) = user.payPassword != null && wellFormed(password)

    /** Pays an order, a booked order (by its sn) or a quick amount to a restaurant. */
    private fun pay(user: Account, r: Request, kind: String): JsonObject {
        val way = r.string("paymentType")
        val amount = money(r.string("payMoney")) ?: return StandIn.fail("10030", "金额错误")
        if (way !in state.payWays.filter { "PAY_ENABLE" in it.scopes }.map { it.code }) return StandIn.fail("10031", "不支持的支付方式")
        val order = if (kind == "quick") null else state.orders.find { it.get("orderNumber")?.asString == r.string("sn") && it.get("userId")?.asString == user.id }
        if (kind != "quick") {
            if (order == null || order.get("status")?.asString != "1") return StandIn.fail("10028", "订单不存在或已支付")
            if (money(order.get("orderMoney")?.asString) != amount) return StandIn.fail("10032", "支付金额与订单不符")
        }
        if (way == "0") {
            if (!checks(user, r.string("password"))) return StandIn.fail("10024", "支付密码错误")
            if (money(user.walletMoney)!! < amount) return StandIn.fail("10033", "钱包余额不足")
        }
        val record = take(user, kind, amount, way!!, order?.get("orderNumber")?.asString, order?.get("restaurantId")?.asString ?: r.string("restaurantId"))
        return when {
            way != "0" -> StandIn.ok(bill(record))
            record.status == "PAID" -> StandIn.ok(lucky())
            else -> StandIn.fail("10020", "支付未完成")
        }
    }

    private fun recharge(user: Account, r: Request): JsonObject {
        val way = r.string("paymentType")
        if (way !in state.payWays.filter { "RECHARGE_PAY_ENABLE" in it.scopes }.map { it.code }) return StandIn.fail("10031", "不支持的支付方式")
        val option = state.rechargeOptions.find { money(it.get("rechargeMoney").asString) == money(r.string("rechargeMoney")) }
                ?: return StandIn.fail("10027", "没有这个充值金额")
        val record = take(user, "recharge", money(option.get("deductionsMoney").asString)!!, way!!, null, null)
        record.credit = money(option.get("walletMoney").asString).toString()
        if (record.status == "PAID") { record.status = "UNPAID"; complete(record) }
        return StandIn.ok(bill(record))
    }

    /** What the app hands to Alipay (msg) or WeChat (wx) for this payment; their stand-ins take no money. */
    private fun bill(record: PaymentRecord) = mapOf("msg" to "app_id=standin&biz_content=${record.sn}", "sn" to record.sn,
            "wx" to mapOf("appId" to "standin", "partnerId" to "standin", "prepayId" to record.sn, "packageValue" to "Sign=WXPay",
                    "nonceStr" to record.sn, "timeStamp" to (record.createTime / 1000).toString(), "sign" to "standin"))

    /** Records the payment; it is paid at once only if a test marked it so. */
    private fun take(user: Account, kind: String, amount: BigDecimal, way: String, orderNumber: String?, restaurantId: String?): PaymentRecord {
        val now = System.currentTimeMillis()
        val record = PaymentRecord("P$now${state.payments.size}", user.id, kind, amount.toString(), way, orderNumber, restaurantId, createTime = now)
        state.payments += record
        if (state.nextPaid || (orderNumber != null && orderNumber in state.paidMarks)) { state.nextPaid = false; complete(record) }
        return record
    }

    /** The bank took it: the order is paid, the wallet paid from or topped up, and a detail line kept. */
    private fun complete(record: PaymentRecord) {
        if (record.status == "PAID") return
        record.status = "PAID"
        val user = state.users.find { it.id == record.userId } ?: return
        val amount = money(record.money)!!
        val change = when {
            record.kind == "recharge" -> money(record.credit)!!
            record.paymentType == "0" -> amount.negate()
            else -> BigDecimal.ZERO
        }
        user.walletMoney = (money(user.walletMoney)!! + change).setScale(2).toString()
        state.orders.find { it.get("orderNumber")?.asString == record.orderNumber }?.apply {
            addProperty("status", "0"); addProperty("paymentType", record.paymentType) }
        val day = Calendar.getInstance().apply { timeInMillis = record.createTime }
        state.walletDetails += WalletDetail(record.sn, user.id, (if (record.kind == "recharge") amount else amount.negate()).toDouble(),
                java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(day.time), if (record.kind == "recharge") "1" else "0",
                record.paymentType, record.restaurantId, day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR))
    }
}

/** A way to pay, and the lists it is offered in ("PAY_ENABLE", "RECHARGE_PAY_ENABLE"). */
class PayWay(var id: String = "", var code: String = "", var name: String = "", var scopes: List<String> = emptyList())

object PaymentUser : Area {
    override val base = "base_user_url"

    private val state get() = StandIn.state

    override val routes: Map<String, Handler> = mapOf(
            "payment/payWays" to Campus.signedIn { _, r ->
                StandIn.ok(state.payWays.filter { r.string("code") in it.scopes }.map { mapOf("id" to it.id, "code" to it.code, "name" to it.name) }) },
            "smsMessage/sendVerificationCodeAPP" to Campus.signedIn { user, r ->
                if (r.string("mobilePhone") != user.mobilePhone) StandIn.fail("10025", "手机号与账号不符")
                else { state.codes[user.mobilePhone] = (100000..999999).random().toString(); StandIn.ok(msg = "发送成功") } },
            "user/updatePasswordAPP" to Campus.signedIn { user, r ->
                when {
                    r.string("password") != user.password -> StandIn.fail("10034", "当前密码错误")
                    r.string("newPassword").isNullOrEmpty() || r.string("newPassword") != r.string("againNewPassword") ->
                        StandIn.fail("10035", "两次输入的新密码不一致")
                    else -> { user.password = r.string("newPassword")!!; StandIn.ok(msg = "修改成功") }
                } })
}

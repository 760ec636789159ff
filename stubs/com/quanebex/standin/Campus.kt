/*
 * Stand-in for the campus server on base_url (see StandIn), for the main shell: push messages
 * with their read state, daily sign-in with its streak and rules, points records and their rule
 * text, the running prize draw (the wallet's balance is Payment's). Its requests carry the token of a signed-in session; any other token is answered with
 * code 10099, as the server does for an account that has signed in elsewhere.
 */
package com.quanebex.standin

import com.google.gson.JsonObject

import java.util.Calendar

class Message(
        var id: String = "",
        var userId: String = "",
        var title: String = "",
        var content: String = "",
        var pushType: String = "1",
        var createTime: Long = 0,
        var imgPath: String? = null,
        var readStatus: Boolean = false)

class SignRule(var dayIntegral: Int = 0, var signRuleRemark: String = "", var rules: List<StreakRule> = emptyList())

class StreakRule(var continueDay: Int = 0, var continueIntegral: Int = 0, var status: Int = 1,
                 var effectiveDate: Long = 0, var createDate: Long = 0)

/** One day signed, and one points record: both kept per user. */
class Sign(var userId: String = "", var signDate: Long = 0, var award: Int = 0, var ciontinueDay: Int = 0)

class Points(var id: String = "", var userId: String = "", var type: String = "0", var sno: String? = null,
             var tranIntegral: Int = 0, var createDate: Long = 0)

object Campus : Area {
    override val base = "base_url"

    override val routes: Map<String, Handler> = mapOf(
            "pushmessage/listMessagePage" to signedIn(::messages),
            "pushmessage/listUnread" to signedIn { user, _ ->
                StandIn.ok(state.messages.count { it.userId == user.id && !it.readStatus }.toString()) },
            "pushmessage/updateByIds" to signedIn { user, request ->
                mine(user, request).forEach { it.readStatus = true }; StandIn.ok() },
            "pushmessage/deleteByIds" to signedIn { user, request ->
                state.messages.removeAll(mine(user, request)); StandIn.ok(msg = "删除成功") },
            "sign/getThisMonth" to signedIn { user, _ -> StandIn.ok(month(user)) },
            "sign/signIn" to signedIn(::sign),
            "egg/integral/records" to signedIn(::points),
            "egg/desc" to signedIn { _, _ -> StandIn.ok(state.pointsRule) },
            "prizeActivity/selectActiveActivityApp" to signedIn { _, _ ->
                state.prizeActivities.find { it.get("status")?.asInt == 1 }?.let { StandIn.ok(it) }
                        ?: StandIn.fail("10011", "暂无进行中的抽奖活动") })

    private val state get() = StandIn.state

    /** The handler runs for the session's user; a token that is not a session's gets 10099. */
    fun signedIn(handler: (Account, Request) -> JsonObject?): Handler = { request ->
        val user = state.user(request.token)
        if (user == null) StandIn.fail("10099", "账号已在其他设备登录") else handler(user, request)
    }

    /** The user's messages that ids names, or all of them when it names none ("全部已读"). */
    private fun mine(user: Account, request: Request): List<Message> {
        val ids = request.string("ids")?.split(',')?.map { it.trim() }
        return state.messages.filter { it.userId == user.id && (ids == null || it.id in ids) }
    }

    private fun messages(user: Account, request: Request) =
            StandIn.ok(page(state.messages.filter { it.userId == user.id }.sortedByDescending { it.createTime }, request))

    /** One page of the list, numbered from 1, as PageObject reads it. */
    fun page(all: List<Any>, request: Request): Map<String, Any> {
        val size = request.string("pageSize")?.toIntOrNull() ?: 10
        val number = request.string("pageNum")?.toIntOrNull() ?: 1
        return mapOf("total" to all.size, "pages" to (all.size + size - 1) / size, "pageNum" to number,
                "pageSize" to size, "list" to all.drop((number - 1) * size).take(size))
    }

    private fun day(time: Long) = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun lastSign(user: Account) = state.signs.filter { it.userId == user.id }.maxByOrNull { it.signDate }

    /** The streak that is still running: it ends today or yesterday. */
    private fun streak(user: Account): Int {
        val last = lastSign(user) ?: return 0
        val today = day(System.currentTimeMillis())
        return if (day(last.signDate) >= day(today - 1)) last.ciontinueDay else 0
    }

    private fun month(user: Account): Map<String, Any?> {
        val first = Calendar.getInstance().apply {
            timeInMillis = day(System.currentTimeMillis()); set(Calendar.DAY_OF_MONTH, 1)
        }.timeInMillis
        val signedToday = lastSign(user)?.let { day(it.signDate) == day(System.currentTimeMillis()) } == true
        return mapOf("continueDay" to streak(user), "signStatus" to if (signedToday) "1" else "0",
                "yearMonth" to first, "record" to state.signs.filter { it.userId == user.id && it.signDate >= first },
                "signRule" to state.signRule)
    }

    /** Signs today: the day's points, and a streak rule's bonus on the day the streak reaches it. */
    private fun sign(user: Account, request: Request): JsonObject {
        val now = System.currentTimeMillis()
        if (lastSign(user)?.let { day(it.signDate) == day(now) } == true) return StandIn.fail("10010", "今天已签到")
        val days = streak(user) + 1
        val bonus = state.signRule.rules.filter { it.continueDay == days }.sumOf { it.continueIntegral }
        val award = state.signRule.dayIntegral + bonus
        state.signs.add(Sign(user.id, now, award, days))
        state.points.add(Points((state.points.size + 1).toString(), user.id, "0", null, award, now))
        return StandIn.ok(mapOf("isWinning" to (bonus > 0), "integrals" to award), "签到成功")
    }

    /** Points records, newest first (the screen puts in the month headers and their sums). */
    private fun points(user: Account, request: Request): JsonObject {
        val rows = state.points.filter { it.userId == user.id }.sortedByDescending { it.createDate }.map {
            mapOf("id" to it.id, "type" to it.type, "sno" to it.sno, "tranIntegral" to it.tranIntegral.toString(), "createDate" to it.createDate)
        }
        return StandIn.ok(page(rows, request))
    }
}

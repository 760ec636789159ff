/*
 * Stand-in for the user centre on base_user_url (see StandIn): sign-in, registration with an SMS
 * code, password reset, profile changes and the app's release info. The SMS gateway is the
 * state's outbox of codes. Signing in ends the account's other sessions.
 */
package com.quanebex.standin

import com.google.gson.JsonObject

import java.util.UUID

class Account(
        var id: String = "",
        var userName: String = "",
        var password: String = "",
        var realName: String = "",
        var mobilePhone: String = "",
        var headImg: String? = null,
        var sex: String = "男",
        var birthday: String? = null,
        var walletMoney: String = "0.00",
        var payPassword: String? = null,
        var isEnabled: String = "1",
        var auditingState: String = "1",
        var organizationId: String? = null,
        var registerDate: Long = System.currentTimeMillis(),
        var urls: List<String> = emptyList(),
        var employee: Employee? = null,
        var registrationId: String? = null)

class Employee(
        var id: String = "",
        var name: String = "",
        var organizationName: String = "",
        var isExecutives: String = "0",
        var executivesModel: String = "0",
        var likeNum: Int = 0)

object UserCentre : Area {
    override val base = "base_user_url"

    override val routes: Map<String, Handler> = mapOf(
            "app/api/sys/app/login" to ::login,
            "app/api/sys/app/create" to ::create,
            "app/api/sys/app/generateCode" to ::generateCode,
            "app/api/sys/app/verifyCode" to ::verifyCode,
            "app/api/sys/app/forgetPassword" to ::forgetPassword,
            "app/api/sys/app/modifyPassword" to ::modifyPassword,
            "app/api/sys/app/unique/userName" to ::uniqueUserName,
            "app/api/sys/app/unique/mobilePhone" to ::uniqueMobilePhone,
            "appInfo/getAppInfo" to { request -> // the release's package, which the seed names under files/, at its address here
                StandIn.ok(state.apps.find { it.get("appType")?.asString == request.string("appType") }
                        ?.deepCopy()?.apply { addProperty("url", StandIn.url("base_file_url") + get("url").asString) }) },
            "appInfo/getAppStyle" to { StandIn.ok(emptyList<Any>()) },
            "employee/updateWithUserAPP" to Campus.signedIn(::updateInfo))

    private val state get() = StandIn.state

    private fun byName(name: String?) = state.users.find { it.userName == name || it.mobilePhone == name }

    private fun byPhone(phone: String?) = state.users.find { it.mobilePhone == phone }

    private fun codeMatches(request: Request) =
            request.string("vCode") != null && state.codes[request.string("mobilePhone")] == request.string("vCode")

    private fun login(request: Request): JsonObject {
        val user = byName(request.string("userName"))
        if (user == null || user.password != request.string("password")) return StandIn.fail("10001", "用户名或密码错误")
        if (user.isEnabled != "1") return StandIn.fail("10004", "账号已停用")
        request.string("registrationId")?.let { user.registrationId = it }
        val token = UUID.randomUUID().toString().replace("-", "")
        state.tokens.values.removeAll { it == user.id }
        state.tokens[token] = user.id
        val data = StandIn.gson.toJsonTree(user).asJsonObject
        data.remove("password")
        data.remove("payPassword")
        data.addProperty("token", token)
        return StandIn.ok(data, "登录成功")
    }

    private fun uniqueUserName(request: Request) =
            if (byName(request.string("userName")) == null) StandIn.ok() else StandIn.fail("10002", "用户名已存在")

    private fun uniqueMobilePhone(request: Request) =
            if (byPhone(request.string("mobilePhone")) == null) StandIn.ok() else StandIn.fail("10003", "手机号已注册")

    /** pwdType "0" sends a code for registering a new number, "1" for resetting a registered one. */
    private fun generateCode(request: Request): JsonObject {
        val phone = request.string("mobilePhone") ?: return StandIn.fail("10005", "请输入手机号")
        val registered = byPhone(phone) != null
        if (request.string("pwdType") == "1" && !registered) return StandIn.fail("10006", "该手机号不存在")
        if (request.string("pwdType") != "1" && registered) return StandIn.fail("10003", "手机号已注册")
        state.codes[phone] = (100000 + Math.random() * 900000).toInt().toString()
        return StandIn.ok(msg = "验证码已发送")
    }

    private fun verifyCode(request: Request) =
            if (codeMatches(request)) StandIn.ok() else StandIn.fail("10007", "验证码错误")

    private fun forgetPassword(request: Request) = when {
        byPhone(request.string("mobilePhone")) == null -> StandIn.fail("10006", "该手机号不存在")
        codeMatches(request) -> StandIn.ok()
        else -> StandIn.fail("10007", "验证码错误")
    }

    private fun modifyPassword(request: Request): JsonObject {
        val user = byPhone(request.string("mobilePhone")) ?: return StandIn.fail("10006", "该手机号不存在")
        if (!codeMatches(request)) return StandIn.fail("10007", "验证码错误")
        user.password = request.string("password") ?: return StandIn.fail("10008", "请输入密码")
        state.codes.remove(user.mobilePhone)
        return StandIn.ok(msg = "密码已修改")
    }

    private fun create(request: Request): JsonObject {
        val phone = request.string("mobilePhone") ?: return StandIn.fail("10005", "请输入手机号")
        if (byPhone(phone) != null) return StandIn.fail("10003", "手机号已注册")
        if (!codeMatches(request)) return StandIn.fail("10007", "验证码错误")
        val user = Account(
                id = ((state.users.maxOfOrNull { it.id.toIntOrNull() ?: 0 } ?: 0) + 1).toString(),
                userName = phone,
                password = request.string("password") ?: return StandIn.fail("10008", "请输入密码"),
                realName = request.string("realName").orEmpty(),
                mobilePhone = phone,
                urls = ArrayList(state.defaultUrls))
        user.employee = Employee(id = user.id, name = user.realName, organizationName = "暂无")
        state.users.add(user)
        state.codes.remove(phone)
        return StandIn.ok(msg = "注册成功")
    }

    /** Sex comes as the picker's position: 0 for 男, 1 for 女. */
    private fun updateInfo(user: Account, request: Request): JsonObject {
        request.string("sex")?.let { user.sex = if (it == "1") "女" else "男" }
        request.string("birthday")?.let { user.birthday = it }
        request.string("headImg")?.let { user.headImg = it }
        return StandIn.ok(msg = "修改成功")
    }
}

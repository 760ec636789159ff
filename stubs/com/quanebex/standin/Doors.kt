/*
 * Stand-in for the door server on base_entrance_url (see StandIn): the door login by phone, each account's doors and its open code (drawn as a QR PNG
 * under employee/qrCode/), a new code on refresh, roller-door commands (each one recorded), visitor
 * passes for chosen doors.
 * Every request needs a signed-in session (Campus.signedIn).
 */
package com.quanebex.standin

import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.UUID
import javax.imageio.ImageIO

/** A door server account: the campus phone it logs in with, its card and the doors it may use. */
class DoorAccount(var userId: String = "", var phone: String = "", var name: String = "", var organName: String? = null,
                  var organId: String? = null, var cardNumber: String? = null, var visitorAuthor: Boolean = false,
                  var doors: List<String> = emptyList(), var openCode: String = "")

/** A door: state "1" open, "0" closed; operation "0" close only, "1" open only, "2" both. */
class Door(var bleId: String = "", var bleName: String = "", var state: String = "0", var operation: String = "2",
           var is_rolling: Boolean = false)

/** A roller-door command that the server carried out. */
class DoorCommand(var deviceId: String = "", var userId: String = "", var open: Boolean = false, var time: Long = 0)

class VisitorPass(var id: String = "", var userId: String = "", var visitor: String = "", var telephone: String = "",
                  var deviceIds: List<String> = emptyList(), var visitorOrder: String = "", var visitStartTime: String = "",
                  var visitEndTime: String = "", var url: String = "")

object Doors : Area {
    override val base = "base_entrance_url"

    private const val QR = "employee/qrCode/"

    override val routes: Map<String, Handler> = mapOf(
            "foreign/login" to Campus.signedIn { _, request ->
                val account = state.doorAccounts.find { it.phone == request.string("phone") }
                        ?: return@signedIn StandIn.fail("10030", "暂未授权")
                val token = UUID.randomUUID().toString().replace("-", "")
                state.doorTokens[token] = account.userId
                StandIn.ok(mapOf("token" to token, "organName" to account.organName, "visitor_author" to account.visitorAuthor,
                        "firstLogin" to false, "name" to account.name, "userId" to account.userId,
                        "organId" to account.organId, "cardNumber" to account.cardNumber), "登录成功")
            },
            "employee/getDevicesAndOpenCode" to door { account, _ -> StandIn.ok(entrance(account)) },
            "employee/updateQrCode" to door { account, _ ->
                account.openCode = newCode(account); StandIn.ok(entrance(account)) },
            "employee/openRollingDoor" to door(::roll),
            "employee/saveVisitorDevice" to door(::saveVisitor))

    private val state get() = StandIn.state

    /** A door-server call for the account that userId names; another user's account is refused. */
    private fun door(handler: (DoorAccount, Request) -> JsonObject): Handler = Campus.signedIn { user, request ->
        val account = state.doorAccounts.find { it.userId == request.string("userId") }
        if (account == null || account.phone != user.mobilePhone) StandIn.fail("10031", "无此门禁账号") else handler(account, request)
    }

    private fun newCode(account: DoorAccount) = "01|${account.cardNumber}|" + UUID.randomUUID().toString().take(8)

    private fun entrance(account: DoorAccount): Map<String, Any?> {
        if (account.openCode.isEmpty()) account.openCode = newCode(account)
        return mapOf("QRCodeUrl" to QR + account.openCode.hashCode().toUInt() + ".png",
                "bles" to state.doors.filter { it.bleId in account.doors }, "bleNo" to account.cardNumber)
    }

    private fun roll(account: DoorAccount, request: Request): JsonObject {
        val door = state.doors.find { it.bleId == request.string("deviceId") && it.bleId in account.doors && it.is_rolling }
                ?: return StandIn.fail("10032", "无此卷闸门权限")
        val open = request.string("handle") == "true"
        if (door.operation != "2" && door.operation != (if (open) "1" else "0")) return StandIn.fail("10033", "该门不允许此操作")
        door.state = if (open) "1" else "0"
        state.doorCommands.add(DoorCommand(door.bleId, account.userId, open, System.currentTimeMillis()))
        return StandIn.ok(msg = if (open) "已开启" else "已关闭")
    }

    private fun saveVisitor(account: DoorAccount, request: Request): JsonObject {
        if (!account.visitorAuthor) return StandIn.fail("10034", "暂无邀请权限")
        val ids = request.string("deviceId").orEmpty().split(',').filter { it.isNotEmpty() }
        if (ids.isEmpty() || ids.any { id -> state.doors.none { it.bleId == id && it.bleId in account.doors && !it.is_rolling } })
            return StandIn.fail("10035", "所选门无授权")
        val id = (state.visitorPasses.size + 1).toString()
        val pass = VisitorPass(id, account.userId, request.string("visitor").orEmpty(), request.string("telephone").orEmpty(), ids,
                request.string("visitorOrder").orEmpty(), request.string("visitStartTime").orEmpty(),
                request.string("visitEndTime").orEmpty(), StandIn.url(base) + "visitor/pass?id=$id&code=" + UUID.randomUUID().toString().take(8))
        state.visitorPasses.add(pass)
        return StandIn.ok(mapOf("url" to pass.url), "授权成功")
    }

    /** The PNG of an account's current open code, for the path that entrance() gave it. */
    fun image(path: String): ByteArray? {
        val prefix = StandIn.url(base).substringAfter(StandIn.port.toString()) + QR
        if (!path.startsWith(prefix)) return null
        val account = state.doorAccounts.find { path == prefix + it.openCode.hashCode().toUInt() + ".png" } ?: return null
        val matrix = QRCodeWriter().encode(account.openCode, BarcodeFormat.QR_CODE, 300, 300)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}

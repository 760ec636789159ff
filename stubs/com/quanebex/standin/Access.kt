/*
 * Stand-in for the IoT server's door access and camera systems (base_url's iot/redirect/ics,
 * ics-common and ics-test; see StandIn): each system's area tree (doors "ACS", cameras "VSCS"),
 * the doors and cameras of an area (paged, searched by name), a user's favourites, door commands
 * (isrt/platform: the door's state follows, each command is recorded), the open code, visitor
 * applications with their pass address, their history by visited or not, the visit scenes, and a
 * camera's stream address; the lights that an authorisation request may cover, when no lighting
 * area answers first. Answers use the IoT envelope (success, message, data). A request about
 * another system's devices answers null, so the next area that serves the path gets it.
 */
package com.quanebex.standin

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

object Access : Area {
    override val base = "base_url"

    private const val ICS = "iot/redirect/ics/"
    private const val COMMON = "iot/redirect/ics-common/"
    private val systems = setOf("ACS", "VSCS")

    override val routes: Map<String, Handler> = mapOf(
            COMMON + "mapInfo/systemArea" to Campus.signedIn { _, request ->
                val system = param(request).str("systemId")
                if (system !in systems) null else ok(state.accessAreas.filter { it.str("systemId") == system }.map { it["area"] })
            },
            ICS + "entrance/getDoorsInfo" to Campus.signedIn { user, request -> ok(page(devices(user, request, "ACS"), request)) },
            ICS + "entrance/getMyDoorsInfo" to Campus.signedIn { user, request ->
                ok(page(devices(user, request, "ACS").filter { it["isCollect"].asBoolean }, request)) },
            // The authorisation screens pick lights from here too: served last, after the lighting area.
            ICS + "light/getPositions" to Campus.signedIn { user, request ->
                if (param(request).str("systemCode") != "ILS") null else ok(page(devices(user, request, "ILS"), request)) },
            ICS + "monitor/getPositions" to Campus.signedIn { user, request -> ok(page(devices(user, request, "VSCS"), request)) },
            ICS + "monitor/getMyPositions" to Campus.signedIn { user, request ->
                val mine = devices(user, request, "VSCS").filter { it["isCollect"].asBoolean }
                ok(mine.groupBy { it.str("areaId") }.map { (area, list) ->
                    mapOf("areaId" to area, "text" to list[0].str("areaName"), "dtoList" to list) }) },
            ICS + "common/setCollect" to Campus.signedIn { user, request ->
                val p = param(request)
                val device = state.accessDevices.find { it.str("pointDeviceId") == p.str("pointDeviceId") }
                if (p.str("systemCode") !in systems || device == null) return@signedIn null
                state.accessCollects.removeIf { it.str("userId") == user.id && it.str("pointDeviceId") == p.str("pointDeviceId") }
                if (p.str("status") == "1") state.accessCollects.add(JsonObject().apply {
                    addProperty("userId", user.id); addProperty("pointDeviceId", p.str("pointDeviceId")) })
                ok(null)
            },
            COMMON + "isrt/platform" to Campus.signedIn { user, request ->
                val p = param(request)
                val door = state.accessDevices.find { it.str("pointDeviceId") == p.str("pointId") && it.str("systemCode") == "ACS" }
                        ?: return@signedIn null
                val command = door.getAsJsonArray("params").map { it.asJsonObject }.find { it.str("code") == p.str("param") }
                        ?: return@signedIn fail("该门没有此操作")
                door.addProperty("switchState", if (command.str("name").orEmpty().contains("开")) "1" else "0")
                state.accessCommands.add(JsonObject().apply {
                    addProperty("userId", user.id); addProperty("pointDeviceId", door.str("pointDeviceId"))
                    addProperty("param", p.str("param")); addProperty("time", System.currentTimeMillis()) })
                ok(null)
            },
            ICS + "visitor/getDevicesAndOpenCode" to Campus.signedIn { user, _ -> ok(openCode(user, false)) },
            ICS + "visitor/updateQrCode" to Campus.signedIn { user, _ -> ok(openCode(user, true)) },
            ICS + "visitor/addVisitorApply" to Campus.signedIn { user, request ->
                val p = param(request)
                val scene = state.accessScenes.find { it.str("id") == p.str("sceneId") } ?: return@signedIn fail("没有此场景")
                if (p.str("guestName").isNullOrBlank() || p.str("phone").isNullOrBlank()) return@signedIn fail("请填写访客信息")
                val id = UUID.randomUUID().toString().take(8)
                val apply = JsonObject().apply {
                    listOf("guestName", "phone", "unit", "visitPurpose", "visitTime", "leaveTime").forEach { addProperty(it, p.str(it)) }
                    addProperty("id", id); addProperty("userId", user.id); addProperty("inviateName", user.userName)
                    addProperty("sceneId", scene.str("id")); addProperty("sceneName", scene.str("title"))
                    addProperty("isVisit", false)
                    addProperty("H5url", StandIn.url("base_lucky_url") + "/visitor.html?id=$id")
                    addProperty("qRCodeUrl", "visitor/qrCode/$id.png")
                }
                state.accessVisitors.add(apply)
                ok(apply)
            },
            ICS + "visitor/getVisitorsList" to Campus.signedIn { user, request ->
                val visited = param(request).str("isVisit") == "true"
                ok(page(state.accessVisitors.filter { it.str("userId") == user.id && it["isVisit"].asBoolean == visited }.reversed(), request))
            },
            "iot/redirect/ics-test/scene/list" to Campus.signedIn { _, _ -> ok(state.accessScenes) },
            COMMON + "video/getRtmpUrl" to Campus.signedIn { _, request ->
                val camera = state.accessDevices.find { it.str("pointDeviceId") == param(request).str("pointDeviceId") && it.str("systemCode") == "VSCS" }
                camera?.let { ok(it.str("rtmpUrl")) }
            })

    private val state get() = StandIn.state

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    private fun param(request: Request): JsonObject = request.params.get("param")?.takeIf { it.isJsonObject }?.asJsonObject ?: request.params

    private fun ok(data: Any?) = envelope(true, "操作成功", data)

    private fun fail(msg: String) = envelope(false, msg, null)

    private fun envelope(success: Boolean, msg: String, data: Any?) = JsonObject().apply {
        addProperty("success", success)
        add("message", JsonObject().apply { addProperty("code", if (success) "200" else "500"); addProperty("message", msg) })
        add("data", StandIn.gson.toJsonTree(data))
    }

    /** The area node's id and the ids of every node under it. */
    private fun subtree(id: String?): Set<String> {
        val ids = HashSet<String>()
        fun walk(node: JsonObject, inside: Boolean) {
            val here = inside || node.str("id") == id
            if (here) node.str("id")?.let { ids.add(it) }
            node.getAsJsonArray("nodes")?.forEach { walk(it.asJsonObject, here) }
        }
        state.accessAreas.forEach { walk(it.getAsJsonObject("area"), id == null) }
        return ids
    }

    /** A system's devices in the request's area (all of them without one), named like the search, as this user sees them. */
    private fun devices(user: Account, request: Request, system: String): List<JsonObject> {
        val p = param(request)
        val area = p.str("areaId")?.takeIf { it.isNotBlank() }
        val inside = if (area == null) null else subtree(area)
        val name = p.str("pointPositionName").orEmpty()
        val collected = state.accessCollects.filter { it.str("userId") == user.id }.map { it.str("pointDeviceId") }.toSet()
        return state.accessDevices.filter { it.str("systemCode") == system && (inside == null || it.str("areaId") in inside) &&
                it.str("pointPositionName").orEmpty().contains(name) }
                .map { it.deepCopy().apply { addProperty("isCollect", it.str("pointDeviceId") in collected) } }
    }

    private fun page(all: List<Any>, request: Request): Map<String, Any> {
        val p = param(request)
        val size = p.str("pageSize")?.toIntOrNull() ?: 10
        val number = p.str("currentPage")?.toIntOrNull() ?: 1
        return mapOf("total" to all.size, "pages" to (all.size + size - 1) / size, "pageNum" to number,
                "pageSize" to size, "list" to all.drop((number - 1) * size).take(size))
    }

    /** The user's door open code, renewed when asked; kept per user with the door server's accounts' codes apart. */
    private fun openCode(user: Account, renew: Boolean): Map<String, String> {
        val code = state.accessCodes.find { it.str("userId") == user.id } ?: JsonObject().also {
            it.addProperty("userId", user.id); state.accessCodes.add(it) }
        if (renew || code.str("code") == null)
            code.addProperty("code", "02|${user.id}|" + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + "|" + UUID.randomUUID().toString().take(6))
        return mapOf("QRCodeUrl" to code.str("code")!!)
    }
}

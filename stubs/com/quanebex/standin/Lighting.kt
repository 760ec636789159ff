/*
 * Stand-in for MyHome's lighting server and the IoT platform's dashboard calls on base_url (see
 * StandIn): the area tree, lighting loops by area and their switching, each user's favourite loops,
 * the weather by city, the dashboard's menu and the energy mini-program's token. The IoT server
 * commands the lights, so each loop keeps the state that the last command set.
 * Every request needs a signed-in session (Campus.signedIn).
 */
package com.quanebex.standin

import com.google.gson.JsonObject

import java.util.UUID

/** A lighting loop: openState "1" on, "0" off. */
class LightLoop(var id: String = "", var name: String = "", var areaId: String = "", var openState: String = "0",
                var lightingType: String? = null)

/** An area of the lighting tree; parentId null is a root (a campus). */
class LightArea(var id: String = "", var text: String = "", var parentId: String? = null, var type: String? = null)

object Lighting : Area {
    override val base = "base_url"

    private val state get() = StandIn.state

    override val routes: Map<String, Handler> = mapOf(
            "lighting/getTreeByParent" to Campus.signedIn { _, request ->
                StandIn.ok(state.lightAreas.filter { it.parentId == null && it.text == request.string("name") }.map(::tree))
            },
            "lighting/selectLoopByPage" to Campus.signedIn { user, request ->
                val areas = below(request.string("areaId") ?: "")
                StandIn.ok(state.lightLoops.filter { it.areaId in areas }.map { device(it, user.id) })
            },
            "lighting/controlOrder" to Campus.signedIn { _, request ->
                val loop = state.lightLoops.find { it.id == request.string("id") }
                val command = request.string("command")
                if (loop == null) StandIn.fail("500", "设备不存在")
                else if (command != "0" && command != "1") StandIn.fail("500", "指令错误")
                else { loop.openState = command; StandIn.ok(null, if (command == "1") "开启成功" else "关闭成功") }
            },
            "devicecollect/collect" to Campus.signedIn { user, request ->
                val id = request.string("collectId")
                if (state.lightLoops.none { it.id == id }) return@signedIn StandIn.fail("500", "设备不存在")
                state.lightCollects.removeIf { it.userId == user.id && it.collectId == id }
                if (request.string("make") == "1") state.lightCollects.add(LightCollect(user.id, id!!))
                StandIn.ok()
            },
            "devicecollect/selectByCondition" to Campus.signedIn { user, _ ->
                val mine = state.lightCollects.filter { it.userId == user.id }.map { it.collectId }
                StandIn.ok(state.lightLoops.filter { it.id in mine }.map { device(it, user.id) })
            },
            "iot/redirect/ics-common/weather/getWeather" to Campus.signedIn { _, request ->
                state.weathers.find { it.get("cityName").asString == request.string("city") }?.let { iot(it) }
                        ?: iot(null, false, "404", "没有该城市的天气")
            },
            "iot/redirect/ics/common/getMyMenus" to Campus.signedIn { _, _ -> iot(state.myhomeMenus) },
            "iot/menu" to Campus.signedIn { _, request -> iot(if (param(request, "type") == "collect") state.collectMenus else state.iotMenus) },
            "iot/redirect/ics-alarm/alarming/list" to Campus.signedIn { _, request ->
                val alarms = state.alarms.filter { it.string("systemCode") == param(request, "systemCode_fin") &&
                        (param(request, "confirmFlag") == null || it.string("confirmFlag") == param(request, "confirmFlag")) }
                        .sortedWith(compareByDescending<JsonObject> { it.string("alarmLevel") }.thenByDescending { it.string("alarmTime") })
                iot(page(alarms, request))
            },
            "iot/redirect/ics/central/getAreaTree/KJGL" to Campus.signedIn { _, _ ->
                iot(state.controlAreas.filter { it.string("pid") == null && it.string("sysCode") == "KJGL" }.map(::node))
            },
            "iot/redirect/ics/central/listByAreaId" to Campus.signedIn { user, request ->
                val areas = nodesBelow(param(request, "areaId") ?: "")
                iot(page(state.centralDevices.filter { it.string("areaId") in areas }.map { device(it, user.id) }, request))
            },
            // shared with other areas: commands and favourites for central control's devices only
            "iot/redirect/ics-common/isrt/platform" to Campus.signedIn { user, request -> command(user, request) },
            "iot/redirect/ics/common/platform" to Campus.signedIn { user, request -> command(user, request) },
            "iot/redirect/ics/common/setCollect" to Campus.signedIn { user, request ->
                val id = param(request, "pointDeviceId")
                if ((state.centralDevices + state.lightPositions).none { it.string("pointDeviceId") == id }) return@signedIn null
                state.iotCollects.removeIf { it.userId == user.id && it.collectId == id }
                if (param(request, "status") == "1") state.iotCollects.add(LightCollect(user.id, id!!))
                iot(null)
            },
            // smart lighting (LightHomeActivity): its area tree, lights by area or name, area switching, groups, scenes
            "iot/redirect/ics-common/mapInfo/systemArea" to Campus.signedIn { _, request ->
                val system = param(request, "systemId")
                if (state.lightSystemAreas.none { it.string("sysCode") == system }) null
                else iot(state.lightSystemAreas.filter { it.string("pid") == null && it.string("sysCode") == system }.map(::systemNode))
            },
            "iot/redirect/ics/light/getPositions" to Campus.signedIn { user, request ->
                val areas = param(request, "areaId")?.let { systemBelow(it) }
                val name = param(request, "pointPositionName").orEmpty()
                iot(page(state.lightPositions.filter { (areas == null || it.string("areaId") in areas) &&
                        it.string("pointPositionName")!!.contains(name) }.map { device(it, user.id) }, request))
            },
            // the favourites screen's lighting tab: the user's favourite lights of the area (all when blank), grouped by area
            "iot/redirect/ics/light/getMyPositions" to Campus.signedIn { user, request ->
                val areas = param(request, "areaId")?.takeIf { it.isNotEmpty() }?.let { systemBelow(it) }
                val mine = state.lightPositions.filter { d -> (areas == null || d.string("areaId") in areas) &&
                        state.iotCollects.any { it.userId == user.id && it.collectId == d.string("pointDeviceId") } }
                iot(mine.groupBy { it.string("areaId") }.map { (area, list) ->
                    mapOf("areaId" to area, "text" to list[0].string("areaName"), "dtoList" to list.map { device(it, user.id) }) })
            },
            "iot/redirect/ics/light/regionalSwitch" to Campus.signedIn { user, request -> // the lighting system's; Climate switches the others
                if (param(request, "systemCode") != "ILS") return@signedIn null
                val areas = systemBelow(param(request, "areaId") ?: "")
                val value = param(request, "areaSwitch")
                if (value != "0" && value != "1") return@signedIn iot(null, false, "500", "指令错误")
                state.lightPositions.filter { it.string("areaId") in areas }.forEach { record(it, user, "area", value) }
                iot(null, message = "下发成功")
            },
            "iot/redirect/ics/group/getAllGroupAndDevice" to Campus.signedIn { user, _ ->
                iot(state.lightGroups.filter { it.string("userId") == user.id }.map { group ->
                    val ids = group.getAsJsonArray("pointDeviceIds").map { it.asString }
                    val devices = state.lightPositions.filter { it.string("pointDeviceId") in ids }
                    mapOf("groupId" to group.string("groupId"), "groupName" to group.string("groupName"),
                            "state" to devices.any { it.string("switchState") == "1" }, "object" to devices.map { device(it, user.id) })
                })
            },
            "iot/redirect/ics/group/creatOrEditGroup" to Campus.signedIn { user, request -> // lighting groups; Climate makes the others
                if (param(request, "systemCode") != "ILS") return@signedIn null
                val body = request.params.getAsJsonObject("param")
                val ids = body?.getAsJsonArray("pointDeviceIds")?.map { it.asString }.orEmpty()
                val name = param(request, "groupName")
                if (name.isNullOrBlank() || ids.isEmpty() || ids.any { id -> state.lightPositions.none { it.string("pointDeviceId") == id } })
                    return@signedIn iot(null, false, "500", "分组信息有误")
                val group = param(request, "groupId")?.let { id -> state.lightGroups.find { it.string("groupId") == id && it.string("userId") == user.id } }
                        ?: JsonObject().also { state.lightGroups.add(it); it.addProperty("groupId", UUID.randomUUID().toString()); it.addProperty("userId", user.id) }
                group.addProperty("groupName", name); group.addProperty("systemCode", param(request, "systemCode"))
                group.add("pointDeviceIds", StandIn.gson.toJsonTree(ids))
                iot(null)
            },
            "iot/redirect/ics/group/openAndCloseGroupLight" to Campus.signedIn { user, request -> // a group's lights; sockets go on to Climate
                val ids = request.params.getAsJsonObject("param")?.getAsJsonArray("list")?.map { it.asJsonObject.string("pointDeviceId") }.orEmpty()
                val lights = state.lightPositions.filter { it.string("pointDeviceId") in ids }.ifEmpty { return@signedIn null }
                lights.forEach { record(it, user, "group", if (param(request, "openOrClose") == "true") "1" else "0") }
                iot(null, message = "下发成功")
            },
            "iot/redirect/ics/group/deleteGroup/*" to Campus.signedIn { user, request -> // the user's lighting group; Climate deletes the others
                if (state.lightGroups.removeIf { it.string("groupId") == request.path.substringAfterLast('/') && it.string("userId") == user.id }) iot(null) else null
            },
            "energy/appletToken" to Campus.signedIn { user, _ ->
                val token = state.energyTokens.getOrPut(user.id) { UUID.randomUUID().toString().replace("-", "") }
                iot(mapOf("token" to token))
            }) + listOf("lf1", "lf2").map { region -> // the lighting floors whose scenes are served (exact paths only)
                "iot/redirect/ics/hvac/getSystemModel/$region" to Campus.signedIn { _, _ ->
                    iot(state.lightScenes.filter { it.string("regionId") == region })
                }
            }

    /** Sets a device's switch state and records the command. */
    private fun record(device: JsonObject, user: Account, code: String?, value: String) {
        device.addProperty("switchState", value)
        state.iotCommands.add(JsonObject().apply {
            addProperty("pointDeviceId", device.string("pointDeviceId")); addProperty("code", code)
            addProperty("param", value); addProperty("userId", user.id) })
    }

    private fun systemNode(area: JsonObject): Map<String, Any?> = mapOf("id" to area.string("id"), "pid" to area.string("pid"),
            "text" to area.string("text"), "code" to area.string("code"), "sysCode" to area.string("sysCode"),
            "nodes" to state.lightSystemAreas.filter { it.string("pid") == area.string("id") }.map(::systemNode))

    private fun systemBelow(id: String): Set<String> =
            setOf(id) + state.lightSystemAreas.filter { it.string("pid") == id }.flatMap { systemBelow(it.string("id")!!) }

    /**
     * A command to a central-control device, found by its id or by the device code of one of its params: the
     * device takes the param's value as its switch state and the command is recorded. Null for other devices.
     */
    private fun command(user: Account, request: Request): JsonObject? {
        val code = param(request, "deviceCode")
        val device = (state.centralDevices + state.lightPositions).find { d -> d.string("pointDeviceId") == param(request, "pointDeviceId") ||
                code != null && d.getAsJsonArray("params")?.any { it.asJsonObject.string("deviceCode") == code } == true } ?: return null
        val value = param(request, "param") ?: return iot(null, false, "500", "指令错误")
        record(device, user, param(request, "code"), value)
        return iot(null, message = "下发成功")
    }

    /** The IoT platform's envelope: success, message {code, message} and data. */
    fun iot(data: Any?, success: Boolean = true, code: String = "200", message: String = "操作成功") = JsonObject().apply {
        addProperty("success", success)
        add("message", JsonObject().apply { addProperty("code", code); addProperty("message", message) })
        add("data", StandIn.gson.toJsonTree(data))
    }

    /** A parameter of a RequestData body ({"param": {...}, "head": {...}}). */
    private fun param(request: Request, name: String, part: String = "param") =
            request.params.getAsJsonObject(part)?.get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun JsonObject.string(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString

    /** A page as the IoT platform answers it: head.page is "<page>-<size>". */
    private fun page(all: List<Any>, request: Request): Map<String, Any> {
        val (number, size) = (param(request, "page", "head") ?: "1-10").split('-').map { it.toInt() }
        val rows = all.drop((number - 1) * size).take(size)
        return mapOf("total" to all.size, "pages" to (all.size + size - 1) / size, "pageNum" to number, "current" to number,
                "pageSize" to size, "list" to rows, "records" to rows)
    }

    /** A central-control area with its rooms, each counting the devices under it. */
    private fun node(area: JsonObject): Map<String, Any?> = mapOf("id" to area.string("id"), "pid" to area.string("pid"),
            "text" to area.string("text"), "sysCode" to area.string("sysCode"),
            "deviceCount" to state.centralDevices.count { it.string("areaId") in nodesBelow(area.string("id")!!) },
            "nodes" to state.controlAreas.filter { it.string("pid") == area.string("id") }.map(::node))

    private fun nodesBelow(id: String): Set<String> =
            setOf(id) + state.controlAreas.filter { it.string("pid") == id }.flatMap { nodesBelow(it.string("id")!!) }

    /** An IoT device with isCollect for the user. */
    private fun device(device: JsonObject, userId: String) = device.deepCopy().apply {
        addProperty("isCollect", state.iotCollects.any { it.userId == userId && it.collectId == device.string("pointDeviceId") })
    }

    /** The area and every area under it. */
    private fun below(id: String): Set<String> =
            setOf(id) + state.lightAreas.filter { it.parentId == id }.flatMap { below(it.id) }

    private fun tree(area: LightArea): Map<String, Any?> = mapOf("id" to area.id, "areaId" to area.id, "text" to area.text,
            "type" to area.type, "inc" to state.lightAreas.filter { it.parentId == area.id }.map(::tree).ifEmpty { null })

    /** A loop as MyHomeDevice reads it, with collect "1" when it is the user's favourite. */
    private fun device(loop: LightLoop, userId: String) = mapOf("id" to loop.id, "name" to loop.name, "areaId" to loop.areaId,
            "areaName" to state.lightAreas.find { it.id == loop.areaId }?.text, "openState" to loop.openState,
            "lightingType" to loop.lightingType,
            "collect" to if (state.lightCollects.any { it.userId == userId && it.collectId == loop.id }) "1" else "0")
}

/** A user's favourite lighting loop. */
class LightCollect(var userId: String = "", var collectId: String = "")

/*
 * Stand-in for the IoT server's building systems on base_url (see StandIn), under
 * iot/redirect/ics/: the air conditioners (power, mode, set temperature within 16-32 and fan
 * speed as commands set them, one by one or all of an area at once, and each one's power timer;
 * the area's models, one of which is applied at a time),
 * the irrigation zones (their sensors and valves, and the humidity and time limits set on them),
 * the air-conditioning area tree, each user's air-conditioner groups (made, switched as a whole, deleted)
 * and favourites, the areas' models and each model's detail (its events, lighting scenes' too),
 * the sockets (their area tree, each one's switch state as commands set it, an area's sockets switched at
 * once, each user's socket groups made, switched and deleted, and favourite sockets),
 * and the lifts (each lift's floors, where it stands, and each user's call on it: the departure
 * floor with its direction, then the floor to go to). Answers use the IoT envelope
 * ("success", "message" {code, message}, "data") that the entrancelib presenters parse. Every
 * request needs a signed-in session (Campus.signedIn).
 */
package com.quanebex.standin

import com.google.gson.JsonObject

import java.util.UUID

/** An air conditioner, under LightDevice's field names: run status "1" on; mode "1" cold, "2" dry, "4" fan, "8" heat;
 *  speed "1" high, "2" middle, "3" auto, "4" low; timer: "on" or "off" after so many hours, or null. */
class Hvac(var positionId: String = "", var pointDeviceId: String = "", var pointPositionName: String = "", var areaId: String = "",
           var onlineState: String = "0",
           var currentRunStatus: String = "0", var currentModel: String = "1", var currentSpeed: String = "3",
           var currentSettedTemperature: String = "26", var currentRoomTemperature: String = "",
           var timerHours: String? = null, var timerOn: Boolean = false)

/** An air-conditioning model of an area (regionId); checkedState "1" is the one applied. */
class HvacModel(var id: String = "", var regionId: String = "", var modelName: String = "", var modelDesc: String = "",
                var checkedState: String = "0")

/** A lift: its floors as "1,2,3", the floor it stands at, and whether it is on line. */
class Lift(var id: String = "", var address: String = "", var floors: String = "", var floor: Int = 1,
           var status: Boolean = true)

/** A user's call on a lift: direction "1" down, "2" up, as the lift screen sends them. */
class LiftOrder(var userId: String = "", var liftId: String = "", var fromFloor: String? = null,
                var toFloor: String? = null, var direction: String? = null)

/** An irrigation zone (areaId): its sensors and switches as the irrigation list answers them (type 0 soil humidity,
 *  1 water level, 2 soil valve, 3 main valve), and the humidity (percent) and time (minutes) at which watering stops. */
class IrrigationZone(var areaId: String = "", var name: String = "", var humidityLimit: Int = 0, var minutes: Int = 0,
                     var devices: ArrayList<JsonObject> = ArrayList())

object Climate : Area {
    override val base = "base_url"

    private const val ICS = "iot/redirect/ics/"

    override val routes: Map<String, Handler> = mapOf(
            "${ICS}hvac/platformControl" to Campus.signedIn { _, request -> // one air conditioner, or a group's as "id,id"
                val ids = param(request, "positionId")?.split(',').orEmpty()
                val hvacs = state.hvacs.filter { it.positionId in ids }
                if (hvacs.isEmpty() || hvacs.size < ids.size) return@signedIn iot(null, false, "没有这台空调")
                control(hvacs, request)
            },
            "${ICS}hvac/batchPlatformControl" to Campus.signedIn { _, request ->
                control(state.hvacs.filter { param(request, "areaId") in listOf(null, it.areaId) }, request)
            },
            "${ICS}hvac/addTimer" to Campus.signedIn { _, request ->
                val hvac = hvac(request) ?: return@signedIn iot(null, false, "没有这台空调")
                val hours = param(request, "hour")?.toDoubleOrNull()?.takeIf { it > 0 } ?: return@signedIn iot(null, false, "请选择时间")
                hvac.timerHours = hours.toString()
                hvac.timerOn = param(request, "statusValue") == "1"
                iot(msg = "添加成功")
            },
            "${ICS}hvac/cancelTimer" to Campus.signedIn { _, request ->
                val hvac = hvac(request) ?: return@signedIn iot(null, false, "没有这台空调")
                hvac.timerHours = null
                iot(msg = "取消成功")
            },
            "${ICS}hvac/setToCurrentModel" to Campus.signedIn { _, request ->
                val models = state.hvacModels.filter { it.regionId == param(request, "regionId") }
                val model = models.find { it.id == param(request, "modelId") } ?: return@signedIn iot(null, false, "没有这个模式")
                models.forEach { it.checkedState = if (it === model) "1" else "0" }
                iot(msg = "开启成功")
            },
            "${ICS}hvac/getReservationInfo" to Campus.signedIn { _, request ->
                val hvac = hvac(request) ?: return@signedIn iot(null, false, "没有这台空调")
                iot(mapOf("reservationMessage" to hvac.timerHours?.let { "${it}小时后${if (hvac.timerOn) "开机" else "关机"}" }))
            },
            "${ICS}irrigation/getIrrigationInfoList" to Campus.signedIn { _, request ->
                iot(zone(request)?.devices ?: return@signedIn iot(null, false, "没有这个区域"))
            },
            "${ICS}irrigation/SetHumidity" to Campus.signedIn { _, request ->
                val value = param(request, "value")?.toIntOrNull()?.takeIf { it in 0..100 } ?: return@signedIn iot(null, false, "湿度应在0到100之间")
                (zone(request) ?: return@signedIn iot(null, false, "没有这个区域")).humidityLimit = value
                iot(msg = "设置成功")
            },
            "${ICS}irrigation/setTime" to Campus.signedIn { _, request ->
                val value = param(request, "value")?.toIntOrNull()?.takeIf { it in 0..30 } ?: return@signedIn iot(null, false, "时间应在0到30分钟之间")
                (zone(request) ?: return@signedIn iot(null, false, "没有这个区域")).minutes = value
                iot(msg = "设置成功")
            },
            "${ICS}lift/liftInfo" to Campus.signedIn { _, _ ->
                val lift = lift()
                iot(mapOf("address" to lift.address, "allFloors" to lift.floors, "liftId" to lift.id))
            },
            "${ICS}lift/order" to Campus.signedIn(::order),
            "${ICS}lift/orderInfo" to Campus.signedIn { user, _ ->
                iot(order(user)?.let { mapOf("direction" to it.direction, "fromFloor" to it.fromFloor,
                        "passedFrom" to false, "toFloor" to it.toFloor) })
            },
            "${ICS}lift/statusInfo" to Campus.signedIn { user, _ -> iot(status(user)) },
            "iot/redirect/ics-common/mapInfo/systemArea" to Campus.signedIn { _, request ->
                val system = param(request, "systemId")
                if (state.systemAreas.none { it.string("sysCode") == system }) null
                else iot(state.systemAreas.filter { it.string("pid") == null && it.string("sysCode") == system }.map(::areaNode))
            },
            "${ICS}socket/getAllSocket" to Campus.signedIn { user, request ->
                val areas = param(request, "areaId")?.let(::areasBelow)
                iot(page(state.sockets.filter { areas == null || it.string("areaId") in areas }.map { socket(it, user) }, request))
            },
            "${ICS}socket/getMySocket" to Campus.signedIn { user, request -> // the user's favourite sockets of the area, grouped by area
                val areas = param(request, "areaId")?.takeIf { it.isNotEmpty() }?.let(::areasBelow)
                val mine = state.sockets.filter { (areas == null || it.string("areaId") in areas) && collected(user, it.string("pointDeviceId")) }
                iot(mine.groupBy { it.string("areaId") }.map { (area, list) ->
                    mapOf("areaId" to area, "text" to list[0].string("areaName"), "dtoList" to list.map { socket(it, user) }) })
            },
            "${ICS}socket/getGroupSocket" to Campus.signedIn { user, _ ->
                iot(state.socketGroups.filter { it.string("userId") == user.id }.map { group ->
                    val ids = group.getAsJsonArray("pointDeviceIds").map { it.asString }
                    val devices = state.sockets.filter { it.string("pointDeviceId") in ids }
                    mapOf("groupId" to group.string("groupId"), "groupName" to group.string("groupName"),
                            "state" to devices.any { it.string("switchState") == "1" }, "object" to devices.map { socket(it, user) })
                })
            },
            "${ICS}common/platform" to Campus.signedIn { user, request ->
                val socket = state.sockets.find { it.string("pointDeviceId") == param(request, "pointDeviceId") } ?: return@signedIn null
                val value = param(request, "param")?.takeIf { it == "0" || it == "1" } ?: return@signedIn iot(null, false, "指令错误")
                switch(socket, user, param(request, "code"), value)
                iot(msg = "下发成功")
            },
            // shared with Lighting, which takes the lighting system's areas, groups and lights and leaves these here
            "${ICS}light/regionalSwitch" to Campus.signedIn { user, request -> // an area's sockets or air conditioners at once
                val areas = areasBelow(param(request, "areaId") ?: "")
                val value = param(request, "areaSwitch")?.takeIf { it == "0" || it == "1" } ?: return@signedIn iot(null, false, "指令错误")
                when (param(request, "systemCode")) {
                    "SOCKET" -> state.sockets.filter { it.string("areaId") in areas }.forEach { switch(it, user, "area", value) }
                    "ACMS" -> state.hvacs.filter { it.areaId in areas }.forEach { it.currentRunStatus = value }
                    else -> return@signedIn null
                }
                iot(msg = "下发成功")
            },
            "${ICS}group/creatOrEditGroup" to Campus.signedIn { user, request -> // a socket or air-conditioner group, by its devices' ids
                val system = param(request, "systemCode")
                val groups = when (system) { "SOCKET" -> state.socketGroups; "ACMS" -> state.hvacGroups; else -> return@signedIn null }
                val ids = request.params.getAsJsonObject("param")?.getAsJsonArray("pointDeviceIds")?.map { it.asString }.orEmpty()
                // an air-conditioner group keeps its members' positions, which its commands name
                val members = if (system == "ACMS") ids.mapNotNull { id -> state.hvacs.find { it.pointDeviceId == id }?.positionId }
                        else ids.filter { id -> state.sockets.any { it.string("pointDeviceId") == id } }
                val name = param(request, "groupName")
                if (name.isNullOrBlank() || ids.isEmpty() || members.size < ids.size) return@signedIn iot(null, false, "分组信息有误")
                val group = groups.find { it.string("groupId") == param(request, "groupId") && it.string("userId") == user.id }
                        ?: JsonObject().also { groups.add(it); it.addProperty("groupId", UUID.randomUUID().toString()); it.addProperty("userId", user.id) }
                group.addProperty("groupName", name); group.addProperty("systemCode", system)
                group.add(if (system == "ACMS") "positionIds" else "pointDeviceIds", StandIn.gson.toJsonTree(members))
                iot()
            },
            "${ICS}group/openAndCloseGroupLight" to Campus.signedIn { user, request -> // a socket group's devices switched as a whole
                val ids = request.params.getAsJsonObject("param")?.getAsJsonArray("list")?.map { it.asJsonObject.string("pointDeviceId") }.orEmpty()
                val sockets = state.sockets.filter { it.string("pointDeviceId") in ids }.ifEmpty { return@signedIn iot(null, false, "没有这些设备") }
                sockets.forEach { switch(it, user, "group", if (param(request, "openOrClose") == "true") "1" else "0") }
                iot(msg = "下发成功")
            },
            "${ICS}group/deleteGroup/*" to Campus.signedIn { user, request ->
                val id = request.path.substringAfterLast('/')
                if (listOf(state.socketGroups, state.hvacGroups).none { groups -> groups.removeIf { it.string("groupId") == id && it.string("userId") == user.id } })
                    iot(null, false, "没有这个分组") else iot(msg = "删除成功")
            },
            "${ICS}common/setCollect" to Campus.signedIn { user, request -> // favourite sockets and air conditioners
                val id = param(request, "pointDeviceId")
                if (state.sockets.none { it.string("pointDeviceId") == id } && state.hvacs.none { it.pointDeviceId == id }) return@signedIn null
                state.iotCollects.removeIf { it.userId == user.id && it.collectId == id }
                if (param(request, "status") == "1") state.iotCollects.add(LightCollect(user.id, id!!))
                iot()
            },
            "${ICS}hvac/listHvac" to Campus.signedIn { user, request ->
                val areas = param(request, "areaIds")?.let(::areasBelow)
                iot(page(state.hvacs.filter { areas == null || it.areaId in areas }.map { hvac(it, user) }, request))
            },
            "${ICS}hvac/listMyCollectHvac" to Campus.signedIn { user, request ->
                val areas = param(request, "areaIds")?.takeIf { it.isNotEmpty() }?.let(::areasBelow)
                iot(page(state.hvacs.filter { (areas == null || it.areaId in areas) && collected(user, it.pointDeviceId) }.map { hvac(it, user) }, request))
            },
            "${ICS}hvac/getMyGroup/ACMS" to Campus.signedIn { user, _ ->
                iot(state.hvacGroups.filter { it.string("userId") == user.id }.map { group ->
                    val ids = group.getAsJsonArray("positionIds").map { it.asString }
                    val hvacs = state.hvacs.filter { it.positionId in ids }
                    mapOf("groupId" to group.string("groupId"), "groupName" to group.string("groupName"),
                            "state" to hvacs.any { it.currentRunStatus == "1" }, "object" to hvacs)
                })
            },
            "${ICS}hvac/getSystemModel/*" to Campus.signedIn { _, request ->
                iot(state.hvacModels.filter { it.regionId == request.path.substringAfterLast('/') })
            },
            "${ICS}hvac/getSystemModel/*/*" to Campus.signedIn { _, request -> // a model's (or a lighting scene's) detail: its events
                val (region, model) = request.path.split('/').takeLast(2)
                iot(state.modelEvents.filter { it.string("regionId") == region && it.string("modelId") == model })
            })

    private val state get() = StandIn.state

    /** The IoT server's envelope. */
    fun iot(data: Any? = null, success: Boolean = true, msg: String = "操作成功") = JsonObject().apply {
        addProperty("success", success)
        add("message", JsonObject().apply { addProperty("code", if (success) "200" else "500"); addProperty("message", msg) })
        add("data", StandIn.gson.toJsonTree(data))
    }

    /** A parameter of the RequestData body ({"param": {...}}). */
    private fun param(request: Request, name: String): String? =
            request.params.getAsJsonObject("param")?.get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun hvac(request: Request) = state.hvacs.find { it.positionId == param(request, "positionId") }

    /** One command to each of the air conditioners: code "1" fan speed, "2" set temperature (16 to 32), "3" mode, "4" power ("1" on). */
    private fun control(hvacs: List<Hvac>, request: Request): JsonObject {
        val value = param(request, "statusValue") ?: return iot(null, false, "缺少参数")
        when (param(request, "code")) {
            "1" -> if (value in listOf("1", "2", "3", "4")) hvacs.forEach { it.currentSpeed = value } else return iot(null, false, "风速不对")
            "2" -> if (value.toIntOrNull() in 16..32) hvacs.forEach { it.currentSettedTemperature = value } else return iot(null, false, "温度超出范围")
            "3" -> if (value in listOf("1", "2", "4", "8")) hvacs.forEach { it.currentModel = value } else return iot(null, false, "模式不对")
            "4" -> hvacs.forEach { it.currentRunStatus = if (value == "1") "1" else "0" }
            else -> return iot(null, false, "未知指令")
        }
        return iot(msg = "控制成功")
    }

    /** The zone the request names; the settings carry no area, and go to the only zone. */
    private fun zone(request: Request) = param(request, "areaId").let { id -> state.irrigationZones.find { it.areaId == id } }
            ?: state.irrigationZones.singleOrNull()?.takeIf { param(request, "areaId") == null }

    private fun JsonObject.string(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString

    /** A system area (sockets, air conditioning) with the areas under it, as the system-area tree answers it. */
    private fun areaNode(area: JsonObject): Map<String, Any?> = mapOf("id" to area.string("id"), "pid" to area.string("pid"),
            "text" to area.string("text"), "code" to area.string("code"), "sysCode" to area.string("sysCode"),
            "nodes" to state.systemAreas.filter { it.string("pid") == area.string("id") }.map(::areaNode))

    private fun areasBelow(id: String): Set<String> =
            setOf(id) + state.systemAreas.filter { it.string("pid") == id }.flatMap { areasBelow(it.string("id")!!) }

    private fun collected(user: Account, id: String?) = state.iotCollects.any { it.userId == user.id && it.collectId == id }

    /** A socket with isCollect for the user. */
    private fun socket(socket: JsonObject, user: Account) = socket.deepCopy().apply { addProperty("isCollect", collected(user, socket.string("pointDeviceId"))) }

    /** An air conditioner with isCollect for the user. */
    private fun hvac(hvac: Hvac, user: Account) = StandIn.gson.toJsonTree(hvac).asJsonObject.apply { addProperty("isCollect", collected(user, hvac.pointDeviceId)) }

    /** Sets a socket's switch state and records the command. */
    private fun switch(socket: JsonObject, user: Account, code: String?, value: String) {
        socket.addProperty("switchState", value)
        state.iotCommands.add(JsonObject().apply { addProperty("pointDeviceId", socket.string("pointDeviceId"))
            addProperty("code", code); addProperty("param", value); addProperty("userId", user.id) })
    }

    /** A page as the IoT platform answers it: head.page is "<page>-<size>". */
    private fun page(all: List<Any>, request: Request): Map<String, Any> {
        val (number, size) = (request.params.getAsJsonObject("head")?.get("page")?.asString ?: "1-10").split('-').map { it.toInt() }
        val rows = all.drop((number - 1) * size).take(size)
        return mapOf("total" to all.size, "pages" to (all.size + size - 1) / size, "pageNum" to number, "current" to number,
                "pageSize" to size, "list" to rows, "records" to rows)
    }

    private fun lift() = state.lifts.first()

    private fun order(user: Account) = state.liftOrders.find { it.userId == user.id && it.liftId == lift().id }

    /** A call from a floor (with the direction pressed), or, once called, the floor to go to; floors must be the lift's. */
    private fun order(user: Account, request: Request): JsonObject {
        val lift = lift()
        val from = param(request, "fromFloor")
        val to = param(request, "toFloor")
        val floor = to ?: from ?: return iot(null, false, "请先选择楼层")
        if (floor !in lift.floors.split(',')) return iot(null, false, "没有${floor}楼")
        if (!lift.status) return iot(null, false, "电梯离线")
        val order = order(user) ?: LiftOrder(user.id, lift.id).also { state.liftOrders.add(it) }
        if (to != null) order.toFloor = to
        else {
            order.fromFloor = from
            order.direction = param(request, "direction") ?: order.direction
        }
        return iot(msg = "预约成功")
    }

    /** Where the lift is, and which way it goes: towards the caller's departure floor while one is called. */
    private fun status(user: Account): Map<String, Any?> {
        val lift = lift()
        val order = order(user)
        val target = order?.fromFloor?.toIntOrNull()
        val direction = when {
            target == null || target == lift.floor -> null
            target > lift.floor -> "2"
            else -> "1"
        }
        return mapOf("direction" to direction, "floor" to lift.floor, "ifOrdered" to (order != null),
                "passedFrom" to false, "status" to lift.status,
                "movement" to when (direction) { "2" -> "up"; "1" -> "down"; else -> "stop" })
    }
}

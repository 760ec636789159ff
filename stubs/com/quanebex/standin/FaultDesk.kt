/*
 * Stand-in for the fault desk's server (IMS) on base_ims_url (see StandIn): projects, their region
 * trees and devices, and each user's faults: reporting and editing, pages per state, the detail,
 * the handling the maintenance staff recorded, and the user's rating of it. It answers in the
 * IMS shapes the presenters parse: bare objects and lists, and pages as totalRow/objs. Every
 * request needs a signed-in session; attachments are paths that Files handed out.
 */
package com.quanebex.standin

import com.google.gson.JsonObject

/** A region of a project's tree; parentId "" is a top region. */
class Region(var regionId: String = "", var regionName: String = "", var parentId: String = "", var projectId: String = "")

/** What the maintenance staff recorded for a fault. */
class Handling(var chargerName: String = "", var content: String = "", var completeTime: Long = 0,
               var attachments: List<String> = emptyList())

/** A user's rating of how a fault was handled: three scores of 1-5 stars and a comment. */
class Valuation(var content: String = "", var quality: Int = 0, var attitude: Int = 0, var efficiency: Int = 0,
                var valuationTime: Long = 0, var attachments: List<String> = emptyList())

/** A reported fault; state 1 saved (not submitted), 2 processing, 3 completed, 4 rated, 5 returned. */
class Fault(var id: String = "", var userId: String = "", var projectId: String = "", var regionId: String = "",
            var description: String = "", var mobilePhone: String = "", var serviceType: Int = 1, var state: Int = 1,
            var submitTime: Long = 0, var attachments: List<String> = emptyList(),
            var handling: Handling? = null, var valuation: Valuation? = null)

object FaultDesk : Area {
    override val base = "base_ims_url"

    override val routes: Map<String, Handler> = mapOf(
            "front/project/allList.web" to Campus.signedIn { _, _ -> StandIn.bare(state.imsProjects) },
            "front/device/device.web" to Campus.signedIn { _, request ->
                val device = state.imsDevices.find { it.get("id")?.asString == request.string("id") }
                        ?: return@signedIn StandIn.fail("10050", "设备不存在")
                val region = region(device.get("regionId")?.asString)
                obj(mapOf("deviceName" to device.get("deviceName")?.asString, "projectId" to region?.projectId,
                        "projectName" to project(region?.projectId)?.get("name")?.asString, "regionId" to region?.regionId,
                        "regionName" to region?.regionName, "regionFullName" to region?.let { fullName(it) }))
            },
            "front/region/newTree.web" to Campus.signedIn { _, request ->
                StandIn.bare(state.regions.filter { it.projectId == request.string("projectId") && it.parentId == request.string("parentId").orEmpty() }
                        .map { area(it) })
            },
            "front/malfunction/newAdd.web" to Campus.signedIn { user, request ->
                save(Fault((state.faults.mapNotNull { it.id.toIntOrNull() }.maxOrNull() ?: 0).plus(1).toString(), user.id), request)
            },
            "front/malfunction/newEdit.web" to Campus.signedIn { user, request ->
                val fault = mine(user, request.string("malfunctionId"))?.takeIf { it.state == 1 }
                        ?: return@signedIn StandIn.fail("10051", "故障不存在或已提交")
                save(fault, request)
            },
            "front/malfunction/newPageList.web" to Campus.signedIn(::page),
            "front/malfunction/newMalfunction.web" to Campus.signedIn { user, request ->
                mine(user, request.string("errorId"))?.let { obj(detail(it)) } ?: StandIn.fail("10051", "故障不存在")
            },
            "front/malfunction/handle.web" to Campus.signedIn { user, request ->
                mine(user, request.string("errorId"))?.handling?.let {
                    obj(mapOf("chargerName" to it.chargerName, "content" to it.content, "completeTime" to it.completeTime,
                            "photo" to null, "attachements" to attachments(it.attachments)))
                } ?: StandIn.fail("10052", "暂无处理记录")
            },
            "front/malfunction/valuation.web" to Campus.signedIn { user, request ->
                mine(user, request.string("errorId"))?.valuation?.let {
                    obj(mapOf("content" to it.content, "quality" to it.quality, "attitude" to it.attitude, "efficiency" to it.efficiency,
                            "valuationTime" to it.valuationTime, "attachements" to attachments(it.attachments)))
                } ?: StandIn.fail("10053", "暂无评价")
            },
            "front/malfunction/newValuation.web" to Campus.signedIn(::rate))

    private val state get() = StandIn.state

    private fun obj(value: Any?) = StandIn.gson.toJsonTree(value).asJsonObject

    private fun paths(text: String?) = text?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    private fun project(id: String?) = state.imsProjects.find { it.get("id")?.asString == id }

    private fun region(id: String?) = state.regions.find { it.regionId == id }

    /** The region's name after its parents', as "A栋/3层/301会议室". */
    private fun fullName(region: Region): String = region(region.parentId)?.let { fullName(it) + "/" }.orEmpty() + region.regionName

    private fun area(region: Region) = mapOf("regionId" to region.regionId, "regionName" to region.regionName,
            "parentId" to region.parentId, "isSelect" to false, "regionFullName" to fullName(region))

    private fun mine(user: Account, id: String?) = state.faults.find { it.id == id && it.userId == user.id }

    /** An attachment with its kind by the file's ending, as the detail reads them. */
    private fun attachments(paths: List<String>) = paths.map { path ->
        val kind = when (path.substringAfterLast('.').lowercase()) {
            "mp4" -> "video"
            "mp3", "aac", "amr", "m4a" -> "audio"
            else -> "picture"
        }
        mapOf("url" to path, "fileType" to kind)
    }

    /** Reports (submit "true": state 2, processing) or saves (state 1) a fault with the form's fields. */
    private fun save(fault: Fault, request: Request): JsonObject {
        val region = region(request.string("regionId"))?.takeIf { it.projectId == request.string("projectId") }
                ?: return StandIn.fail("10054", "请选择项目下的区域")
        val description = request.string("description")?.takeIf { it.isNotBlank() } ?: return StandIn.fail("10055", "请输入故障描述")
        fault.projectId = region.projectId
        fault.regionId = region.regionId
        fault.description = description
        fault.mobilePhone = request.string("mobilePhone").orEmpty()
        fault.serviceType = request.string("serviceType")?.toIntOrNull() ?: 1
        fault.submitTime = request.string("createTime")?.toLongOrNull() ?: System.currentTimeMillis()
        fault.attachments = paths(request.string("attachementPaths"))
        fault.state = if (request.string("submit") == "true") 2 else 1
        if (fault !in state.faults) state.faults.add(fault)
        return StandIn.ok(fault.id, if (fault.state == 2) "提交成功" else "保存成功")
    }

    /** One page (currentPage from 1, ten a page) of the user's faults in a state, or in any for state 0; newest first. */
    private fun page(user: Account, request: Request): JsonObject {
        val wanted = request.string("state")?.toIntOrNull() ?: 0
        val all = state.faults.filter { it.userId == user.id && (wanted == 0 || it.state == wanted) }.sortedByDescending { it.submitTime }
        val number = request.string("currentPage")?.toIntOrNull() ?: 1
        return obj(mapOf("totalRow" to all.size, "totalPage" to (all.size + 9) / 10, "currentPage" to number, "pageSize" to 10,
                "objs" to all.drop((number - 1) * 10).take(10).map {
                    mapOf("id" to it.id, "description" to it.description, "regionName" to region(it.regionId)?.regionName,
                            "state" to it.state, "submitTime" to it.submitTime)
                }))
    }

    private fun detail(fault: Fault): Map<String, Any?> {
        val project = project(fault.projectId)
        val owner = state.users.find { it.id == fault.userId }
        return mapOf("id" to fault.id, "no" to "GZ" + fault.id.padStart(6, '0'), "description" to fault.description,
                "state" to fault.state, "submitTime" to fault.submitTime, "serviceType" to fault.serviceType,
                "mobilePhone" to fault.mobilePhone, "submitorName" to (owner?.realName ?: "--"),
                "project" to project?.let { mapOf("id" to it.get("id").asString, "name" to it.get("name").asString,
                        "projectNo" to it.get("projectNo")?.asString) },
                "region" to region(fault.regionId)?.let { area(it) }, "regionName" to region(fault.regionId)?.regionName,
                "attachements" to attachments(fault.attachments), "workingLog" to (fault.handling != null),
                "completeTime" to (fault.handling?.takeIf { fault.state >= 3 }?.completeTime ?: 0L), "showEdit" to (fault.state == 1))
    }

    /** Rates a completed fault of the user's once: it becomes state 4. */
    private fun rate(user: Account, request: Request): JsonObject {
        val fault = mine(user, request.string("errorId")) ?: return StandIn.fail("10051", "故障不存在")
        if (fault.state != 3) return StandIn.fail("10056", "故障未完成或已评价")
        val score = { name: String -> (request.string(name)?.toIntOrNull() ?: 0).coerceIn(0, 5) }
        fault.valuation = Valuation(request.string("content").orEmpty(), score("quality"), score("attitude"), score("efficiency"),
                System.currentTimeMillis(), paths(request.string("attachementPaths")))
        fault.state = 4
        return StandIn.ok(msg = "评价成功")
    }
}

/*
 * Stand-in for the content server on base_url (see StandIn), for announcements, activities and the
 * community square: the channel tree, content types and publishing models, pages of content and its
 * detail as the reader sees it (likes, favourites, sign-ups), publishing and deleting, signing up,
 * comments with their replies as a tree, and reports. Every request needs a signed-in session.
 */
package com.quanebex.standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A channel of the tree; its flags say whether its content takes comments, likes and favourites ("0": yes). */
class Channel(var id: String = "", var parentId: String? = null, var name: String = "", var path: String = "",
              var modelId: String = "", var sort: Int = 0, var isComment: String = "0", var isLike: String = "0",
              var isCollect: String = "0")

/** A published item: an announcement, an activity (its form fields in attr) or a topic of the square. */
class ContentItem(var id: String = "", var channelId: String = "", var title: String = "", var text: String = "",
                  var author: String? = null, var createId: String = "", var createTime: Long = 0,
                  var contentTypeId: String? = null, var images: List<String> = emptyList(),
                  var attr: Map<String, String> = emptyMap())

/** A comment on a content item, or a reply: replyCommentId names the comment at the root of its thread. */
class Comment(var id: String = "", var contentId: String = "", var createId: String = "", var commentContent: String = "",
              var replyCommentId: String? = null, var replyUserId: String? = null,
              var medias: List<String> = emptyList(), var createTime: Long = 0)

/** One user's like, favourite or sign-up of a content item. */
class Mark(var contentId: String = "", var userId: String = "", var time: Long = 0)

/** reportStatus "0" reports a content item, "1" a comment; userId is the author the reporter names. */
class Report(var id: String = "", var dataId: String = "", var reportStatus: String = "0", var reportType: String = "",
             var reason: String? = null, var userId: String? = null, var reporterId: String = "", var createTime: Long = 0)

object Content : Area {
    override val base = "base_url"

    override val routes: Map<String, Handler> = mapOf(
            "channel/channelTreeByParentId" to Campus.signedIn { _, request -> StandIn.ok(tree(request.string("parentId"))) },
            "contentType/listContentType" to Campus.signedIn { _, request ->
                val group = request.string("typeGroup")
                StandIn.ok(Campus.page(state.contentTypes.filter { group == null || it.get("typeGroup")?.asString == group }, request)) },
            "modelItem/listItemByModelIdAndType" to Campus.signedIn { _, request ->
                val type = request.string("itemType")
                StandIn.ok(state.modelItems.filter { it.get("modelId")?.asString == request.string("modelId")
                        && (type == null || it.get("itemType")?.asString == type) }.sortedBy { it.get("itemSort")?.asInt }) },
            "content/listContentPage" to Campus.signedIn(::contents),
            "content/findContentById" to Campus.signedIn { user, request ->
                StandIn.ok(item(request.string("id"))?.let { view(it, user) }) },
            "content/save" to Campus.signedIn(::save),
            "content/deleteByIds" to Campus.signedIn(::delete),
            "register/register" to Campus.signedIn(::register),
            "likeContent/like" to Campus.signedIn { user, request -> mark(state.likes, "isLike", user, request) },
            "collectContent/collect" to Campus.signedIn { user, request -> mark(state.collects, "isCollect", user, request) },
            "contentComment/save" to Campus.signedIn(::comment),
            "contentComment/selectTreeByContentId" to Campus.signedIn { _, request ->
                StandIn.ok(Campus.page(state.comments.filter { it.contentId == request.string("contentId") && it.replyCommentId == null }
                        .sortedByDescending { it.createTime }.map { view(it) }, request)) },
            "contentComment/selectReplyBycommentId" to Campus.signedIn { _, request ->
                StandIn.ok(Campus.page(replies(request.string("replyCommentId")).map { view(it) }, request)) },
            "contentComment/listCommentPage" to Campus.signedIn(::comments),
            "contentComment/deleteByIds" to Campus.signedIn(::deleteComments),
            "report/save" to Campus.signedIn(::report))

    private val state get() = StandIn.state

    private fun now() = System.currentTimeMillis()

    /** Dates as the app shows them and as it sends an activity's start and end. */
    private val minutes get() = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    private fun date(time: Long) = minutes.format(Date(time))

    private fun nextId(ids: List<String>) = ((ids.mapNotNull { it.toIntOrNull() }.maxOrNull() ?: 0) + 1).toString()

    private fun list(text: String?) = text?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    private fun channel(id: String?) = state.channels.find { it.id == id }

    private fun item(id: String?) = state.contents.find { it.id == id }

    /** The channel and every channel below it. */
    private fun subtree(id: String): Set<String> = setOf(id) + state.channels.filter { it.parentId == id }.flatMap { subtree(it.id) }

    private fun tree(parentId: String?): List<Map<String, Any?>> = state.channels.filter { it.parentId.orEmpty() == parentId.orEmpty() }
            .sortedBy { it.sort }.map {
                mapOf("id" to it.id, "label" to it.name, "name" to it.name, "path" to it.path, "modelId" to it.modelId,
                        "parentId" to it.parentId.orEmpty(), "parentName" to channel(it.parentId)?.name, "channelSort" to it.sort,
                        "isComment" to it.isComment, "isLike" to it.isLike, "isCollect" to it.isCollect, "isShow" to "1",
                        "isPush" to "0", "reviewLevel" to "0", "children" to tree(it.id))
            }

    /** A user as the app's User reads it; registerDate carries the time of a sign-up when there is one. */
    private fun person(id: String?, time: Long? = null) = state.users.find { it.id == id }.let {
        mapOf("id" to id.orEmpty(), "userName" to it?.userName, "realName" to it?.realName, "headImg" to it?.headImg,
                "sex" to it?.sex, "mobilePhone" to it?.mobilePhone, "registerDate" to (time ?: it?.registerDate ?: 0L))
    }

    /** A content item as this user sees it; one with no pictures has images null, as the server sends it. */
    private fun view(item: ContentItem, user: Account): Map<String, Any?> {
        val channel = channel(item.channelId)
        val signUps = state.registrations.filter { it.contentId == item.id }
        return mapOf("id" to item.id, "channelId" to item.channelId, "title" to item.title, "text" to item.text,
                "digest" to item.text.replace(Regex("<[^>]*>"), "").take(60), "coverImage" to item.images.firstOrNull(),
                "author" to item.author, "createTime" to item.createTime, "createDate" to date(item.createTime), "nowTime" to now(),
                "createUser" to person(item.createId), "images" to item.images.ifEmpty { null }, "attr" to item.attr.ifEmpty { null },
                "contentType" to state.contentTypes.find { it.get("id")?.asString == item.contentTypeId },
                "commentNum" to state.comments.count { it.contentId == item.id },
                "likeNum" to state.likes.count { it.contentId == item.id },
                "likeOfLoginUser" to state.likes.any { it.contentId == item.id && it.userId == user.id },
                "collectOfLoginUser" to if (state.collects.any { it.contentId == item.id && it.userId == user.id }) "1" else "0",
                "registerUser" to signUps.map { person(it.userId, it.time) },
                "registerOfLoginUser" to signUps.any { it.userId == user.id },
                "overageRegisterNum" to maxOf(0, (item.attr["noe"]?.toIntOrNull() ?: 0) - signUps.size),
                "isComment" to (channel?.isComment ?: "1"), "isLike" to (channel?.isLike ?: "1"),
                "isCollect" to (channel?.isCollect ?: "1"))
    }

    /** Content of a channel and the channels below it, newest first; createId keeps one author's. */
    private fun contents(user: Account, request: Request): JsonObject {
        val scope = request.string("channelId")?.let { subtree(it) }
        val author = request.string("createId")
        return StandIn.ok(Campus.page(state.contents.filter {
            (scope == null || it.channelId in scope) && (author == null || it.createId == author) }
                .sortedByDescending { it.createTime }.map { view(it, user) }, request))
    }

    /** Publishes an item, or with an id changes one of the user's own. */
    private fun save(user: Account, request: Request): JsonObject {
        val channel = channel(request.string("channelId")) ?: return StandIn.fail("10030", "频道不存在")
        val title = request.string("title")?.takeIf { it.isNotBlank() } ?: return StandIn.fail("10032", "标题不能为空")
        val item = request.string("id")?.let { id ->
            state.contents.find { it.id == id && it.createId == user.id } ?: return StandIn.fail("10031", "内容不存在")
        } ?: ContentItem(nextId(state.contents.map { it.id }), createId = user.id, createTime = now()).also { state.contents.add(it) }
        item.channelId = channel.id
        item.title = title
        item.text = request.string("text").orEmpty()
        item.author = request.string("author") ?: user.realName
        item.contentTypeId = request.string("contentTypeId")
        item.images = list(request.string("images"))
        request.string("customAttrDtosJson")?.let { json ->
            item.attr = JsonParser.parseString(json).asJsonArray.map { it.asJsonObject }
                    .associate { it.get("field").asString to it.get("attrValue").asString }
        }
        return StandIn.ok(msg = "发布成功")
    }

    /** Deletes the user's own items with their comments, likes, favourites and sign-ups. */
    private fun delete(user: Account, request: Request): JsonObject {
        val items = list(request.string("ids")).map { item(it) ?: return StandIn.fail("10031", "内容不存在") }
        if (items.any { it.createId != user.id }) return StandIn.fail("10036", "只能删除自己发布的内容")
        val ids = items.map { it.id }.toSet()
        state.contents.removeAll(items)
        state.comments.removeAll { it.contentId in ids }
        listOf(state.likes, state.collects, state.registrations).forEach { marks -> marks.removeAll { it.contentId in ids } }
        return StandIn.ok(msg = "删除成功")
    }

    /** Signs the user up for an activity (type "1"), or cancels (type "0"), within its places and before it ends. */
    private fun register(user: Account, request: Request): JsonObject {
        val item = item(request.string("dataId")) ?: return StandIn.fail("10031", "活动不存在")
        val signUps = state.registrations.filter { it.contentId == item.id }
        if (request.string("type") == "0") {
            state.registrations.removeAll { it.contentId == item.id && it.userId == user.id }
            return StandIn.ok(msg = "已取消报名")
        }
        val end = item.attr["endtime"]?.let { runCatching { minutes.parse(it)!!.time }.getOrNull() }
        return when {
            signUps.any { it.userId == user.id } -> StandIn.fail("10033", "您已报名")
            signUps.size >= (item.attr["noe"]?.toIntOrNull() ?: 0) -> StandIn.fail("10034", "报名人数已满")
            end != null && end < now() -> StandIn.fail("10035", "报名已结束")
            else -> { state.registrations.add(Mark(item.id, user.id, now())); StandIn.ok(msg = "报名成功") }
        }
    }

    /** Likes or favourites (type true) or takes it back (false); answers how many it changed. */
    private fun mark(marks: MutableList<Mark>, flag: String, user: Account, request: Request): JsonObject {
        val item = item(request.string("dataId")) ?: return StandIn.fail("10031", "内容不存在")
        val channel = channel(item.channelId)
        if ((if (flag == "isLike") channel?.isLike else channel?.isCollect) != "0") return StandIn.fail("10037", "暂不可操作")
        val on = request.string("type") != "false"
        val had = marks.removeAll { it.contentId == item.id && it.userId == user.id }
        if (on) marks.add(Mark(item.id, user.id, now()))
        return StandIn.ok(if (on != had) 1 else 0)
    }

    private fun replies(commentId: String?) =
            state.comments.filter { commentId != null && it.replyCommentId == commentId }.sortedBy { it.createTime }

    /** A comment in the app's shape; a root comment carries its replies. */
    private fun view(comment: Comment): Map<String, Any?> {
        val item = item(comment.contentId)
        return mapOf("id" to comment.id, "checkStatus" to "1", "channelId" to item?.channelId.orEmpty(),
                "contentId" to comment.contentId, "contentUserId" to item?.createId.orEmpty(), "contentTitle" to item?.title.orEmpty(),
                "commentContent" to comment.commentContent, "createTime" to comment.createTime, "createDate" to date(comment.createTime),
                "replyCommentId" to comment.replyCommentId, "replyUserId" to comment.replyUserId, "isRecommend" to "0",
                "commentUser" to person(comment.createId), "replyUser" to comment.replyUserId?.let { person(it) },
                "medias" to comment.medias, "replies" to if (comment.replyCommentId == null) replies(comment.id).map { view(it) } else null)
    }

    /** Comments or replies; a reply to a reply joins the thread of its root comment. */
    private fun comment(user: Account, request: Request): JsonObject {
        val item = item(request.string("contentId")) ?: return StandIn.fail("10031", "内容不存在")
        if (channel(item.channelId)?.isComment != "0") return StandIn.fail("10037", "暂不可评论")
        val text = request.string("commentContent")?.takeIf { it.isNotBlank() } ?: return StandIn.fail("10038", "评论内容不能为空")
        val parent = request.string("replyCommentId")?.let { id ->
            state.comments.find { it.id == id } ?: return StandIn.fail("10039", "评论不存在")
        }
        state.comments.add(Comment(nextId(state.comments.map { it.id }), item.id, user.id, text, parent?.let { it.replyCommentId ?: it.id },
                request.string("replyUserId") ?: parent?.createId, list(request.string("medias")), now()))
        return StandIn.ok(mapOf("isWinning" to false, "integrals" to 0), "评论成功")
    }

    /** One author's comments on content of a channel and the channels below it, newest first. */
    private fun comments(user: Account, request: Request): JsonObject {
        val scope = request.string("channelId")?.let { subtree(it) }
        val author = request.string("createId")
        return StandIn.ok(Campus.page(state.comments.filter {
            (author == null || it.createId == author) && (scope == null || item(it.contentId)?.channelId in scope)
        }.sortedByDescending { it.createTime }.map { view(it) }, request))
    }

    /** Deletes comments that the user wrote or that are on the user's content, with their replies. */
    private fun deleteComments(user: Account, request: Request): JsonObject {
        val comments = list(request.string("ids")).map { id ->
            state.comments.find { it.id == id } ?: return StandIn.fail("10039", "评论不存在")
        }
        if (comments.any { it.createId != user.id && item(it.contentId)?.createId != user.id }) {
            return StandIn.fail("10036", "只能删除自己的评论")
        }
        val ids = comments.map { it.id }.toSet()
        state.comments.removeAll { it.id in ids || it.replyCommentId in ids }
        return StandIn.ok(msg = "删除成功")
    }

    /** Files a report on a content item or a comment that exists, once per reporter. */
    private fun report(user: Account, request: Request): JsonObject {
        val dataId = request.string("dataId")
        val status = request.string("reportStatus") ?: "0"
        val exists = if (status == "1") state.comments.any { it.id == dataId } else item(dataId) != null
        if (!exists) return StandIn.fail("10031", "举报对象不存在")
        if (state.reports.any { it.dataId == dataId && it.reportStatus == status && it.reporterId == user.id }) {
            return StandIn.fail("10040", "您已举报过")
        }
        val type = request.string("reportType")?.takeIf { it.isNotBlank() } ?: return StandIn.fail("10041", "请选择举报类型")
        state.reports.add(Report(nextId(state.reports.map { it.id }), dataId!!, status, type, request.string("reason"),
                request.string("userId"), user.id, now()))
        return StandIn.ok(msg = "举报成功")
    }
}

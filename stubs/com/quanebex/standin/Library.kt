/*
 * Stand-in for the campus server's library, attendance and video square on base_url, and the user
 * centre's address book and dictionaries on base_user_url (see StandIn): books and their copies,
 * borrowing and returning by ISBN with the overdue days counted from today, the ISBN catalogue an
 * admin adds books from, the organisation tree with favourites and executive mode, temperature
 * records, and training videos with favourites behind the open-time window. Every request needs a
 * signed-in session (Campus.signedIn).
 */
package com.quanebex.standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

object Library : Area {
    override val base = "base_url"

    private val state get() = StandIn.state
    private val day get() = SimpleDateFormat("yyyy-MM-dd")

    override val routes: Map<String, Handler> = mapOf(
            "book/listPage" to Campus.signedIn { _, r ->
                val title = r.string("title"); val type = r.string("id")
                StandIn.ok(Campus.page(state.books.filter {
                    (title == null || it.text("title").contains(title)) &&
                            (type == null || it.text("bookCategory") == type || it.getAsJsonObject("baseType")?.text("id") == type)
                }, r)) },
            "book/getByIsbn" to Campus.signedIn { _, r ->
                (book(r.string("isbn")) ?: state.isbnCatalogue.find { it.isbn(r.string("isbn")) })?.let { StandIn.ok(it) }
                        ?: StandIn.fail("10020", "未找到该图书") },
            "book/selById" to Campus.signedIn { _, r ->
                state.books.find { it.text("id") == r.string("id") }?.let { StandIn.ok(it) } ?: StandIn.fail("10020", "未找到该图书") },
            "book/save" to Campus.signedIn { user, r ->
                if ("bookSave" !in user.urls) return@signedIn StandIn.fail("10030", "没有录入图书的权限")
                val dto = JsonParser.parseString(r.string("bookDto") ?: "{}").asJsonObject
                val count = dto.get("upperNum")?.takeIf { !it.isJsonNull }?.asInt ?: 1
                val known = book(dto.text("isbn13"))
                if (known != null) {
                    known.addProperty("upperNum", known.get("upperNum").asInt + count)
                    known.addProperty("canBorrowNum", known.get("canBorrowNum").asInt + count)
                } else state.books.add(dto.apply {
                    addProperty("id", "b" + (state.books.size + 1)); addProperty("canBorrowNum", count)
                    addProperty("canBorrowStatus", 1); addProperty("createTime", day.format(Date()))
                })
                StandIn.ok(msg = "录入成功") },
            "relationUserBook/sweepCode" to Campus.signedIn { user, r ->
                val book = book(r.string("isbn")) ?: return@signedIn StandIn.fail("10020", "未找到该图书")
                StandIn.ok(open(user).find { it.text("bookId") == book.text("id") }?.let { view(it) }
                        ?: JsonObject().apply { addProperty("isbn", r.string("isbn")); addProperty("bookId", book.text("id")); add("bookDto", book) }) },
            "relationUserBook/save" to Campus.signedIn { user, r ->
                val book = book(r.string("isbn")) ?: return@signedIn StandIn.fail("10020", "未找到该图书")
                val until = r.string("expectReturnDate")?.let { runCatching { day.parse(it) }.getOrNull() }
                        ?: return@signedIn StandIn.fail("10021", "请选择归还时间")
                when {
                    open(user).any { it.text("bookId") == book.text("id") } -> StandIn.fail("10022", "您已借阅该书")
                    book.get("canBorrowNum").asInt <= 0 -> StandIn.fail("10023", "该书已全部借出")
                    else -> {
                        book.addProperty("canBorrowNum", book.get("canBorrowNum").asInt - 1)
                        state.borrows.add(JsonObject().apply {
                            addProperty("id", "r" + (state.borrows.size + 1)); addProperty("bookId", book.text("id"))
                            addProperty("isbn", r.string("isbn")); addProperty("userId", user.id); addProperty("borrowedPerson", user.realName)
                            addProperty("borrowDate", day.format(Date())); addProperty("expectReturnDate", day.format(until)); addProperty("borrowStatus", 0)
                        })
                        StandIn.ok(msg = "借书成功")
                    }
                } },
            "relationUserBook/bookReturn" to Campus.signedIn { user, r ->
                val record = open(user).find { it.text("id") == r.string("id") } ?: return@signedIn StandIn.fail("10024", "您未借该书")
                record.addProperty("borrowStatus", 1); record.addProperty("actualReturnDate", day.format(Date()))
                state.books.find { it.text("id") == record.text("bookId") }?.let { it.addProperty("canBorrowNum", it.get("canBorrowNum").asInt + 1) }
                StandIn.ok(msg = "还书成功") },
            "relationUserBook/getUserNotReturnList" to Campus.signedIn { user, r -> StandIn.ok(Campus.page(open(user).map { view(it) }, r)) },
            "relationUserBook/getOverTimeBorrowRecord" to Campus.signedIn { user, _ ->
                StandIn.ok(open(user).map { view(it) }.filter { it.get("exceedDays").asInt > 0 }.maxByOrNull { it.get("exceedDays").asInt }) },
            "temperature/newFindRecords" to Campus.signedIn { user, _ ->
                StandIn.ok(state.temperatures.filter { it.text("userId") == user.id }.sortedByDescending { it.text("currentTime") }) },
            "video/cate/list" to Campus.signedIn { _, r ->
                StandIn.ok(state.videoCates.filter { r.string("status") == null || it.get("status").asBoolean == r.string("status").toBoolean() }
                        .sortedBy { it.get("sortOrder").asInt }) },
            "video/search" to Campus.signedIn { user, r ->
                StandIn.ok(Campus.page(state.videos.filter { v ->
                    listOf("banner", "recommend").all { r.string(it) == null || v.get(it).asBoolean == r.string(it).toBoolean() } &&
                            (r.string("cateId") == null || v.text("cateId") == r.string("cateId"))
                }.map { video(user, it) }, r)) },
            "video/favorite" to Campus.signedIn { user, r ->
                val id = r.string("cameraId")
                if (state.videos.none { it.text("id") == id }) return@signedIn StandIn.fail("10040", "视频不存在")
                state.videoFavorites.removeAll { it.text("userId") == user.id && it.text("videoId") == id }
                if (r.string("addOrRemove").toBoolean()) state.videoFavorites.add(JsonObject().apply { addProperty("userId", user.id); addProperty("videoId", id) })
                StandIn.ok() },
            "video/favorite/list" to Campus.signedIn { user, r ->
                val ids = state.videoFavorites.filter { it.text("userId") == user.id }.map { it.text("videoId") }
                StandIn.ok(Campus.page(state.videos.filter { it.text("id") in ids }.map { video(user, it) }, r)) },
            "video/openTime" to Campus.signedIn { user, r ->
                state.videos.find { it.text("id") == r.string("cameraId") }?.let { StandIn.ok(video(user, it)) } ?: StandIn.fail("10040", "视频不存在") })

    private fun JsonObject.text(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    private fun JsonObject.isbn(isbn: String?) = isbn != null && (text("isbn13") == isbn || text("isbn10") == isbn)

    private fun book(isbn: String?) = state.books.find { it.isbn(isbn) }

    private fun open(user: Account) = state.borrows.filter { it.text("userId") == user.id && it.get("borrowStatus").asInt == 0 }

    /** A borrow record as the app shows it: its book, and the days borrowed and overdue as of today. */
    private fun view(record: JsonObject) = record.deepCopy().apply {
        val today = day.parse(day.format(Date())).time
        fun days(from: String) = TimeUnit.MILLISECONDS.toDays(today - day.parse(from).time).toInt()
        addProperty("currentBorrowDays", days(text("borrowDate")))
        addProperty("exceedDays", maxOf(0, days(text("expectReturnDate"))))
        add("bookDto", state.books.find { it.text("id") == record.text("bookId") })
    }

    /** A video for this user: whether it is a favourite, may be watched (its roles) and is in its window now. */
    private fun video(user: Account, video: JsonObject) = video.deepCopy().apply {
        addProperty("favorite", state.videoFavorites.any { it.text("userId") == user.id && it.text("videoId") == video.text("id") })
        addProperty("havePower", video.getAsJsonArray("roles")?.any { it.asString in user.urls } ?: true)
        val now = Calendar.getInstance().apply { timeInMillis = state.clock ?: System.currentTimeMillis() }
        val minute = "%02d:%02d".format(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE))
        val window = state.videoWindow
        addProperty("enableTime", minute >= window.text("from") && minute < window.text("to"))
        addProperty("period", window.text("from") + "-" + window.text("to"))
    }
}

/** The user centre's address book and dictionaries (base_user_url). */
object Directory : Area {
    override val base = "base_user_url"

    private val state get() = StandIn.state

    override val routes: Map<String, Handler> = mapOf(
            "dict/getDictByGroupCodeAPP" to Campus.signedIn { _, r -> StandIn.ok(state.dicts.filter { it.get("groupCode").asString == r.string("code") }) },
            "organization/getOrganizationEmployeeTreeAPP" to Campus.signedIn { user, _ ->
                StandIn.ok(state.organizations.map { org -> org.deepCopy().apply {
                    add("children", StandIn.gson.toJsonTree(state.employees.filter { it.get("organizationId").asString == org.get("id").asString }.map { member(user, it) }))
                } }) },
            "employee/findEmployeePageAPP" to Campus.signedIn { user, r ->
                StandIn.ok(state.employees.filter { e -> r.string("name").let { it == null || e.get("name").asString.contains(it) } }.map { member(user, it) }) },
            "employee/collectionAPP" to Campus.signedIn { user, r ->
                val id = r.string("id")
                if (state.employees.none { it.get("id").asString == id }) return@signedIn StandIn.fail("10050", "联系人不存在")
                state.employeeCollects.removeAll { it.get("userId").asString == user.id && it.get("memberId").asString == id }
                if (r.string("type").toBoolean()) state.employeeCollects.add(JsonObject().apply { addProperty("userId", user.id); addProperty("memberId", id) })
                StandIn.ok() },
            "employee/updateExecutivesModelAPP" to Campus.signedIn { user, r ->
                val me = state.employees.find { it.get("id").asString == r.string("id") && it.get("userId").asString == user.id && it.get("isExecutives").asString == "1" }
                        ?: return@signedIn StandIn.fail("10051", "只有集团执行官可以设置")
                me.addProperty("executivesModel", if (r.string("executivesModel").toBoolean()) "1" else "0")
                StandIn.ok() })

    /** An employee as this user sees it: whether they have favourited them. */
    private fun member(user: Account, employee: JsonObject) = employee.deepCopy().apply {
        addProperty("isCollection", if (state.employeeCollects.any { it.get("userId").asString == user.id && it.get("memberId") == employee.get("id") }) "1" else "0")
    }
}

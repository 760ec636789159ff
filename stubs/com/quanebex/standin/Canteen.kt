/*
 * Stand-in for the campus server's canteen on base_url (see StandIn): restaurants, their ads and
 * seats, dishes and dish types (a tree under each restaurant's root type), each user's carts for
 * today ("1") and tomorrow ("2"), bookings for tomorrow under the booking rule (an unpaid order with
 * appointment "1", status "1"), orders, ratings,
 * likes and favourites. Counts and sums are worked out from the stored records.
 */
package com.quanebex.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object Canteen : Area {
    override val base = "base_url"
    private val state get() = StandIn.state
    private fun s(handler: (Account, Request) -> JsonObject): Handler = Campus.signedIn(handler)

    override val routes: Map<String, Handler> = mapOf(
            "restaurant/listRestaurant" to s { user, r -> StandIn.ok(Campus.page(state.restaurants.map { restaurant(it, user) }, r)) },
            "restaurant/findRestaurantById" to s { user, r ->
                state.restaurants.find { it.str("id") == r.string("id") }?.let { StandIn.ok(restaurant(it, user)) } ?: StandIn.fail("10030", "餐厅不存在") },
            "restaurantAd/list" to s { _, r -> StandIn.ok(state.restaurantAds.filter { it.str("restaurantId") == r.string("restaurantId") }) },
            "seatStatistics/findStatistics" to s { _, r ->
                val seats = state.restaurants.find { it.str("id") == r.string("restaurantId") }?.get("seats")?.asInt ?: 0
                val dining = todays(r.string("restaurantId")).size
                StandIn.ok(mapOf("id" to r.string("restaurantId"), "restaurantId" to r.string("restaurantId"),
                        "currentDiningNum" to "$dining", "spareSeatNum" to "${maxOf(0, seats - dining)}")) },
            "dishes/homeDishes" to s { _, r -> StandIn.ok(mapOf("list" to shelf(r.string("restaurantId")).map(::dish))) },
            "dishes/recommend" to s { _, r -> StandIn.ok(mapOf("list" to shelf(r.string("restaurantId")).sortedByDescending { count("like", it.str("id")) }.take(4).map(::dish))) },
            "dishes/list" to s { _, r ->
                StandIn.ok(mapOf("list" to state.dishes.filter { d -> d.str("restaurantId") == r.string("restaurantId") &&
                        (r.string("status") == null || d.str("status") == r.string("status")) &&
                        (r.string("dishesTypeId") == null || d.str("dishesTypeId") == r.string("dishesTypeId")) }.map(::dish))) },
            "dishes/findDishestById" to s { _, r -> dishById(r.string("id"))?.let { StandIn.ok(dish(it)) } ?: StandIn.fail("10031", "菜品不存在") },
            "dishes/save" to s { _, r -> save(state.dishes, r, listOf("name", "restaurantId", "dishesTypeId", "dishesTypeName", "price", "spikePrice", "num", "deliveryStatus", "status", "image", "enableInventory")) },
            "dishes/deleteByIds" to s { _, r -> val ids = ids(r); state.dishes.removeAll { it.str("id") in ids }; StandIn.ok(msg = "删除成功") },
            "dishesType/save" to s { _, r ->
                if (r.string("restaurantId") == null) state.dishTypes.find { it.str("id") == r.string("parentId") }?.let { r.params.add("restaurantId", it.get("restaurantId")) }
                save(state.dishTypes, r, listOf("name", "parentId", "typeSort", "restaurantId")) },
            "dishesType/deleteByIds" to s { _, r -> val ids = ids(r); state.dishTypes.removeAll { it.str("id") in ids }; StandIn.ok(msg = "删除成功") },
            "dishesType/getSonByParentId" to s { _, r -> StandIn.ok(state.dishTypes.filter { it.str("parentId") == r.string("parentId") }) },
            "dishesType/findDishesType" to s { _, r -> StandIn.ok(Campus.page(listOfNotNull(root(r.string("restaurantId"))?.let { tree(it, true) }), r)) },
            "dishesType/appTree" to s { _, r -> StandIn.ok(mapOf("list" to listOfNotNull(root(r.string("restaurantId"))?.let { tree(it, false) }))) },
            "cart/get" to s { user, r -> StandIn.ok(cart(user, r.string("dishesTypeId") ?: "1")) },
            "cart/add" to s { user, r ->
                val dish = dishById(r.string("dishesId")) ?: return@s StandIn.fail("10031", "菜品不存在")
                val line = cartLines(user, r.string("dishesTypeId") ?: "1").find { it.str("dishesId") == dish.str("id") }
                        ?: JsonObject().apply { addProperty("id", next()); addProperty("userId", user.id); addProperty("day", r.string("dishesTypeId") ?: "1")
                            addProperty("dishesId", dish.str("id")); addProperty("count", 0); state.carts.add(this) }
                line.addProperty("count", line.get("count").asInt + 1); StandIn.ok() },
            "cart/delete" to s { user, r ->
                cartLines(user, r.string("dishesTypeId") ?: "1").find { it.str("dishesId") == r.string("dishesId") }?.let {
                    it.addProperty("count", it.get("count").asInt - 1); if (it.get("count").asInt <= 0) state.carts.remove(it) }
                StandIn.ok() },
            "cart/clear" to s { user, r -> state.carts.removeAll(cartLines(user, r.string("dishesTypeId") ?: "1")); StandIn.ok() },
            "booking/findBookingRule" to s { _, _ -> StandIn.ok(state.bookingRule) },
            "booking/getBookingInfo" to s { user, r ->
                val booked = bookings(r.string("restaurantId"))
                StandIn.ok(mapOf("total" to booked.size, "orderNumber" to booked.find { it.str("userId") == user.id }?.str("orderNumber"),
                        "isBooking" to booked.any { it.str("userId") == user.id }, "isBooked" to open(),
                        "quickBook" to (state.bookingRule.get("quickBook")?.asBoolean ?: false))) },
            "booking/dishBooking" to s { user, r -> book(user, r, true) },
            "booking/booking" to s { user, r -> book(user, r, false) },
            "booking/cancel" to s { user, r ->
                val order = state.orders.find { it.str("id") == r.string("id") && it.str("userId") == user.id && it.str("status") == "1" && it.str("appointment") == "1" }
                        ?: return@s StandIn.fail("10032", "没有可取消的预约")
                order.addProperty("status", "4"); StandIn.ok(msg = "取消成功") },
            "order/add" to s { user, r -> StandIn.ok(order(user, r.string("restaurantId"), "1", r.string("appointment") ?: "0", emptyMap(),
                    r.string("orderMoney")?.toDoubleOrNull() ?: 0.0).str("orderNumber")) },
            "payment/createOrder" to s { user, r ->
                val lines = JsonParser.parseString(r.string("ids") ?: "{}").asJsonObject.entrySet().associate { it.key to it.value.asInt }
                if (lines.isEmpty()) return@s StandIn.fail("10035", "请先选择菜品")
                val order = order(user, r.string("restaurantId"), "1", r.string("appointment") ?: "0", lines)
                state.carts.removeAll(cartLines(user, "1"))
                StandIn.ok(order.str("orderNumber"), "下单成功") },
            "order/list" to s { user, r ->
                StandIn.ok(Campus.page(state.orders.filter { it.str("userId") == user.id && (r.string("status") == null || it.str("status") == r.string("status")) }
                        .sortedByDescending { it.get("createTime").asLong }, r)) },
            "order/del" to s { user, r -> StandIn.ok(msg = if (state.orders.removeAll { it.str("id") == r.string("id") && it.str("userId") == user.id }) "删除成功" else "订单不存在") },
            "order/appointmentList" to s { _, r ->
                val list = if (r.string("dining") == "true") todays(r.string("restaurantId")) else bookings(r.string("restaurantId"))
                StandIn.ok(mapOf("group" to 0, "index" to 0, "items" to listOf(mapOf("group" to 0, "index" to 0,
                        "time" to day(if (r.string("dining") == "true") 0 else 1), "orderList" to list)))) },
            "order/dishCount" to s { _, r ->
                val list = if (r.string("dining") == "true") todays(r.string("restaurantId")) else bookings(r.string("restaurantId"))
                val counts = list.flatMap { it.getAsJsonArray("dishesList").map { d -> d.asJsonObject } }.groupBy { it.str("name") }
                        .map { (name, lines) -> mapOf("dishName" to name, "dishCount" to lines.sumOf { it.get("count").asInt }) }
                StandIn.ok(mapOf("dishCountList" to counts, "personCount" to list.map { it.str("userId") }.distinct().size)) },
            "comment/save" to s { user, r -> rate(user, r::string, r.string("dataId"), r.string("type")); StandIn.ok(mapOf("isWinning" to false, "integrals" to 0), "评价成功") },
            "comment/MultipleSave" to s { user, r -> multiRate(user, r) },
            "comment/list" to s { _, r -> StandIn.ok(Campus.page(state.ratings.filter { it.str("dataId") == r.string("dataId") }.sortedByDescending { it.get("createDate").asLong }, r)) },
            "comment/getCount" to s { _, r -> StandIn.ok(state.ratings.count { it.str("dataId") == r.string("dataId") }.toString()) },
            "like/isLike" to s { user, r -> StandIn.ok(mapOf("like" to marked(user, "like", r.string("dataId")))) },
            "like/save" to s { user, r -> mark(user, r, "like") },
            "like/getCount" to s { _, r -> StandIn.ok(count("like", r.string("dataId")).toString()) },
            "collect/save" to s { user, r -> mark(user, r, "collect") },
            "collect/getCount" to s { _, r -> StandIn.ok(count("collect", r.string("dataId")).toString()) },
            "collect/list" to s { user, r ->
                StandIn.ok(Campus.page(state.canteenMarks.filter { it.str("userId") == user.id && it.str("operate") == "collect" && it.str("type") == "rest" }
                        .mapNotNull { m -> state.restaurants.find { it.str("id") == m.str("dataId") }?.let { m.deepCopy().apply { add("restaurant", StandIn.gson.toJsonTree(restaurant(it, user))) } } }, r)) })

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun next() = (System.nanoTime() % 100000000).toString()
    private fun ids(r: Request) = r.string("ids").orEmpty().split(',').map { it.trim() }
    private fun day(offset: Int) = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(Calendar.DATE, offset) }.time)
    private fun dishById(id: String?) = state.dishes.find { it.str("id") == id }
    private fun shelf(restaurantId: String?) = state.dishes.filter { it.str("restaurantId") == restaurantId && it.str("status") == "1" }
    private fun count(operate: String, dataId: String?) = state.canteenMarks.count { it.str("operate") == operate && it.str("dataId") == dataId }
    private fun marked(user: Account, operate: String, dataId: String?) =
            state.canteenMarks.any { it.str("userId") == user.id && it.str("operate") == operate && it.str("dataId") == dataId }

    private fun restaurant(record: JsonObject, user: Account) = record.deepCopy().apply {
        val id = str("id")
        addProperty("likeCount", count("like", id)); addProperty("collectCount", count("collect", id))
        addProperty("commentCount", state.ratings.count { it.str("dataId") == id }); addProperty("collect", marked(user, "collect", id))
    }

    private fun dish(record: JsonObject) = record.deepCopy().apply {
        addProperty("likeCount", count("like", str("id"))); addProperty("collectCount", count("collect", str("id")))
        addProperty("actualPrice", get("price").asString); addProperty("selectCount", 0)
        if (!has("imageList")) add("imageList", JsonArray().apply { str("image")?.let { add(it) } })
    }

    /** Adds a record, or changes the one that id names; only the fields given are taken. */
    private fun save(list: MutableList<JsonObject>, r: Request, fields: List<String>): JsonObject {
        val record = list.find { it.str("id") == r.string("id") } ?: JsonObject().apply { addProperty("id", next()); list.add(this) }
        fields.forEach { f -> r.params.get(f)?.let { record.add(f, it) } }
        return StandIn.ok(msg = "保存成功")
    }

    private fun root(restaurantId: String?) = state.dishTypes.find { it.str("restaurantId") == restaurantId && it.str("parentId") == null }

    /** A type with its child types, and (for the menu) each type's dishes on the shelf. */
    private fun tree(type: JsonObject, menu: Boolean): JsonObject = type.deepCopy().apply {
        val id = str("id")
        addProperty("label", str("name"))
        val sons = JsonArray().apply { state.dishTypes.filter { it.str("parentId") == id }.sortedBy { it.get("typeSort")?.asInt ?: 0 }.forEach { add(tree(it, menu)) } }
        add("child", sons)
        add("children", if (menu && str("parentId") == null) JsonArray() else sons)
        if (menu) add("dishesList", StandIn.gson.toJsonTree(shelf(str("restaurantId")).filter { str("parentId") == null || it.str("dishesTypeId") == id }.map(::dish)))
    }

    private fun cartLines(user: Account, day: String) = state.carts.filter { it.str("userId") == user.id && it.str("day") == day }

    private fun cart(user: Account, day: String): Map<String, Any> {
        val lines = cartLines(user, day).mapNotNull { line -> dishById(line.str("dishesId"))?.let { mapOf("id" to line.str("id"), "dishes" to dish(it), "count" to line.get("count").asInt) } }
        val total = lines.sumOf { (it["dishes"] as JsonObject).get("price").asDouble * it["count"] as Int }
        return mapOf("list" to lines, "totalPrice" to total, "actualPrice" to total, "priceSpread" to 0.0)
    }

    /** Booking is open while the clock is within the rule's times of day. */
    private fun open(): Boolean {
        val now = SimpleDateFormat("HH:mm").format(Date())
        return now >= (state.bookingRule.str("bookingTimeStart") ?: "00:00") && now <= (state.bookingRule.str("bookingTimeEnd") ?: "23:59")
    }

    private fun bookings(restaurantId: String?) = state.orders.filter { it.str("restaurantId") == restaurantId && it.str("appointment") == "1" && it.str("status") == "1" && it.str("date") == day(1) }
    private fun todays(restaurantId: String?) = state.orders.filter { it.str("restaurantId") == restaurantId && it.str("date") == day(0) && it.str("status") in listOf("0", "5") }

    private fun order(user: Account, restaurantId: String?, status: String, appointment: String, lines: Map<String, Int>, money: Double? = null): JsonObject {
        val dishes = lines.mapNotNull { (id, n) -> dishById(id)?.let { d -> mapOf("id" to id, "name" to d.str("name"), "deliveryStatus" to d.str("deliveryStatus"), "image" to d.str("image"),
                "fileUrl" to d.str("image"), "count" to n, "price" to d.get("price").asDouble, "status" to "1", "valid" to "1", "sumMoney" to d.get("price").asDouble * n, "acquiesce" to "0") } }
        val sum = money ?: dishes.sumOf { it["sumMoney"] as Double }
        val now = System.currentTimeMillis()
        return JsonObject().apply {
            addProperty("id", next()); addProperty("orderNumber", "CT" + now + state.orders.size); addProperty("userId", user.id); addProperty("userName", user.realName)
            addProperty("restaurantId", restaurantId); addProperty("status", status); addProperty("appointment", appointment); addProperty("type", 2)
            addProperty("orderMoney", sum); addProperty("sumMoney", sum); addProperty("spreadMoney", 0.0); addProperty("evaluate", "0")
            addProperty("createTime", now); addProperty("createDate", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(now)))
            addProperty("nowTime", now); addProperty("expire", now + 15 * 60 * 1000); addProperty("date", day(if (appointment == "1") 1 else 0))
            add("dishesList", StandIn.gson.toJsonTree(dishes)); addProperty("dishName", dishes.firstOrNull()?.get("name") as String?)
            addProperty("dishCount", dishes.sumOf { it["count"] as Int }); addProperty("dishes", dishes.joinToString("、") { "${it["name"]}x${it["count"]}" })
            state.orders.add(this)
        }
    }

    /** The booking rule: within the day's booking times, once a day per user, and (unless one-tap) a cart that is not empty. */
    private fun book(user: Account, r: Request, withDishes: Boolean): JsonObject {
        if (!open()) return StandIn.fail("10033", "不在预约时间内")
        if (bookings(r.string("restaurantId")).any { it.str("userId") == user.id }) return StandIn.fail("10034", "明日已预约")
        val lines = if (withDishes) JsonParser.parseString(r.string("ids") ?: "{}").asJsonObject.entrySet().associate { it.key to it.value.asInt } else emptyMap()
        if (withDishes && lines.isEmpty()) return StandIn.fail("10035", "请先选择菜品")
        order(user, r.string("restaurantId"), "1", "1", lines)
        if (withDishes) state.carts.removeAll(cartLines(user, "2"))
        return StandIn.ok(msg = "预约成功")
    }

    /** A rating from the fields that field reads: a single rating's request, or one comment of an order's. */
    private fun rate(user: Account, field: (String) -> String?, dataId: String?, type: String?) = JsonObject().apply {
        addProperty("id", next()); addProperty("dataId", dataId); addProperty("evaluateType", type); addProperty("content", field("content").orEmpty())
        addProperty("taste", field("taste")?.toIntOrNull() ?: 0); addProperty("star", (field("service") ?: field("star"))?.toIntOrNull() ?: 0)
        add("imageList", StandIn.gson.toJsonTree(field("images")?.split(',')?.filter { it.isNotBlank() } ?: emptyList<String>()))
        add("videoList", StandIn.gson.toJsonTree(field("videos")?.split(',')?.filter { it.isNotBlank() } ?: emptyList<String>()))
        add("user", StandIn.gson.toJsonTree(mapOf("userName" to user.userName, "realName" to user.realName, "headImg" to user.headImg, "send" to false, "state" to "0")))
        addProperty("createDate", System.currentTimeMillis()); state.ratings.add(this)
    }

    /** An order's rating (the order by its number): one rating per comment, of its dish with its own images, and the order is marked rated. */
    private fun multiRate(user: Account, r: Request): JsonObject {
        val order = state.orders.find { it.str("orderNumber") == r.string("orderNumber") && it.str("userId") == user.id } ?: return StandIn.fail("10036", "订单不存在")
        JsonParser.parseString(r.string("comments") ?: "[]").asJsonArray.map { it.asJsonObject }.forEach { item -> rate(user, { item.str(it) }, item.str("dishId"), "dishes") }
        order.addProperty("evaluate", "1")
        return StandIn.ok(mapOf("isWinning" to false, "integrals" to 0), "评价成功")
    }

    /** make "1" adds the user's like or favourite, "0" takes it away. */
    private fun mark(user: Account, r: Request, operate: String): JsonObject {
        val dataId = r.string("dataId")
        state.canteenMarks.removeAll { it.str("userId") == user.id && it.str("operate") == operate && it.str("dataId") == dataId }
        if (r.string("make") != "0") state.canteenMarks.add(JsonObject().apply {
            addProperty("id", next()); addProperty("userId", user.id); addProperty("operate", operate); addProperty("type", r.string("type"))
            addProperty("dataId", dataId); addProperty("createDate", System.currentTimeMillis()) })
        return StandIn.ok()
    }
}

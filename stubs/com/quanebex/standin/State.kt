/*
 * The stand-in back end's records (see StandIn): read from stubs/standin/seed.json, then changed
 * only by the requests it serves.
 */
package com.quanebex.standin

import com.google.gson.JsonObject

class State {
    val users = ArrayList<Account>()
    /** The permissions (the app's "urls") that a newly registered account gets. */
    val defaultUrls = ArrayList<String>()
    val messages = ArrayList<Message>()
    var signRule = SignRule()
    val signs = ArrayList<Sign>()
    val points = ArrayList<Points>()
    var pointsRule = ""
    /** The prize draws (the annual party's); status 1 is the one running. */
    val prizeActivities = ArrayList<JsonObject>()
    /** The latest release of each app type, as the update check answers it. */
    val apps = ArrayList<JsonObject>()
    /** The content server's records (see Content): channels, community content types, publishing models' fields. */
    val channels = ArrayList<Channel>()
    val contentTypes = ArrayList<JsonObject>()
    val modelItems = ArrayList<JsonObject>()
    val contents = ArrayList<ContentItem>()
    val comments = ArrayList<Comment>()
    val likes = ArrayList<Mark>()
    val collects = ArrayList<Mark>()
    val registrations = ArrayList<Mark>()
    val reports = ArrayList<Report>()
    /** The fault desk's records (see FaultDesk): projects, their regions and devices, and the users' faults. */
    val imsProjects = ArrayList<JsonObject>()
    val regions = ArrayList<Region>()
    val imsDevices = ArrayList<JsonObject>()
    val faults = ArrayList<Fault>()
    /** Library (see Library): books, the ISBN catalogue that books are added from, borrow records, dictionaries by groupCode. */
    val books = ArrayList<JsonObject>()
    val isbnCatalogue = ArrayList<JsonObject>()
    val borrows = ArrayList<JsonObject>()
    val dicts = ArrayList<JsonObject>()
    /** The address book (see Directory): organisations, employees by organizationId, each user's favourites. */
    val organizations = ArrayList<JsonObject>()
    val employees = ArrayList<JsonObject>()
    val employeeCollects = ArrayList<JsonObject>()
    /** Temperature records by userId, and the video square: categories, videos, favourites, the daily window ("from", "to" as HH:mm). */
    val temperatures = ArrayList<JsonObject>()
    val videoCates = ArrayList<JsonObject>()
    val videos = ArrayList<JsonObject>()
    val videoFavorites = ArrayList<JsonObject>()
    var videoWindow = JsonObject()
    /** The time the video window is judged at; null is now. */
    @Transient var clock: Long? = null
    /** The door server's records (see Doors): accounts by phone, doors, roller-door commands, visitor passes. */
    val doorAccounts = ArrayList<DoorAccount>()
    val doors = ArrayList<Door>()
    val doorCommands = ArrayList<DoorCommand>()
    val visitorPasses = ArrayList<VisitorPass>()
    /** The merchant side (see Merchant): merchants, their paid orders and meal bookings. */
    val shops = ArrayList<Shop>()
    val shopOrders = ArrayList<ShopOrder>()
    val bookings = ArrayList<Booking>()
    /** Face photos by user id: the stored file's name (see Faces). */
    @Transient val faces = HashMap<String, String>()
    /** The payment area's records (see Payment): the ways to pay, the canteen's orders as the pay calls find them,
     *  the payments and top-ups taken, the wallets' detail lines, top-up options and activities, and
     *  the users who turned fingerprint pay on. */
    val payWays = ArrayList<PayWay>()
    val orders = ArrayList<JsonObject>()
    val payments = ArrayList<PaymentRecord>()
    val walletDetails = ArrayList<WalletDetail>()
    val rechargeOptions = ArrayList<JsonObject>()
    val rechargeActivities = ArrayList<JsonObject>()
    val fingerprintUsers = ArrayList<String>()
    /** Payments that a test marked paid (Payment.markPaid): by sn, and the next one taken. */
    @Transient val paidMarks = HashSet<String>()
    @Transient var nextPaid = false
    /** The canteen's records (see Canteen): restaurants (with their seats), ads, dish types (a tree under each
     * restaurant's root type, which has no parentId), dishes, cart lines, orders (bookings are orders with appointment
     * "1"), ratings, likes and favourites ("operate"), and the booking rule. */
    val restaurants = ArrayList<JsonObject>()
    val restaurantAds = ArrayList<JsonObject>()
    val dishTypes = ArrayList<JsonObject>()
    val dishes = ArrayList<JsonObject>()
    val carts = ArrayList<JsonObject>()
    val ratings = ArrayList<JsonObject>()
    val canteenMarks = ArrayList<JsonObject>()
    var bookingRule = JsonObject()
    /** Uploaded files by name, served back under base_file_url's uploads/. */
    @Transient val files = HashMap<String, ByteArray>()
    /** MyHome lighting and the IoT dashboard (see Lighting): the area tree, the loops, users' favourite loops,
     *  the weather by city, the dashboard's menu and the energy mini-program's tokens by user id. */
    val lightAreas = ArrayList<LightArea>()
    val lightLoops = ArrayList<LightLoop>()
    val lightCollects = ArrayList<LightCollect>()
    val weathers = ArrayList<JsonObject>()
    val myhomeMenus = ArrayList<JsonObject>()
    @Transient val energyTokens = HashMap<String, String>()
    /** The IoT platform (see Lighting): the systems' menu, alarms, central control's areas (pid, sysCode) and devices, users' favourite devices. */
    val iotMenus = ArrayList<JsonObject>()
    val alarms = ArrayList<JsonObject>()
    val controlAreas = ArrayList<JsonObject>()
    val centralDevices = ArrayList<JsonObject>()
    val iotCollects = ArrayList<LightCollect>()

    /** The IoT systems (see Climate): the air conditioners, the lifts and the users' calls on them. */
    val hvacs = ArrayList<Hvac>()
    val hvacModels = ArrayList<HvacModel>()
    /** The models' and lighting scenes' events (regionId, modelId, eventName, times, eventList of devices with their settings). */
    val modelEvents = ArrayList<JsonObject>()
    val lifts = ArrayList<Lift>()
    val liftOrders = ArrayList<LiftOrder>()
    /** Irrigation (see Climate): the zones, their sensors and valves, and their limits. */
    val irrigationZones = ArrayList<IrrigationZone>()

    /** Lighting (see Lighting): the commands sent to central control's devices (pointDeviceId, code, param, userId). */
    val iotCommands = ArrayList<JsonObject>()
    /** Smart lighting: its area tree (id, pid, text, code, sysCode), its lights (LightDevice fields), users' groups, scenes by region. */
    val lightSystemAreas = ArrayList<JsonObject>()
    val lightPositions = ArrayList<JsonObject>()
    val lightGroups = ArrayList<JsonObject>()
    val lightScenes = ArrayList<JsonObject>()

    /** Signed-in sessions: token to user id. */
    @Transient val tokens = HashMap<String, String>()
    /** The SMS gateway's outbox: the last code sent to each phone number. */
    @Transient val codes = HashMap<String, String>()
    /** The door server's sessions: token to door user id. */
    @Transient val doorTokens = HashMap<String, String>()

    /** The IoT door and camera systems' records (see Access): area trees by system, doors and cameras,
     *  favourites, door commands, visitor applications and scenes, open codes. */
    val accessAreas = ArrayList<JsonObject>()
    val accessDevices = ArrayList<JsonObject>()
    val accessCollects = ArrayList<JsonObject>()
    val accessCommands = ArrayList<JsonObject>()
    val accessVisitors = ArrayList<JsonObject>()
    val accessScenes = ArrayList<JsonObject>()
    val accessCodes = ArrayList<JsonObject>()
    /** The favourites screen's tabs (iot/menu type collect): systemCode and text. */
    val collectMenus = ArrayList<JsonObject>()

    /** Smart sockets and air conditioning (see Climate): their system-area trees (id, pid, text, code, sysCode by system), the sockets (LightDevice fields), users' groups. */
    val systemAreas = ArrayList<JsonObject>()
    val sockets = ArrayList<JsonObject>()
    val socketGroups = ArrayList<JsonObject>()
    /** Users' air-conditioner groups (groupId, groupName, userId, positionIds). */
    val hvacGroups = ArrayList<JsonObject>()

    fun user(token: String?) = tokens[token]?.let { id -> users.find { it.id == id } }
}

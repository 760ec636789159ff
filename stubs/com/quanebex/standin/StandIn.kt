/*
 * Stand-in for the app's REST back ends (the servers that BaseUrls names), which no run or test
 * may reach: one small HTTP server on 127.0.0.1 that keeps its records in memory, seeded from
 * stubs/standin/seed.json, and answers in the envelopes that JsonUtils parses. Each back end is an
 * Area with its handlers by path; an endpoint is one more route.
 */
package com.quanebex.standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/** Answers a request; null when the request is not for this area (see StandIn.handlers). */
typealias Handler = (Request) -> JsonObject?

/** One back end: the BaseUrls member it is reached through, and its handlers by relative path. */
interface Area {
    val base: String
    val routes: Map<String, Handler>
}

object StandIn {
    /** The path that each BaseUrls member is served under. */
    private val bases = mapOf(
            "base_url" to "/iczd/",
            "base_user_url" to "/system/",
            "base_entrance_url" to "/app/",
            "base_ims_url" to "/ims/",
            "base_file_url" to "/files/",
            "base_upload_file_url" to "/",
            "base_uniapp_url" to "/uniapp/",
            "base_face_img" to "/face",
            "base_lucky_url" to "/h5")

    private val areas = listOf<Area>(UserCentre, Campus, Content, Files, FaultDesk, Library, Directory, Doors, Merchant, Faces, Payment, PaymentUser, Canteen, Lighting, Climate, Access)

    val gson: Gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null
    lateinit var state: State
        private set

    /** Starts the server once per process, on a free port. */
    @Synchronized
    fun start() {
        if (server != null) return
        reset()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { serve(it) }
            start()
        }
    }

    val port: Int get() = server!!.address.port

    /** The address to put in the BaseUrls member of that name. */
    fun url(member: String) = "http://127.0.0.1:$port" + bases.getValue(member)

    /** Throws away every change and reads the seed again. */
    @Synchronized
    fun reset() {
        state = data("seed.json").reader(Charsets.UTF_8).use { gson.fromJson(it, State::class.java) }
    }

    /** A file of stubs/standin/, looked for from the working directory up. */
    private fun data(name: String): File {
        var dir: File? = File(System.getProperty("user.dir")).absoluteFile
        while (dir != null) {
            val file = File(dir, "stubs/standin/$name")
            if (file.exists()) return file
            dir = dir.parentFile
        }
        throw IllegalStateException("stubs/standin/$name not found")
    }

    /** Files of stubs/standin/ under the path that they are served at: the web pages on base_lucky_url (draws, daily egg, agreements) in h5/, pictures and packages in files/ and uniapp/. */
    private fun page(path: String): ByteArray? = path.removePrefix("/")
            .takeIf { it.matches(Regex("(h5|files|uniapp)/[\\w./-]+")) && ".." !in it }?.let { runCatching { data(it).readBytes() }.getOrNull() }

    fun ok(data: Any? = null, msg: String = "操作成功") = envelope("200", true, msg, data)

    fun fail(code: String, msg: String) = envelope(code, false, msg, null)

    /** An answer that is a bare JSON list, with no envelope (the IMS server's lists). */
    fun bare(list: List<Any>) = JsonObject().apply { add(BARE, gson.toJsonTree(list)) }

    private const val BARE = "\u0000bare"

    private fun envelope(code: String, result: Boolean, msg: String, data: Any?) = JsonObject().apply {
        addProperty("code", code)
        addProperty("result", result)
        addProperty("msg", msg)
        addProperty("message", msg)
        add("data", gson.toJsonTree(data))
    }

    /** The handlers for the path, in area order: a path that several areas serve (the IoT server's shared ones) goes to each in turn until one answers. */
    private fun handlers(path: String): List<Handler> = areas.mapNotNull { area ->
        bases.getValue(area.base).takeIf { path.startsWith(it) }?.let { base -> path.removePrefix(base).let { rest ->
            area.routes[rest] ?: area.routes[rest.substringBeforeLast('/') + "/*"]
                    ?: area.routes[rest.substringBeforeLast('/').substringBeforeLast('/') + "/*/*"] } } // "a/*": any last segment, "a/*/*": any last two, read from request.path
    }

    private fun serve(exchange: HttpExchange) {
        (Files.file(exchange.requestURI.path) ?: Doors.image(exchange.requestURI.path) ?: page(exchange.requestURI.path))?.let { bytes ->
            exchange.responseHeaders.add("Content-Type", when (exchange.requestURI.path.substringAfterLast('.')) {
                "html" -> "text/html;charset=UTF-8"; "png" -> "image/png"; "jpg" -> "image/jpeg"; "json" -> "application/json;charset=UTF-8"; else -> "application/octet-stream" })
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
            return
        }
        val (status, reply) = try {
            val request = Request(exchange)
            val reply = synchronized(this) { handlers(request.path).firstNotNullOfOrNull { it(request) } }
            if (reply == null) 404 to fail("404", "没有这个接口: ${request.path}") else 200 to reply
        } catch (e: Exception) {
            500 to fail("500", e.toString())
        }
        val bytes = (reply.get(BARE) ?: reply).toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json;charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** A request's path and its parameters, from the query string and a form or JSON body. */
class Request(exchange: HttpExchange) {
    val method: String = exchange.requestMethod
    val path: String = exchange.requestURI.path
    val token: String? = exchange.requestHeaders.getFirst("token")
    val params = JsonObject()
    /** The files of a multipart body: field name to file name and bytes. */
    val files = HashMap<String, Pair<String, ByteArray>>()

    init {
        exchange.requestURI.rawQuery?.let { addForm(it) }
        val bytes = exchange.requestBody.readBytes()
        val body = bytes.toString(Charsets.UTF_8)
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        when {
            type.startsWith("multipart/") -> addParts(bytes, "--" + type.substringAfter("boundary=").trim('"'))
            type.startsWith("application/json") && body.isNotBlank() ->
                JsonParser.parseString(body).asJsonObject.entrySet().forEach { params.add(it.key, it.value) }
            type.startsWith("application/x-www-form-urlencoded") -> addForm(body)
        }
    }

    private fun addForm(form: String) = form.split('&').filter { it.isNotEmpty() }.forEach {
        val pair = it.split('=', limit = 2)
        params.addProperty(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8"))
    }

    /** Splits a multipart body at its boundary: file parts go to files, the others to params. */
    private fun addParts(bytes: ByteArray, boundary: String) {
        val text = String(bytes, Charsets.ISO_8859_1)
        text.split(boundary).drop(1).filter { !it.startsWith("--") }.forEach { part ->
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (file == null) params.addProperty(name, String(content, Charsets.UTF_8)) else files[name] = file to content
        }
    }

    /** A parameter as text, or null when it is missing or null. */
    fun string(name: String): String? = params.get(name)?.takeIf { !it.isJsonNull }
            ?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
}

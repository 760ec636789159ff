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
    /** Uploaded files by name, served back under base_file_url's uploads/. */
    @Transient val files = HashMap<String, ByteArray>()

    /** Signed-in sessions: token to user id. */
    @Transient val tokens = HashMap<String, String>()
    /** The SMS gateway's outbox: the last code sent to each phone number. */
    @Transient val codes = HashMap<String, String>()

    fun user(token: String?) = tokens[token]?.let { id -> users.find { it.id == id } }
}

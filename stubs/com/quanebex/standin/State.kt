/*
 * The stand-in back end's records (see StandIn): read from stubs/standin/seed.json, then changed
 * only by the requests it serves.
 */
package com.quanebex.standin

class State {
    val users = ArrayList<Account>()
    /** The permissions (the app's "urls") that a newly registered account gets. */
    val defaultUrls = ArrayList<String>()

    /** Signed-in sessions: token to user id. */
    @Transient val tokens = HashMap<String, String>()
    /** The SMS gateway's outbox: the last code sent to each phone number. */
    @Transient val codes = HashMap<String, String>()

    fun user(token: String?) = tokens[token]?.let { id -> users.find { it.id == id } }
}

/*
 * Resolves host names for OkHttp with the system resolver and reorders the result so every IPv4
 * address comes before every IPv6 one; a NullPointerException from the lookup is rethrown as an
 * UnknownHostException with it as the cause.
 */
package com.quanebex.baselib.network

import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException

import okhttp3.Dns

class ApiDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        return try {
            val rt: MutableList<InetAddress> = ArrayList()
            // IPv4 addresses go first so they are tried before IPv6
            for (ip in InetAddress.getAllByName(hostname)) {
                if (ip is Inet4Address) {
                    // Prepending reverses the IPv4 entries' own order: resolved A, B come out as
                    // B, A.
                    rt.add(0, ip)
                } else {
                    rt.add(ip)
                }
            }
            rt
        } catch (e: NullPointerException) {
            val unknownHostException = UnknownHostException("Broken system behaviour")
            unknownHostException.initCause(e)
            throw unknownHostException
        }
    }
}

/*
 * Prepares and ends the back end that each test talks to. start() belongs in a test's set-up,
 * before any screen sends a request, and stop() in its tear-down. Both restart the Rx schedulers
 * around their work.
 */
package com.quanebex.clpc

import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.RetrofitFactory
import com.quanebex.baselib.network.RetrofitFactoryEntrance
import com.quanebex.baselib.network.RetrofitFactoryFile
import com.quanebex.baselib.network.RetrofitFactoryIMS
import com.quanebex.baselib.network.RetrofitFactoryUser
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.standin.StandIn

import io.reactivex.schedulers.Schedulers

/**
 * Runs the stand-in back end in this process, on its seed records, and points every BaseUrls
 * member at it: base_url through the "baseUrl" preference as the server-address screen stores it,
 * the others here; the web test page's address (TestActivity2's "TEST_URL") at its jsapi.html.
 * The background threads that an earlier test's screens left running are stopped first, so that
 * none of their late requests reaches this test's back end under a session it no longer has.
 */
object BackEnd {
    fun start() {
        Schedulers.shutdown()
        Schedulers.start()
        StandIn.start()
        // reset follows start, so every test begins from the same records however the previous
        // test changed them.
        StandIn.reset()
        SPStaticUtils.put("baseUrl", StandIn.url("base_url"))
        SPStaticUtils.put("TEST_URL", StandIn.url("base_lucky_url") + "/jsapi.html")
        BaseUrls.base_url = StandIn.url("base_url")
        BaseUrls.base_user_url = StandIn.url("base_user_url")
        BaseUrls.base_entrance_url = StandIn.url("base_entrance_url")
        BaseUrls.base_ims_url = StandIn.url("base_ims_url")
        BaseUrls.base_file_url = StandIn.url("base_file_url")
        BaseUrls.base_upload_file_url = StandIn.url("base_upload_file_url")
        BaseUrls.base_uniapp_url = StandIn.url("base_uniapp_url")
        BaseUrls.base_face_img = StandIn.url("base_face_img")
        BaseUrls.base_lucky_url = StandIn.url("base_lucky_url")
        BaseUrls.base_lucky_port = StandIn.port.toString()
        // The factories are restored only after every BaseUrls member above has its new value.
        listOf(RetrofitFactory.instance, RetrofitFactoryEntrance.instance, RetrofitFactoryFile.instance,
                RetrofitFactoryIMS.instance).forEach { it.retoreRetrofit() }
        RetrofitFactoryUser.instance.retoreRetrofit()
    }

    /**
     * Ends this test's background work: the requests its screens still have running are stopped,
     * and what they hand back to the main thread runs now (a late failure, say), not during the
     * next test's set-up, where a window it lays out has no application.
     */
    fun stop() {
        Schedulers.shutdown()
        // A short real pause gives the threads being stopped time to post what they still hand
        // back before the main thread is drained.
        Thread.sleep(100)
        // runCatching keeps a failure thrown by the drained callbacks from failing stop() itself.
        runCatching { Screens.idle() }
        // The schedulers are started again so that code run in the next test's set-up finds them
        // running.
        Schedulers.start()
    }
}

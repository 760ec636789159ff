/*
 * Walks from the splash screen through login to three of the main screen's tabs against BackEnd,
 * saving a numbered screenshot through Screens.capture at each stop and printing its path.
 */
package com.quanebex.clpc

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TabHost

import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.usercenter.SplashActivity

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: starts the stand-in back end, opens the launcher screen and goes on
 * as a person would, up to a seeded user's login and the main screen's tabs, writing a PNG of each screen it reaches to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        var step = 0
        // Each shot takes the next number, so the files sort in the order they were taken: the
        // splash is 01, the empty login form 02 and the filled one 03.
        fun shot(activity: Activity) = println("screen: " + Screens.capture(activity, "%02d-%s".format(++step, activity.javaClass.simpleName)))

        BackEnd.start()
        val splash = Screens.start(SplashActivity::class.java)
        shot(splash)
        splash.findViewById<Button>(com.quanebex.baselib.R.id.btn_confirm).performClick()
        // The permissions requested after the confirm tap are granted before the next screen is
        // followed.
        Screens.grantRequestedPermissions(splash)
        val login = Screens.follow(splash)
        shot(login)
        login.findViewById<EditText>(R.id.mEtUsername).setText("13800000001")
        login.findViewById<EditText>(R.id.mEtPassword).setText("abc123")
        shot(login)
        login.findViewById<Button>(R.id.mBtnLogin).performClick()
        Screens.waitFor("login") { login.isFinishing }
        println("logged in as ${SPStaticUtils.getString("realName")}, on to /app/main")
        val main = Screens.followRoute()
        val tabs = main.findViewById<TabHost>(R.id.mTabHost)
        for (tab in listOf(0, 2, 3)) {
            tabs.currentTab = tab
            // Each tab gets about one second: twenty rounds of a 50 ms sleep, each followed by
            // running the main thread's queued work.
            repeat(20) { Thread.sleep(50); Screens.idle() } // the tab's requests come back
            shot(main)
        }
    }
}

/*
 * Exercises the main shell after login: the home grid, the news tab with its unread badge, the me
 * tab's profile, wallet, sign-in and points, the update check, settings, agreement, logout, the
 * annual draw and the notice shown when the session is taken away. Each test logs in through main
 * and switches tabs with tab, which sets the FragmentTabHost's current tab and then idles, before
 * checking the screens, StandIn.state or the shared preferences. dialogShows looks only at the
 * newest dialog still showing, so text in an older or dismissed dialog never satisfies a wait.
 * BackEnd is started before and stopped after every test.
 */
package com.quanebex.clpc.main

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.MVP.main.activity.DaySignInActivity
import com.quanebex.clpc.MVP.main.activity.LuckyListActivity
import com.quanebex.clpc.MVP.main.activity.MainActivity
import com.quanebex.clpc.MVP.main.activity.UserInfoActivity
import com.quanebex.clpc.R
import com.quanebex.clpc.Screens
import com.quanebex.standin.StandIn
import com.quanebex.usercenter.LoginActivity

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The main shell's jobs, from a seeded user's login. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    /**
     * Every test logs in through main, which needs the back end running first.
     */
    @Before
    fun startBackEnd() = BackEnd.start()

    /**
     * Runs after each test whether it passed or failed.
     */
    @After
    fun stopBackEnd() = BackEnd.stop()

    /**
     * The cast makes a login that lands on any screen other than MainActivity fail at once.
     */
    private fun main(user: String = "13800000001", password: String = "abc123") = Screens.logIn(user, password) as MainActivity

    private fun MainActivity.tab(index: Int) {
        mTabHost().currentTab = index
        // Setting currentTab queues the change; idle runs the looper so that the tab's views exist
        // before they are looked up.
        Screens.idle()
    }

    private fun MainActivity.mTabHost() = findViewById<androidx.fragment.app.FragmentTabHost>(R.id.mTabHost)

    /**
     * Reads the unread count from the third tab's indicator (index 2, the news tab that tab(2)
     * opens), found by a raw view id.
     */
    private fun MainActivity.badge() = mTabHost().tabWidget.getChildAt(2).findViewById<TextView>(0x0102)

    /** Whether the dialog on top (the last one shown that is still showing) shows this text. */
    private fun dialogShows(text: String): Boolean {
        // Dialogs already dismissed are skipped; with none showing the answer is false, so the
        // wait simply tries again.
        val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing } ?: return false
        // Matches a TextView at any depth by exact text; unlike the visibility-checked helper in
        // LibraryTest, it does not look at isShown.
        fun shows(view: View): Boolean = view is TextView && view.text.toString() == text ||
                view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it)) }
        return shows(dialog.window!!.decorView)
    }

    @Test
    fun loginOpensTheMainScreenWithTheGridTheUserMayUse() {
        val main = main()
        val grid = main.findViewById<RecyclerView>(R.id.mHomeFragmentRecycler)
        // zhangwei may use attendance, entrance, restaurant, book, addressBook, video, myhome and more
        Screens.waitFor("the grid") { grid.adapter!!.itemCount > 0 }
        // The assertion pins the count at exactly eight.
        assertEquals(8, grid.adapter!!.itemCount)
        // The draw button mIvLuck1 stays hidden for this account; theAnnualDrawOpensItsRewardsPage
        // uses the second account, which can click it.
        assertFalse(main.findViewById<View>(R.id.mIvLuck1).isShown)
    }

    @Test
    fun newsListsTheMessagesMarksOneReadAndDeletesOne() {
        val main = main()
        Screens.waitFor("the unread count") { main.badge().isShown }
        // Two unread messages are counted before the news tab is ever opened.
        assertEquals("2", main.badge().text.toString())
        main.tab(2)
        val list = main.findViewById<RecyclerView>(R.id.mRecyclerNewsFragment)
        Screens.waitFor("the messages") { list.adapter!!.itemCount == 3 }
        // Laid out the same way as LibraryTest's rows, so the messages exist as child views.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // The row is found by its title; opening it marks message 101 read.
        val unread = (0 until list.childCount).map { list.getChildAt(it) }.first {
            it.findViewById<TextView>(R.id.mTvNewsName).text == "食堂菜单更新" }
        unread.findViewById<View>(R.id.mConstraintNews).performClick()
        Screens.waitFor("read") { StandIn.state.messages.first { it.id == "101" }.readStatus }
        // Marking one message read takes the badge from 2 to 1.
        Screens.waitFor("the badge") { main.badge().text.toString() == "1" }

        // The same row view is used again, and its delete button removes message 101 from the
        // state entirely.
        unread.findViewById<View>(R.id.mTvDel).performClick()
        Screens.waitFor("deleted") { StandIn.state.messages.none { it.id == "101" } }
    }

    @Test
    fun meShowsTheUserAndTheUpdateCheckReportsTheNewVersion() {
        val main = main()
        main.tab(3)
        assertEquals("张伟", main.findViewById<TextView>(R.id.mTVNickName).text.toString())
        // The user name is the phone number with its middle four digits masked: 13800000001
        // becomes 138****0001.
        assertEquals("138****0001", main.findViewById<TextView>(R.id.mTVUserName).text.toString())
        // The wallet balance comes from a request, so it is waited for, and it is shown with two
        // decimals.
        Screens.waitFor("the wallet") { main.findViewById<TextView>(R.id.mTVPurseCount).text.toString() == "128.50" }

        main.findViewById<View>(R.id.mMVUpdate).performClick()
        Screens.waitFor("the update dialog") { dialogShows("发现新版本1.1.0，是否更新") }
        // Clicks the download button in the newest dialog by its text.
        Screens.clickText(ShadowDialog.getLatestDialog().window!!.decorView, "下载并更新")
        // Robolectric's shadow DownloadManager records each enqueued request without downloading
        // anything, so exactly one request is expected.
        val downloads = shadowOf(main.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        val apk = shadowOf(downloads.getRequest(0)).uri.toString()
        // The address is base_file_url followed by app/clpc-1.1.0.apk, and it carries the version
        // the dialog named.
        assertEquals(StandIn.url("base_file_url") + "app/clpc-1.1.0.apk", apk)
        // A real HTTP request to that address must answer 200, so the file is actually served and
        // not just named.
        assertEquals(200, (URL(apk).openConnection() as HttpURLConnection).responseCode)
    }

    @Test
    fun signingInAddsTodayAndItsPoints() {
        val main = main()
        main.tab(3)
        main.findViewById<View>(R.id.mIVSign).performClick()
        val sign = Screens.follow(main) as DaySignInActivity
        val button = sign.findViewById<TextView>(R.id.btnSign)
        // The button is clicked only once tvDate has text, that is, once the sign-in record has
        // loaded.
        Screens.waitFor("the record") { sign.findViewById<TextView>(R.id.tvDate).text.isNotEmpty() }
        button.performClick()
        Screens.waitFor("signed") { button.text.toString() == "已签到" }
        assertTrue(ShadowToast.showedToast("签到成功"))
        // After signing in there is one sign record for user 1, and the newest points entry grants
        // 5.
        assertEquals(1, StandIn.state.signs.count { it.userId == "1" })
        assertEquals(5, StandIn.state.points.last().tranIntegral)

        sign.finish()
        // Back on main, the wait holds until the wallet shows a decimal amount again.
        Screens.waitFor("the wallet") { main.findViewById<TextView>(R.id.mTVPurseCount).text.contains(".") }
        main.findViewById<View>(R.id.mLLIntegral).performClick()
        val points = Screens.follow(main)
        points.findViewById<View>(R.id.mTVIntegralDetail).performClick()
        val list = Screens.follow(points).findViewById<RecyclerView>(R.id.mRecyclerIntegralDetail)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the list's pull-to-refresh starts it
        // the list has room under its title, and each month's header shows once above its records
        Screens.waitFor("the records laid out") { list.height > 0 && list.childCount > 3 }
        // For each laid-out row, the month header's text if the row has one; mapNotNull drops rows
        // without tv_month.
        val months = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_month)?.text?.toString() }
        // The list equals its distinct form only if no month appears twice; for example ["3", "3"]
        // fails.
        assertEquals(months.distinct(), months)
    }

    @Test
    fun theProfileScreenSavesTheSexAndANewAvatar() {
        val main = main()
        main.tab(3)
        main.findViewById<View>(R.id.mTVNickName).performClick()
        val profile = Screens.follow(main) as UserInfoActivity
        profile.findViewById<View>(R.id.mMVUserSex).performClick()
        Screens.idle()
        // Picks the option in the sex chooser by its text.
        Screens.clickText(profile.window.decorView, "女")
        // The choice is saved twice: as JSON in the userInfo preference and on the first user in
        // StandIn.state.
        Screens.waitFor("saved") { SPStaticUtils.getString("userInfo").contains("\"sex\":\"女\"") }
        assertEquals("女", StandIn.state.users[0].sex)

        profile.findViewById<View>(R.id.mConstraintHead).performClick()
        Screens.idle()
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities() // the system picker, answered here
        val photo = File(profile.cacheDir, "face.png")
        // Writes a 40 by 40 PNG into the cache to act as the picked photo.
        photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The framework fragmentManager (not the support one) holds the picker fragment tagged
        // matisse-picker, which is given a successful result for request code 1 with the file's
        // uri, as the system picker would give it.
        profile.fragmentManager.findFragmentByTag("matisse-picker").onActivityResult(1, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        Screens.waitFor("the new avatar") { StandIn.state.users[0].headImg != null }
        // The avatar address must end in a file name held in StandIn.state.files, so the upload
        // reached the file store and not just the user record.
        assertTrue(StandIn.state.files.containsKey(StandIn.state.users[0].headImg!!.substringAfterLast('/')))
    }

    @Test
    fun theAgreementOpensThroughTheWebviewRoute() {
        val main = main()
        main.tab(3)
        main.findViewById<View>(R.id.mMVSetting).performClick()
        val settings = Screens.follow(main)
        settings.findViewById<View>(R.id.mMVAgreementList).performClick()
        val agreements = Screens.follow(settings)
        agreements.findViewById<View>(R.id.mMVUserAgreement).performClick()
        // The agreement opens through a route rather than a direct start, so followRoute picks up
        // the screen, a LuckyListActivity with a WebView.
        val page = Screens.followRoute() as LuckyListActivity
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl.endsWith("/h5/agreement.html"))
    }

    @Test
    fun theAnnualDrawOpensItsRewardsPage() {
        // The second account sees the draw button on the home screen.
        val main = main("13800000002", "xyz789")
        main.findViewById<View>(R.id.mIvLuck1).performClick()
        // peek leaves the started intent queued for follow.
        Screens.waitFor("the draw") { shadowOf(main).peekNextStartedActivity() != null }
        val page = Screens.follow(main) as LuckyListActivity
        // The rewards page is loaded with a query string after its path.
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl.contains("/h5/rewards.html?"))
    }

    @Test
    fun loggingOutReturnsToTheLoginScreen() {
        val main = main()
        main.tab(3)
        main.findViewById<View>(R.id.mMVSetting).performClick()
        val settings = Screens.follow(main)
        settings.findViewById<View>(R.id.mBtnLoginOff).performClick()
        // Confirms the logout dialog by its button's text.
        Screens.clickText(settings.window.decorView, "是")
        assertTrue(Screens.followRoute() is LoginActivity)
        // The isLogin preference is cleared on logout.
        assertFalse(SPStaticUtils.getBoolean("isLogin"))
    }

    @Test
    fun signingInElsewhereForcesTheOfflineDialog() {
        val main = main()
        // what a sign-in on another phone does to this one's session
        StandIn.state.tokens.values.removeAll { it == "1" }
        // Opening the news tab makes the app send a request with the old token.
        main.tab(2)
        Screens.waitFor("the offline dialog") { dialogShows("下线通知") }
    }
}

/*
 * Covers a manager's merchant screens (today's takings, receipts, the custom range query,
 * receivables and the booking analysis), then the face photo upload and the web test page's
 * JavaScript bridge. Each merchant test logs in with the second seeded account, switches to tab 3
 * and follows the merchant entry. It then checks figures derived from the back end's seeded orders
 * and bookings for restaurant r1. Wheels, calendars and results between screens are driven
 * directly, by reflection on NumberPicker, by synthetic touches, and through receiveResult or a
 * reflective onActivityResult. Expected week and month sums depend on today's date wherever a
 * boundary could drop yesterday's order.
 */
package com.quanebex.clpc.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.widget.NumberPicker
import android.widget.TextView

import androidx.fragment.app.FragmentTabHost
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.example.media.bean.MediaSelectorFile
import com.github.mikephil.charting.charts.BarChart
import com.quanebex.baselib.widget.calendarView.DateSelectView
import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.MVP.facecollect.activity.FaceActivity
import com.quanebex.clpc.MVP.main.activity.BookNoEatActivity
import com.quanebex.clpc.MVP.main.activity.CustomQueryActivity
import com.quanebex.clpc.MVP.main.activity.DataAnalysisActivity
import com.quanebex.clpc.MVP.main.activity.DateSelectActivity
import com.quanebex.clpc.MVP.main.activity.MainActivity
import com.quanebex.clpc.MVP.main.activity.MyMerchantsActivity
import com.quanebex.clpc.MVP.main.activity.ReceiptRecordActivity
import com.quanebex.clpc.MVP.main.activity.TestActivity
import com.quanebex.clpc.MVP.main.activity.TestActivity2
import com.quanebex.clpc.MVP.main.presenter.AndroidToJs
import com.quanebex.clpc.R
import com.quanebex.clpc.Screens
import com.quanebex.standin.StandIn

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.io.File
import java.time.Duration
import java.util.Calendar

/** The merchant's statistics, the face photo and the web test page's bridge. */
@RunWith(RobolectricTestRunner::class)
class MerchantTest {
    /**
     * A back end runs for each test, and the tests read its data through StandIn.state.
     */
    @Before
    fun startBackEnd() = BackEnd.start()

    /**
     * JUnit runs this after each test, passed or failed.
     */
    @After
    fun stopBackEnd() = BackEnd.stop()

    /** Me's merchant entry, as the manager liuyang (who runs 一号食堂, r1). */
    private fun merchants(): MyMerchantsActivity {
        // The cast relies on this account's login leading to MainActivity. Tab 3 holds the
        // mMVMerchants entry, and the idle below lets that tab's views exist before the lookup.
        val main = Screens.logIn("13800000002", "xyz789") as MainActivity
        main.findViewById<FragmentTabHost>(R.id.mTabHost).currentTab = 3
        Screens.idle()
        main.findViewById<View>(R.id.mMVMerchants).performClick()
        return Screens.follow(main) as MyMerchantsActivity
    }

    /**
     * Reads a TextView's text as a String. The call throws if the id is not found.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Lists root and then all its descendants depth first, lazily, so a search such as any stops
     * at the first match.
     */
    private fun views(root: View): Sequence<View> = sequenceOf(root) +
            (0 until ((root as? ViewGroup)?.childCount ?: 0)).asSequence().flatMap { views((root as ViewGroup).getChildAt(it)) }

    /** Runs the main looper, its clock going on (the refresh layout animates), until the condition holds. */
    private fun until(what: String, condition: () -> Boolean) {
        // Unlike Screens.waitFor, this advances the looper's clock by 50 ms each round for up to
        // 400 rounds, 20 s of looper time, so animation frames and delayed callbacks run. It does
        // not lock StandIn while checking.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun theMerchantEntryShowsTodaysTakingsAndTheReceipts() {
        val merchants = merchants()
        // today at r1: 15.0 and 8.0 from the wallet, 12.5 otherwise, from two people
        Screens.waitFor("today's takings") { merchants.text(R.id.mTvMerchantToday) == "今日收款35.5元，共2人次" }
        // The wallet figure is 15.0 + 8.0 = 23.0, and the remaining 12.5 shows as other.
        assertEquals("钱包收款 23.0", merchants.text(R.id.mTvMerchantWallet))
        assertEquals("其他收款 12.5", merchants.text(R.id.mTvMerchantOther))
        merchants.findViewById<View>(R.id.mMVReceiptRecord).performClick()
        val receipts = Screens.follow(merchants) as ReceiptRecordActivity
        val list = receipts.findViewById<RecyclerView>(R.id.mRecMerchantsNews)
        // r1's three orders of today, then yesterday's under its day header
        until("the receipts") { (list.adapter?.itemCount ?: 0) == 5 }
        // The time line must end with today's marker, showing that the first day header is
        // today's.
        assertTrue(receipts.text(R.id.mTvTime).endsWith("(今天)"))
    }

    @Test
    fun theCustomQueryListsTheReceiptsOfTheRangePicked() {
        val merchants = merchants()
        merchants.findViewById<View>(R.id.mMVReceiptRecord).performClick()
        val receipts = Screens.follow(merchants)
        receipts.findViewById<View>(R.id.mCLQuery).performClick()
        val query = Screens.follow(receipts) as CustomQueryActivity
        // from today 00:00 to 23:59 (the hour and minute wheels turned)
        val turn = NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java).apply { isAccessible = true }
        // The pick helper opens the date-time dialog for a field and turns the dialog's
        // NumberPickers at indices 3 and 4 as the hour and minute wheels. It then confirms through
        // the button found by its text. setValueInternal with notify true runs the wheels' change
        // listeners, which plain setValue skips.
        fun pick(field: Int, hour: Int, minute: Int) {
            query.findViewById<View>(field).performClick()
            // The wheels live in the dialog's own window, not the activity's, so that window's
            // decor view is walked.
            val wheels = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<NumberPicker>().toList()
            turn.invoke(wheels[3], hour, true)
            turn.invoke(wheels[4], minute, true)
            Screens.clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        }
        pick(R.id.mMVStartTime, 0, 0)
        pick(R.id.mMVEndTime, 23, 59)
        // The query runs only after both ends of the range are set.
        query.findViewById<View>(R.id.mBtnQuery).performClick()
        val list = query.findViewById<RecyclerView>(R.id.mRecMerchantsQuery)
        // today's three receipts at r1 under their day's header; yesterday's is out of the range
        Screens.waitFor("the receipts of the range") { (list.adapter?.itemCount ?: 0) == 4 }
    }

    @Test
    fun theReceivablesSumTheDayAndTheMonth() {
        val merchants = merchants()
        merchants.findViewById<View>(R.id.mMVReceiveables).performClick()
        val receivables = Screens.follow(merchants)
        // Gathers the text of every mTvSum in the window, across every pager page that exists, so
        // no single page's view is needed.
        fun sums() = views(receivables.window.decorView).filter { it.id == R.id.mTvSum }.map { (it as TextView).text.toString() }.toList()
        until("the day's sum") { "35.5" in sums() }
        // Page 2 is the month's page, as the title check after recreating shows.
        receivables.findViewById<ViewPager>(R.id.mViewPagerReceiveables).currentItem = 2
        // yesterday's 20.0 counts in this month unless today is the first
        val month = if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1) "55.5" else "35.5"
        until("the month's sum") { month in sums() }
        // Restaurant r1 has four orders in all: today's three and yesterday's one.
        assertEquals(4, StandIn.state.shopOrders.count { it.restaurantId == "r1" })
        // Rebuilt, as on a rotation, the month's page is still the month's.
        val again = Screens.recreate(receivables)
        // The recreated screen has new views, so the title is searched for in its new window.
        until("the month's title again") { views(again.window.decorView).any { it.id == R.id.mTvTitle && (it as TextView).text.toString() == "示例餐厅-月收款" } }
    }

    /** Picks, in the picker that the analysis opens on this tab, yesterday's cell (cells 4 across, rows down) of the calendar back from the last, and hands the pick back. */
    private fun pickYesterday(analysis: DataAnalysisActivity, tab: Int, back: Int, cell: Int, rows: Int) {
        // Clicking the tab first sets the period that the picker is then opened for.
        analysis.findViewById<View>(tab).performClick()
        analysis.findViewById<View>(R.id.mLLSelectTime).performClick()
        // The analysis starts the picker for a result. The test builds DateSelectActivity from
        // that same intent and later hands its result back, matched by that intent.
        val request = shadowOf(analysis).nextStartedActivityForResult
        val picker = Screens.start(DateSelectActivity::class.java, request.intent)
        val list = picker.findViewById<RecyclerView>(R.id.mRecyclerDateSelect)
        // The last item is the current calendar, and back counts back from it: 0 for this month or
        // year, 1 for the one before.
        val position = list.adapter!!.itemCount - 1 - back
        // The layout after scrolling binds that calendar's holder, which
        // findViewHolderForAdapterPosition then returns.
        list.scrollToPosition(position); list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val calendar = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<DateSelectView>(R.id.mDateSelectMonth)
        // An exact 700 by 600 size fixes the cell grid, so the touch below lands on a known cell.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        calendar.layout(0, 0, 700, 600)
        calendar.draw(Canvas(Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888))) // the calendar lays out its cells as it draws
        // The touch goes to the centre of column cell % 4 and row cell / 4. x is column × 175 + 87
        // across four 175 px columns, and y is (row + 0.5) × 600 / rows. For cell 5 with 2 rows, x
        // = 1 × 175 + 87 = 262 and y = 1.5 × 300 = 450.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell % 4 * 175f + 87f, (cell / 4 + 0.5f) * 600f / rows, 0))
        // Hands the picker's result code and intent to the analysis, as if the picker had
        // finished.
        shadowOf(analysis).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun theAnalysisCountsTheDayWeekAndMonthPickedAndTheNotEatenAreReminded() {
        val merchants = merchants()
        merchants.findViewById<View>(R.id.mMVDataAnalysis).performClick()
        val analysis = Screens.follow(merchants) as DataAnalysisActivity
        // today: bookings b1 and b2, three orders, b2 with no order
        Screens.waitFor("the customers") { analysis.text(R.id.mTvBookNoEatSum) == "1人" }
        assertEquals("2人", analysis.text(R.id.mTvBookSum))
        assertEquals("3人", analysis.text(R.id.mTvEatSum))
        val chart = analysis.findViewById<BarChart>(R.id.mBarChartView)
        // dishes booked 1+2+1 and eaten 2+2+1
        Screens.waitFor("the dish bars") { chart.data?.dataSets?.flatMap { it.values }?.sumOf { it.y.toDouble() } == 9.0 }
        analysis.findViewById<View>(R.id.mLLBookNoEatSumHint).performClick()
        val notEaten = Screens.follow(analysis) as BookNoEatActivity
        Screens.waitFor("the not-eaten list") { notEaten.text(R.id.mTvBookNoEatSum) == "1人" }
        notEaten.findViewById<View>(R.id.mBtnSend).performClick()
        // The wait is on b2's reminded flag. The lines that follow check for a meal message to
        // userId "2" and that no other booking was flagged.
        Screens.waitFor("the reminder") { StandIn.state.bookings.first { it.id == "b2" }.reminded }
        assertTrue(StandIn.state.messages.any { it.userId == "2" && it.title == "就餐提醒" })
        assertTrue(StandIn.state.bookings.filter { it.id != "b2" }.none { it.reminded })

        // yesterday's week and month: yesterday's one order, and today's three unless today begins them
        val today = Calendar.getInstance()
        // With Monday as the first day and minimalDaysInFirstWeek set to 1, a partial first week
        // counts as week 1, so WEEK_OF_MONTH - 1 is the cell of yesterday's week. If the 1st is a
        // Sunday, then Monday the 2nd is in week 2, which is cell 1.
        val yesterday = Calendar.getInstance().apply { firstDayOfWeek = Calendar.MONDAY; minimalDaysInFirstWeek = 1; add(Calendar.DAY_OF_MONTH, -1) }
        // back is 1 when yesterday lies in the previous month, as it does on the 1st, and the week
        // grid has 2 rows.
        pickYesterday(analysis, R.id.mTvWeek, if (yesterday.get(Calendar.MONTH) == today.get(Calendar.MONTH)) 0 else 1, yesterday.get(Calendar.WEEK_OF_MONTH) - 1, 2)
        // On a Monday, yesterday's week has already ended and holds only its one order. On any
        // other day, today's three orders are in it too: 1 + 3 = 4.
        Screens.waitFor("the week's customers") { analysis.text(R.id.mTvEatSum) == if (today.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) "1人" else "4人" }
        merchants.findViewById<View>(R.id.mMVDataAnalysis).performClick()
        val again = Screens.follow(merchants) as DataAnalysisActivity
        Screens.waitFor("today's customers") { again.text(R.id.mTvEatSum) == "3人" }
        // For the month tab, the cell is yesterday's zero-based MONTH, with twelve months laid out
        // in 3 rows of 4. back is 1 when yesterday falls in the previous year.
        pickYesterday(again, R.id.mTvMonth, if (yesterday.get(Calendar.YEAR) == today.get(Calendar.YEAR)) 0 else 1, yesterday.get(Calendar.MONTH), 3)
        // Only on the 1st does yesterday's month differ from today's, leaving just yesterday's one
        // order.
        Screens.waitFor("the month's customers") { again.text(R.id.mTvEatSum) == if (today.get(Calendar.DAY_OF_MONTH) == 1) "1人" else "4人" }
    }

    @Test
    fun theFaceScreenUploadsAPickedPhoto() {
        // The face screen is opened directly for userId "2", without any login.
        val face = Screens.start(FaceActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), FaceActivity::class.java).putExtra("userId", "2"))
        face.findViewById<View>(R.id.linearUpload).performClick()
        Screens.idle()
        // The upload tap asks for permissions. Once they are granted, the screen starts the media
        // selector for a result, which the next line checks.
        Screens.grantRequestedPermissions(face)
        assertTrue(shadowOf(face).nextStartedActivityForResult != null)
        // the selector hands back the picked photo, as its fragment does
        val photo = File(face.cacheDir, "face.jpg")
        // A real 40 by 40 JPEG is written so that the upload has bytes to send.
        photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The selector's result is a list holding one MediaSelectorFile built from the photo's
        // path and its folder, under the media_selector_result extra.
        val picked = Intent().putExtra("media_selector_result", arrayListOf(MediaSelectorFile(photo.path, photo.parent)))
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                .apply { isAccessible = true }.invoke(face, 1011, 1012, picked)
        // Success shows as the screen's success panel turning visible.
        Screens.waitFor("the upload") { face.findViewById<View>(R.id.relativeUploadSuccess).visibility == View.VISIBLE }
        // The stored face is named after the user id, and its bytes are kept in files under that
        // name.
        assertEquals("face-2.jpg", StandIn.state.faces["2"])
        assertTrue(StandIn.state.files.getValue("face-2.jpg").isNotEmpty())
    }

    @Test
    fun theTestPageLoadsFromThisMachineAndItsPaymentStaysUnpaid() {
        val address = Screens.start(TestActivity2::class.java)
        // the address is the TEST_URL setting, which BackEnd points at this machine's test page
        val url = address.text(R.id.mEditURL)
        // The address shown is the base_lucky_url address with /jsapi.html appended.
        assertEquals(StandIn.url("base_lucky_url") + "/jsapi.html", url)
        address.findViewById<View>(R.id.mBtnSure).performClick()
        val page = Screens.follow(address) as TestActivity
        val web = shadowOf(page.findViewById<WebView>(R.id.mWebView))
        // The WebView's shadow records the last URL loaded, which must be the address shown.
        assertEquals(url, web.lastLoadedUrl)
        // the page's pay button: jsApi.naviRoute with Alipay; the stand-in answers 6001, not paid
        val bridge = web.getJavascriptInterface("jsApi") as AndroidToJs
        // The bridge takes a JSON string holding the route type, the order string and the name of
        // the page function to call back with the result.
        bridge.naviRoute("{\"type\":\"1\",\"msg\":\"app_id=test\",\"callback\":\"payResult\"}")
        Screens.waitFor("the pay callback") { web.lastEvaluatedJavascript == "javascript:payResult(false)" }
        // a scan's result (request 852) goes to the page's test()
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                .apply { isAccessible = true }.invoke(page, 852, Activity.RESULT_OK, Intent().putExtra("scan_result", "ROOM-101"))
        // The scanned text reaches the page's test() function as a quoted JavaScript string.
        assertEquals("javascript:test(\"ROOM-101\")", web.lastEvaluatedJavascript)
        // a link to a local file stays out of the WebView that has the bridge
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(page.findViewById(R.id.mWebView), "file:///data/data/com.quanebex.clpc/shared_prefs/user.xml"))
        // shouldOverrideUrlLoading returns true for the file: link, and lastLoadedUrl staying at
        // the page address shows that nothing else was loaded.
        assertEquals(url, web.lastLoadedUrl)
        // the camera goes to the page that was opened, not to another site
        fun ask(origin: String): Boolean? {
            // granted stays null if the client neither grants nor denies during the call, so a
            // request answered later reads as null.
            var granted: Boolean? = null
            web.webChromeClient.onPermissionRequest(object : PermissionRequest() {
                override fun getOrigin(): Uri = Uri.parse(origin)
                override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
                override fun grant(resources: Array<String>) { granted = true }
                override fun deny() { granted = false }
            })
            return granted
        }
        // The opened page's own origin must be granted the camera and any other origin denied, and
        // a null from either call fails the comparison.
        assertEquals(listOf(true, false), listOf(ask(url), ask("http://elsewhere.example")))
    }
}

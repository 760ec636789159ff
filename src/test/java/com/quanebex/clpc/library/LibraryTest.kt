/*
 * Exercises the library, address book, attendance and video screens end to end under Robolectric.
 * Each test starts the back end, logs a seeded user in through Screens, taps an entry on the home
 * grid, and drives the screens that open. It then checks both what they show and the records that
 * StandIn.state holds afterwards. The rows and shows helpers read a RecyclerView only after laying
 * it out at phone size. Assertions on StandIn.state come after a Screens.waitFor that has already
 * seen the change arrive, since waitFor polls only between the back end's requests.
 */
package com.quanebex.clpc.library

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.gson.JsonObject
import com.quanebex.baselib.widget.MultiView
import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.MVP.book.activity.BookRoomActivity
import com.quanebex.clpc.MVP.book.activity.BorrowBookActivity
import com.quanebex.clpc.MVP.book.activity.InputBookActivity
import com.quanebex.clpc.MVP.book.activity.UnReturnListActivity
import com.quanebex.clpc.MVP.video.activity.VideoPlayActivity
import com.quanebex.clpc.MVP.video.activity.VideoRoomActivity
import com.quanebex.clpc.MVP.video.fragment.VideoFragment
import com.quanebex.clpc.R
import com.quanebex.clpc.Screens
import com.quanebex.standin.StandIn
import com.quanebex.zxing.capture.CaptureActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.time.Duration

/** The library, address book, attendance and video square, from the home grid of a seeded user. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /**
     * A back end runs for each test, and the tests read and change its data through StandIn.state.
     */
    @Before
    fun startBackEnd() = BackEnd.start()

    /**
     * JUnit runs this after each test whether it passed or failed, so the back end started above
     * never outlives its test.
     */
    @After
    fun stopBackEnd() = BackEnd.stop()

    /**
     * Shows is true when this view is a TextView whose whole text equals text, or when it is a
     * ViewGroup with such a descendant. The view must also pass isShown at every level, and
     * isShown needs every ancestor visible and attached, so a hidden row never counts.
     */
    private fun shows(view: View, text: String): Boolean = view.isShown && (view is TextView && view.text.toString() == text ||
            view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) })

    /** The list's rows, laid out as on a phone. */
    private fun rows(list: RecyclerView): List<View> {
        // Measuring with 0, 0 passes UNSPECIFIED specs, and the fixed 1080 by 1920 layout attaches
        // child views for the rows that fit. Only those rows are returned, so index 0 is the first
        // visible row, not necessarily adapter position 0.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Logs in and taps the home grid's entry of this name; returns the screen it opens. */
    private fun open(name: Int, user: String = "13800000001", password: String = "abc123"): Activity {
        // Every test that uses open starts from the main screen of a freshly logged-in user. Most
        // tests use the default account, and the admin and address book tests pass the second
        // account.
        val main = Screens.logIn(user, password)
        val grid = main.findViewById<RecyclerView>(R.id.mHomeFragmentRecycler)
        // The grid fills from a back-end reply, so right after login its adapter can be empty and
        // no row would carry the name.
        Screens.waitFor("the grid") { grid.adapter!!.itemCount > 0 }
        // The row is matched by the text of the string resource rather than by its position, and
        // the click goes to that row's mConstraintOperate child. If no laid-out row shows the
        // name, first throws NoSuchElementException.
        rows(grid).first { shows(it, main.getString(name)) }.findViewById<View>(R.id.mConstraintOperate).performClick()
        // The tap starts the entry's screen from main, and follow builds that screen from the same
        // intent.
        return Screens.follow(main)
    }

    /**
     * Returns borrow records of this ISBN for userId "1". The records are JsonObjects, and
     * get(...).asString throws if a record lacks either field.
     */
    private fun borrows(isbn: String) = StandIn.state.borrows.filter { it.get("isbn").asString == isbn && it.get("userId").asString == "1" }

    @Test
    fun libraryListsSearchesBorrowsByScanAndReturnsFromTheUnreturnedList() {
        val room = open(R.string.home_operate_book) as BookRoomActivity
        val books = room.findViewById<RecyclerView>(R.id.mRecyclerBookRoom)
        // Exactly three rows must arrive before the test goes on.
        Screens.waitFor("the books") { books.adapter!!.itemCount == 3 }
        room.findViewById<View>(R.id.mConstraintEdit).performClick()
        // Tapping the search bar opens a separate search screen, which follow starts from the
        // intent the library screen fired.
        val search = Screens.follow(room)
        // Calling onEditorAction with IME_ACTION_GO plays the keyboard's go key, because setText
        // only fills the field.
        search.findViewById<EditText>(R.id.mEtPhoneSearch).apply { setText("三体"); onEditorAction(EditorInfo.IME_ACTION_GO) }
        Screens.waitFor("the search") { search.findViewById<RecyclerView>(R.id.mRecyclerSearch).adapter!!.itemCount == 1 }
        // the scanner opens for borrowing and hands the scanned ISBN on with its mode
        room.findViewById<View>(R.id.mBtnBorrowBook).performClick()
        // The scanner is never started. The test reads the intent the scanner would get and checks
        // that it targets CaptureActivity. It then opens BorrowBookActivity itself with that
        // intent's mode and a scan_result, as the scanner would pass them on.
        val scanner = shadowOf(room).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, scanner.component!!.className)
        val borrow = Screens.start(BorrowBookActivity::class.java, Intent(room, BorrowBookActivity::class.java)
                .putExtra("mode", scanner.getIntExtra("mode", 0)).putExtra("scan_result", "9787536692930"))
        Screens.waitFor("the scanned book") { borrow.findViewById<TextView>(R.id.mTvBookName).text.toString() == "三体" }
        // The due date is seven days ahead (7 × 86,400,000 ms) and formatted yyyy-MM-dd, the same
        // form in which the record's expectReturnDate is compared below.
        val due = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() + 7 * 86_400_000L))
        // The return date is written into the MultiView directly rather than chosen through its
        // date picker.
        borrow.findViewById<MultiView>(R.id.mMVBorrowReturnTime).setRightText(due)
        borrow.findViewById<View>(R.id.mBtnBorrowBook).performClick()
        Screens.waitFor("borrowed") { borrows("9787536692930").size == 1 }
        assertEquals(due, borrows("9787536692930")[0].get("expectReturnDate").asString)
        // Book b1's canBorrowNum dropping to 1 shows that the borrow took one copy. The return
        // below checks that it climbs back to 2.
        assertEquals(1, StandIn.state.books.first { it.get("id").asString == "b1" }.get("canBorrowNum").asInt)
        // the book shows as unreturned; tapping it returns it
        val unreturned = Screens.start(UnReturnListActivity::class.java, Intent(room, UnReturnListActivity::class.java))
        val list = unreturned.findViewById<RecyclerView>(R.id.mRecyclerUnReturn)
        // the list loads from its pull-to-refresh, which runs on the looper's clock
        Screens.waitFor("the unreturned book") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); list.adapter!!.itemCount == 1 }
        // Tapping the row's book image opens the return screen for that borrow.
        rows(list)[0].findViewById<View>(R.id.mIVBook).performClick()
        val giveBack = Screens.follow(unreturned)
        Screens.waitFor("the borrowed book") { giveBack.findViewById<TextView>(R.id.mTvBookName).text.toString() == "三体" }
        giveBack.findViewById<View>(R.id.mBtnBorrowBook).performClick()
        // The return is confirmed by the latest toast's exact text, so an older toast does not
        // satisfy the wait.
        Screens.waitFor("returned") { ShadowToast.getTextOfLatestToast() == "还书成功" }
        // A borrowStatus of 1 marks the record returned, where the overdue record seeded in
        // another test uses 0 for a book still out.
        assertEquals(1, borrows("9787536692930")[0].get("borrowStatus").asInt)
        assertEquals(2, StandIn.state.books.first { it.get("id").asString == "b1" }.get("canBorrowNum").asInt)
    }

    @Test
    fun scanningToReturnABookNotBorrowedIsRefused() {
        val room = open(R.string.home_operate_book) as BookRoomActivity
        // The return button opens the scanner in return mode, and passing that mode on makes
        // BorrowBookActivity act as the return screen.
        room.findViewById<View>(R.id.mBtnReturnBook).performClick()
        val scanner = shadowOf(room).nextStartedActivity
        val giveBack = Screens.start(BorrowBookActivity::class.java, Intent(room, BorrowBookActivity::class.java)
                .putExtra("mode", scanner.getIntExtra("mode", 0)).putExtra("scan_result", "9787506365437"))
        // This ISBN is book b2, and the default user holds no borrow record of it.
        Screens.waitFor("the scanned book") { giveBack.findViewById<TextView>(R.id.mTvBookName).text.toString() == "活着" }
        giveBack.findViewById<View>(R.id.mBtnBorrowBook).performClick()
        Screens.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "您未借该书" }
        // The refusal writes no borrow record and leaves b2's canBorrowNum at 1.
        assertTrue(borrows("9787506365437").isEmpty())
        assertEquals(1, StandIn.state.books.first { it.get("id").asString == "b2" }.get("canBorrowNum").asInt)
    }

    @Test
    fun anOverdueBookIsRemindedOfOnTheFirstVisit() {
        // An open borrow (borrowStatus 0) that was due ten days ago is added before login, so the
        // library screen finds it overdue when it first loads.
        StandIn.state.borrows.add(JsonObject().apply {
            addProperty("id", "r9"); addProperty("bookId", "b1"); addProperty("isbn", "9787536692930"); addProperty("userId", "1")
            val day = SimpleDateFormat("yyyy-MM-dd")
            addProperty("borrowDate", day.format(Date(System.currentTimeMillis() - 30 * 86_400_000L)))
            addProperty("expectReturnDate", day.format(Date(System.currentTimeMillis() - 10 * 86_400_000L))); addProperty("borrowStatus", 0)
        })
        val room = open(R.string.home_operate_book)
        // The reminder is looked for by its title text inside the library screen's own window.
        Screens.waitFor("the reminder") { shows(room.window.decorView, "还书提示") }
    }

    @Test
    fun libraryAdminAddsABookByItsIsbnAndItLists() {
        val room = open(R.string.home_operate_book, "13800000002", "xyz789") as BookRoomActivity
        room.findViewById<View>(349285).performClick()
        val scanner = shadowOf(room).nextStartedActivity
        // The scanner receives the class to open with its result under the clazz extra. The test
        // then opens that class itself with the scanned ISBN.
        assertEquals(InputBookActivity::class.java, scanner.getSerializableExtra("clazz"))
        val input = Screens.start(InputBookActivity::class.java, Intent(room, InputBookActivity::class.java).putExtra("scan_result", "9787213056758"))
        // The wait covers both the filled-in title and the save button being enabled, because the
        // form is filled from a catalogue lookup.
        Screens.waitFor("the catalogue entry") {
            input.findViewById<EditText>(R.id.mEtBookName).text.toString() == "明朝那些事儿" && input.findViewById<View>(R.id.mBtnBorrowBook).isEnabled }
        input.findViewById<View>(R.id.mBtnBorrowBook).performClick()
        Screens.waitFor("saved") { input.isFinishing }
        // The new book is found by its isbn13 field, and first throws if saving stored nothing.
        val added = StandIn.state.books.first { it.get("isbn13").asString == "9787213056758" }
        assertEquals(3, added.get("canBorrowNum").asInt)
        assertEquals("history", added.get("bookCategory").asString)
        // A fresh library screen, started without a second login, must list four books: the three
        // seen in the first test plus this one.
        val again = Screens.start(BookRoomActivity::class.java)
        Screens.waitFor("four books") { again.findViewById<RecyclerView>(R.id.mRecyclerBookRoom).adapter!!.itemCount == 4 }
    }

    @Test
    fun addressBookShowsTheTreeFindsAColleagueFavouritesOneAndSetsExecutiveMode() {
        val book = open(R.string.home_operate_address_book, "13800000002", "xyz789")
        val tree = book.findViewById<RecyclerView>(R.id.mRecyclerAddressBook)
        // The condition also lays the tree out, so it holds only once a row showing that
        // department name is visible within the first 1920 px.
        Screens.waitFor("the organisation tree") { tree.adapter!!.itemCount > 0 && rows(tree).any { shows(it, "餐饮服务部") } }
        // Each call to find goes through the search screen: it opens the screen, searches the
        // name, waits for exactly one hit, and opens that person's detail screen. A second hit for
        // the same name would make the wait time out.
        fun find(name: String): Activity {
            book.findViewById<View>(R.id.mConstraintEdit).performClick()
            val search = Screens.follow(book)
            search.findViewById<EditText>(R.id.mEtPhoneSearch).apply { setText(name); onEditorAction(EditorInfo.IME_ACTION_GO) }
            val found = search.findViewById<RecyclerView>(R.id.mRecyclerSearch)
            Screens.waitFor("$name found") { found.adapter!!.itemCount == 1 }
            rows(found)[0].findViewById<View>(R.id.mConstraintRoot).performClick()
            return Screens.follow(search)
        }
        val colleague = find("王芳")
        assertTrue(colleague.findViewById<View>(R.id.mBtnCall).isShown)
        // The menu icon favourites the person. The record expected is userId "2", the same id as
        // the employee record whose executive mode is checked below, pointing at memberId "3".
        colleague.findViewById<View>(R.id.mIvMenu).performClick()
        Screens.waitFor("favourited") { StandIn.state.employeeCollects.any { it.get("userId").asString == "2" && it.get("memberId").asString == "3" } }
        val me = find("刘洋")
        // Opening one's own detail screen, found by searching one's own name, gives access to the
        // settings icon.
        me.findViewById<View>(R.id.mIvSetting).performClick()
        val setting = Screens.follow(me)
        // The switch is set directly. The wait that follows is on the settings screen finishing
        // after its back button, and only then is the employee record checked for executivesModel
        // "1".
        setting.findViewById<CompoundButton>(R.id.mSbOption1).isChecked = true
        setting.findViewById<View>(R.id.page_finish).performClick()
        Screens.waitFor("executive mode") { setting.isFinishing }
        assertEquals("1", StandIn.state.employees.first { it.get("id").asString == "2" }.get("executivesModel").asString)
        // The detail screen keeps the result, so the setting opened again shows the mode on.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                .apply { isAccessible = true }.invoke(me, 1640, shadowOf(setting).resultCode, shadowOf(setting).resultIntent)
        // The settings screen opened again must show the switch on, which it can only read from
        // the result passed back above.
        me.findViewById<View>(R.id.mIvSetting).performClick()
        assertTrue(Screens.follow(me).findViewById<CompoundButton>(R.id.mSbOption1).isChecked)
    }

    @Test
    fun attendanceListsTheUsersTemperatureRecords() {
        val attendance = open(R.string.home_operate_attendance)
        val list = attendance.findViewById<RecyclerView>(R.id.mRecycler)
        // The wait compares against the back end's own count of userId "1" temperature records,
        // and the next line fixes that count at 2.
        Screens.waitFor("the records") { list.adapter!!.itemCount == StandIn.state.temperatures.count { it.get("userId").asString == "1" } }
        assertEquals(2, list.adapter!!.itemCount)
        // The first laid-out row must match the whole label exactly, ℃ sign included.
        assertTrue(shows(rows(list)[0], "体温36.7℃"))
    }

    @Test
    fun videoSquarePlaysInsideTheWindowRefusesOutsideItAndKeepsAFavourite() {
        val room = open(R.string.home_operate_video) as VideoRoomActivity
        val pager = room.findViewById<ViewPager>(R.id.mViewPagerOrder)
        // The pager's adapter is set only once the categories arrive, hence the null-safe count.
        Screens.waitFor("the categories") { pager.adapter?.count == 4 }
        val recommended = room.findViewById<RecyclerView>(R.id.mRecyclerVideo)
        Screens.waitFor("the recommended videos") { recommended.adapter!!.itemCount == 2 }
        // The at helper sets StandIn's clock to today at the given hour, keeping the current
        // minutes and seconds. The viewing window is judged by this clock.
        fun at(hour: Int) { StandIn.state.clock = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour) }.timeInMillis }
        // 22:00 falls outside the video's viewing window, so the tap shows the refusal and starts
        // no player.
        at(22)
        rows(recommended)[0].performClick()
        Screens.waitFor("the refusal") { shows(room.window.decorView, "很抱歉，该视频当前时间段您无法查看") }
        assertEquals(null, shadowOf(room).nextStartedActivity)
        // 10:00 lies inside the window. peekNextStartedActivity looks for the player's intent
        // without consuming it, so follow can still take it.
        at(10)
        rows(recommended)[0].performClick()
        Screens.waitFor("the player") { shadowOf(room).peekNextStartedActivity() != null }
        val player = Screens.follow(room) as VideoPlayActivity
        assertEquals("消防安全", player.findViewById<TextView>(R.id.mTvDeviceName).text.toString())
        // Tapping the favourite frame must store videoId "v1" for userId "1".
        player.findViewById<View>(R.id.mFLCollect).performClick()
        Screens.waitFor("the favourite") { StandIn.state.videoFavorites.any { it.get("userId").asString == "1" && it.get("videoId").asString == "v1" } }
        val again = Screens.start(VideoRoomActivity::class.java)
        val pages = again.findViewById<ViewPager>(R.id.mViewPagerOrder)
        Screens.waitFor("the categories") { pages.adapter?.count == 4 }
        // Page 1 is the favourites page. Its VideoFragment has a null videoType, which is how it
        // is told apart from the category pages. The idle after setting currentItem lets the pager
        // create that page before first looks for it.
        pages.currentItem = 1
        Screens.idle()
        val favourites = again.supportFragmentManager.fragments.filterIsInstance<VideoFragment>().first { it.videoType == null }
        val list = favourites.requireView().findViewById<RecyclerView>(R.id.mRecyclerCommon)
        Screens.waitFor("the favourites") { list.adapter!!.itemCount == 1 }
        assertTrue(shows(rows(list)[0], "消防安全"))
    }
}

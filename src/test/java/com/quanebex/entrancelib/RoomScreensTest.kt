/*
 * Robolectric tests that start screens from the main screen returned by Screens.logIn, take the
 * intent that start fires, and build the named activity from it with setup. BackEnd is started
 * before each test and stopped after it. Every built controller goes into opened so that teardown
 * can destroy it. Checks lay the window out at a fixed 1080x1920, then search the view tree for a
 * shown TextView with an exact text, polling through Screens.waitFor where the text depends on
 * served data. The second test clicks a floor chip when an earlier floor has no text.
 */
package com.quanebex.entrancelib

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.data.domain.Node
import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.Screens
import com.quanebex.entrancelib.mvp.activity.havc.HAVCArrayRoomActivity
import com.quanebex.entrancelib.mvp.activity.havc.HAVCOpenOrCloseActivity
import com.quanebex.entrancelib.mvp.activity.havc.HVACMyCollectActivity
import com.quanebex.entrancelib.mvp.activity.havc.ModelSelectActivity
import com.quanebex.entrancelib.mvp.activity.havc.SingleControlActivity
import com.quanebex.entrancelib.mvp.activity.light.LightArrayRoomActivity
import com.quanebex.entrancelib.mvp.activity.light.LightControlActivity
import com.quanebex.entrancelib.mvp.activity.light.LightMyCollectActivity
import com.quanebex.entrancelib.mvp.activity.light.LightOpenOrCloseActivity
import com.quanebex.entrancelib.mvp.activity.light.LightRoomActivity
import com.quanebex.entrancelib.mvp.activity.smartLife.SmartLifeRoomActivity
import com.quanebex.entrancelib.mvp.activity.socket.SocketArrayRoomActivity
import com.quanebex.entrancelib.mvp.activity.socket.SocketControlActivity
import com.quanebex.entrancelib.mvp.activity.socket.SocketMyCollectActivity

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import java.time.Duration

/**
 * The light, air-conditioning and socket screens that nothing in the app opens yet: each started as its own
 * launch() starts it (or plainly, when it reads no extras), from the logged-in manager's main screen, with the stand-in's areas.
 */
@RunWith(RobolectricTestRunner::class)
class RoomScreensTest {
    /**
     * Holds every controller a test builds, in the order built, so leave can tear down screens
     * that a failing assertion left open.
     */
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun startBackEnd() = BackEnd.start()

    @After
    fun stopBackEnd() = BackEnd.stop()

    /**
     * Walks the controllers newest first, taking each through pause, stop and destroy, which is
     * the reverse of what setup drove it through.
     */
    @After
    fun leave() = opened.reversed().forEach { it.pause().stop().destroy() }

    /** An area of the stand-in's trees with its floors. */
    private fun area(id: String, vararg floors: Node) = Area(null, null, id, floors.toList(), null, 0, null, false, null, null, null, null, null, null)

    /**
     * A depth-first search that is true when this view or any descendant is a shown TextView whose
     * text equals text exactly. Because && binds tighter than ||, a TextView that does not match
     * still falls through to the ViewGroup branch only if it is also a group.
     */
    private fun shows(view: View, text: String): Boolean = view is TextView && view.isShown && view.text.toString() == text ||
            view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) }

    /** Lays the screen out as a frame would (after 100 ms of the lists' refresh animation). */
    private fun layOut(screen: Activity): View {
        // Advancing the paused main looper runs the messages already posted, plus delayed ones
        // that come due within 100 ms, before the views are measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return screen.window.decorView.apply {
            // EXACTLY specs force the decor to 1080x1920 whatever its content wants, so the later
            // width checks depend on these numbers rather than on a device.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
    }

    @Test
    fun eachScreenOpensWithItsViewsLaidOutAndWhatTheStandInServes() {
        val main = Screens.logIn("13800000002", "xyz789")
        val hvac = area("ha1", Node(id = "floor1", text = "一层"), Node(id = "floor2", text = "二层"))
        // One floor with two rooms; both socket screens below get this same area.
        val socket = area("sa1", Node(id = "sf1", text = "一层", nodes = listOf(Node(id = "sr101", text = "会议室"), Node(id = "sr102", text = "办公室"))))
        // Expected view ids, shared by screens of the same kind; the control list is extended with
        // the tab strip and close view for the light and socket control screens.
        val groups = listOf(R.id.mTitleBar, R.id.mSmartRefreshLight, R.id.mRecyclerLight, R.id.mRLAddArray)
        val states = listOf(R.id.mTitleBar, R.id.mSmartLight, R.id.mRecyclerLight, R.id.mBtnCloseFloor)
        val collects = listOf(R.id.mSmartLight, R.id.mRecyclerLight)
        val control = listOf(R.id.mTitleBar, R.id.mTvFloorName, R.id.mFLAllRoom, R.id.mViewPagerLight)
        val rooms = listOf(R.id.mFLBack, R.id.mFLSearch, R.id.mSlidingTab, R.id.mRLFilter, R.id.mViewPagerLight)
        // how each screen is started, the views it binds, and a text of what the stand-in serves it (null: nothing to see)
        val screens = listOf<Triple<(Activity) -> Unit, List<Int>, String?>>(
                Triple({ HAVCArrayRoomActivity.launch(it, hvac) }, groups, "一层全部"),
                Triple({ HAVCOpenOrCloseActivity.launch(it, "floor1", "1", "已开空调") }, states, null),
                Triple({ it.startActivity(Intent(it, HVACMyCollectActivity::class.java)) }, collects, null),
                Triple({ ModelSelectActivity.launch(it, arrayListOf(hvac.nodes!![0])) },
                        listOf(R.id.mFLBack, R.id.mTvTitle, R.id.mSmartRefreshModel, R.id.mRecyclerModel), "下班关机"),
                Triple({ SingleControlActivity.launch(it, hvac) }, control, "A座101会议室空调"),
                Triple({ LightArrayRoomActivity.launch(it, area("ls1"), "ILS") }, groups, "大厅全部"),
                Triple({ it.startActivity(Intent(it, LightControlActivity::class.java)) }, control + R.id.mSlidingTab + R.id.mLLClose, "大厅筒灯"),
                Triple({ it.startActivity(Intent(it, LightMyCollectActivity::class.java)) }, collects, null),
                Triple({ LightOpenOrCloseActivity.launch(it, "52f76846129111ea84c9a4bf015958d5", "1", "已开照明", "ILS") }, states, null),
                Triple({ it.startActivity(Intent(it, LightRoomActivity::class.java)) }, rooms, "当前还没有收藏照明哦~"),
                Triple({ it.startActivity(Intent(it, SmartLifeRoomActivity::class.java)) }, rooms + R.id.mTvTitle, "当前还没有收藏照明哦~"),
                Triple({ SocketArrayRoomActivity.launch(it, socket, "SOCKET") }, groups, "会议室全部"),
                Triple({ SocketControlActivity.launch(it, socket) }, control + R.id.mSlidingTab + R.id.mLLClose, "会议室插座"),
                Triple({ it.startActivity(Intent(it, SocketMyCollectActivity::class.java)) }, collects, null))
        for ((start, views, served) in screens) {
            start(main)
            // nextStartedActivity takes the intent off the shadow's queue, so each iteration reads
            // only what its own start fired. If start fired nothing, component!! below throws.
            val intent = shadowOf(main).nextStartedActivity
            // The intent only names the class, so it is loaded by name and cast unchecked to
            // Class<Activity>.
            @Suppress("UNCHECKED_CAST")
            val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
            opened.add(controller)
            val screen = controller.get()
            val name = screen.javaClass.simpleName
            // When text is expected, layout is repeated inside the poll until the text appears,
            // since served content can arrive after setup.
            if (served != null) Screens.waitFor("$name showing $served") { shows(layOut(screen), served) }
            // Lays out once more so sizes are current even for screens with nothing to wait for.
            layOut(screen)
            views.forEach { id ->
                val view = screen.findViewById<View>(id)
                // The message carries the screen, resource entry name, shown flag and size, so a
                // failure names the view. An id absent from the screen makes view null and throws
                // here.
                assertTrue("$name: ${screen.resources.getResourceEntryName(id)} ${view.isShown} ${view.width}x${view.height}", view.isShown && view.width > 0)
            }
            // rebuilt with its pages, as on a rotation, it shows it again
            val again = controller.recreate().get()
            // recreate gives a new activity in the same controller, so opened still tears down the
            // latest instance.
            if (served != null) Screens.waitFor("$name rebuilt showing $served") { shows(layOut(again), served) }
        }
    }

    @Test
    fun aFloorChipShowsItsOwnFloorAfterAFloorWithoutAName() {
        val main = Screens.logIn("13800000002", "xyz789")
        // The first floor has no text, and the chip search below matches on the text of the second
        // floor. Clicking that chip should bring in only that floor's room, 会议室.
        SocketControlActivity.launch(main, area("sa1", Node(id = "sf0", nodes = listOf(Node(id = "sr001", text = "仓库"))),
                Node(id = "sf1", text = "一层", nodes = listOf(Node(id = "sr101", text = "会议室")))))
        val screen = Robolectric.buildActivity(SocketControlActivity::class.java, shadowOf(main).nextStartedActivity).setup().also { opened.add(it) }.get()
        // A chip is a TextView whose tag is an Int and whose text is 一层. The search returns the
        // first such view depth-first, or null.
        fun chip(view: View): View? = if (view is TextView && view.tag is Int && view.text == "一层") view
                else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { chip(group.getChildAt(it)) } }
        // !! turns a missing chip into a NullPointerException that fails the test.
        chip(screen.window.decorView)!!.performClick()
        // The search is limited to mSlidingTab, so text elsewhere on the screen cannot satisfy the
        // check.
        assertTrue(shows(layOut(screen).findViewById(R.id.mSlidingTab), "会议室"))
    }
}

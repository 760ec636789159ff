/*
 * Exercises the door access, camera and authorisation screens under Robolectric, against a back
 * end that runs for each test, and checks StandIn.state for the commands, favourites and visitor
 * records that the screens send. Screens open by route after a login or are started directly, and
 * later screens are taken with Screens.follow. Lists are read through rows, which forces a layout
 * so that a RecyclerView has children to inspect. waitRow polls that through Screens.waitFor until
 * the wanted row appears. Several tests rebuild a screen with Screens.recreate and check that its
 * list loads again.
 */
package com.quanebex.entrancelib

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.launcher.ARouter
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.widget.MultiView
import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.Screens
import com.quanebex.entrancelib.mvp.activity.author.AuthorRoomActivity
import com.quanebex.entrancelib.mvp.activity.author.MineAuthorActivity
import com.quanebex.entrancelib.mvp.activity.entrance.DoorDetailActivity
import com.quanebex.entrancelib.mvp.activity.entrance.DoorSelectActivity
import com.quanebex.entrancelib.mvp.activity.entrance.EntranceRoomActivity
import com.quanebex.entrancelib.mvp.activity.entrance.OpenDoorActivity
import com.quanebex.entrancelib.mvp.activity.entrance.VisitorAuthActivity
import com.quanebex.entrancelib.mvp.activity.entrance.VisitorHistoryActivity
import com.quanebex.entrancelib.mvp.activity.entrance.VisitorQRCodeActivity
import com.quanebex.entrancelib.mvp.activity.video.VideoPlayActivity
import com.quanebex.entrancelib.mvp.activity.video.VideoRoomActivity
import com.quanebex.entrancelib.mvp.adapter.AuthorAdapter
import com.quanebex.entrancelib.data.domain.SelectDTO
import com.quanebex.standin.StandIn

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.time.Duration

/** IoT door access, live cameras and access authorisation, from a seeded user's login (jobs 50, 51, 54). */
@RunWith(RobolectricTestRunner::class)
class AccessTest {
    @Before
    fun startBackEnd() = BackEnd.start()

    @After
    fun stopBackEnd() = BackEnd.stop()

    private val state get() = StandIn.state

    /** Logs the employee in and opens a route from the main screen, as the dashboard does. */
    private fun route(path: String): Activity {
        val main = Screens.logIn("13800000001", "abc123")
        // Navigates with the main screen as context; followRoute then takes the activity that the
        // route started.
        ARouter.getInstance().build(path).navigation(main)
        return Screens.followRoute()
    }

    /** Lets 100 ms of animation pass (a pull-to-refresh list loads once its header has opened), lays the
     *  screen out, as a frame would, and gives the rows of its first list with this id. */
    private fun rows(activity: Activity, id: Int): List<View> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val root = activity.window.decorView
        // Measures and lays the whole window out at 1080 by 1920; until then a RecyclerView may
        // hold no child views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        // No list with this id yields no rows, so a wait simply goes on.
        val list = activity.findViewById<RecyclerView>(id) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Waits for the row that shows this text (any text when null). */
    private fun waitRow(activity: Activity, list: Int, text: Int, value: String?): View {
        // With a null value any non-empty text matches; a row lacking the text view never matches.
        fun View.shows() = findViewById<TextView>(text)?.text?.toString()?.let { if (value == null) it.isNotEmpty() else it == value } == true
        Screens.waitFor("the row $value") { rows(activity, list).any { it.shows() } }
        // Lays the screen out again and takes the first matching row at its current state.
        return rows(activity, list).first { it.shows() }
    }

    @Test
    fun doorOpensRemotelyAndBecomesAFavourite() {
        val entrance = route("/entrance/main") as EntranceRoomActivity
        entrance.findViewById<View>(R.id.mRLOpenDoor).performClick()
        val doors = Screens.follow(entrance) as OpenDoorActivity
        Screens.waitFor("the floor") { doors.findViewById<TextView>(R.id.mTvFloorName).text.toString() == "1F" }
        waitRow(doors, R.id.mRecyclerLight, R.id.mTvDoorName, "东区正门").performClick()
        val door = Screens.follow(doors) as DoorDetailActivity
        door.findViewById<ImageView>(R.id.mIvDoorOpen).performClick()
        Screens.waitFor("the open command") { state.accessCommands.isNotEmpty() }
        // The first command must name door AD101, and afterwards that door's stored switchState
        // must be "1".
        assertEquals("AD101", state.accessCommands[0]["pointDeviceId"].asString)
        assertEquals("1", state.accessDevices.first { it["pointDeviceId"].asString == "AD101" }["switchState"].asString)
        door.findViewById<View>(R.id.mFLCollect).performClick()
        Screens.waitFor("the favourite") { state.accessCollects.any { it["userId"].asString == "1" && it["pointDeviceId"].asString == "AD101" } }
        // The door list hears of the change and reloads: the door's row is marked a favourite.
        Screens.waitFor("the reload") { rows(doors, R.id.mRecyclerLight).isNotEmpty() &&
                shadowOf(rows(doors, R.id.mRecyclerLight)[0].findViewById<ImageView>(R.id.mIvDoorCollect).drawable).createdFromResId == R.drawable.icon_collected }
        // rebuilt, as on a rotation, the list shows its doors again
        waitRow(Screens.recreate(doors), R.id.mRecyclerLight, R.id.mTvDoorName, "东区正门")
    }

    @Test
    fun visitorApplicationIsSavedWithItsPassAndListed() {
        val entrance = route("/entrance/main") as EntranceRoomActivity
        entrance.findViewById<View>(R.id.mRLVisitor).performClick()
        val auth = Screens.follow(entrance) as VisitorAuthActivity
        auth.findViewById<EditText>(R.id.mEtAuthorName).setText("王访客")
        auth.findViewById<EditText>(R.id.mEtPhone).setText("13900000009")
        auth.findViewById<View>(R.id.mMvVisitAim).performClick()
        Screens.clickText(ShadowDialog.getLatestDialog().window!!.decorView, "面试")
        auth.findViewById<View>(R.id.mMvAddress).performClick()
        // Keeps the request so that its intent can be paired with the result below.
        val request = shadowOf(auth).nextStartedActivityForResult
        val scenes = Screens.follow(auth) // the same start, taken off the list that the pass's start joins later
        waitRow(scenes, R.id.mRecyclerDoor, R.id.mTvDoorName, "研发楼访客").performClick()
        scenes.findViewById<View>(R.id.mBtn).performClick()
        // The scene list's result is delivered to the application screen by hand.
        shadowOf(auth).receiveResult(request.intent, shadowOf(scenes).resultCode, shadowOf(scenes).resultIntent)
        // The label is expected with a leading space before the scene's name.
        assertEquals(" 研发楼访客", auth.findViewById<MultiView>(R.id.mMvAddress).getRightTextView().text.toString())
        auth.findViewById<View>(R.id.mBtnGetQrCode).performClick()
        Screens.waitFor("the application") { state.accessVisitors.isNotEmpty() }
        val saved = state.accessVisitors[0]
        assertEquals("王访客", saved["guestName"].asString)
        // The chosen purpose is stored as "15", and the scene as "SC1".
        assertEquals("15", saved["visitPurpose"].asString)
        assertEquals("SC1", saved["sceneId"].asString)
        // The pass screen is started only after the application is saved.
        Screens.waitFor("the pass") { shadowOf(auth).peekNextStartedActivity() != null }
        val pass = Screens.follow(auth) as VisitorQRCodeActivity
        // The pass receives the saved record's H5url as its "url" extra.
        assertEquals(saved["H5url"].asString, pass.intent.getStringExtra("url"))
        auth.findViewById<View>(R.id.titlebar_right_tv).performClick()
        val history = Screens.follow(auth) as VisitorHistoryActivity
        // Waits for both pages before switching to the second, where the new application is
        // listed.
        Screens.waitFor("the tabs") { history.findViewById<ViewPager2>(R.id.mViewPager).adapter?.itemCount == 2 }
        history.findViewById<ViewPager2>(R.id.mViewPager).setCurrentItem(1, false)
        waitRow(history, R.id.mRecyclerLight, R.id.mTvName, "王访客")
        // rebuilt with its pages, as on a rotation, the history lists it again
        waitRow(Screens.recreate(history), R.id.mRecyclerLight, R.id.mTvName, "王访客")
    }

    @Test
    fun visitorApplicationWithoutAPurposeIsRefused() {
        val entrance = route("/entrance/main") as EntranceRoomActivity
        entrance.findViewById<View>(R.id.mRLVisitor).performClick()
        val auth = Screens.follow(entrance) as VisitorAuthActivity
        auth.findViewById<EditText>(R.id.mEtAuthorName).setText("王访客")
        auth.findViewById<EditText>(R.id.mEtPhone).setText("13900000009")
        auth.findViewById<View>(R.id.mBtnGetQrCode).performClick()
        // Without a purpose the screen only toasts: nothing is stored and no screen is started.
        Screens.idle()
        assertEquals(auth.getString(R.string.entrance_pleace_select_arrive_order), ShadowToast.getTextOfLatestToast())
        assertTrue(state.accessVisitors.isEmpty())
        assertEquals(null, shadowOf(auth).peekNextStartedActivity())
    }

    @Test
    fun cameraListOpensThePlayerOnTheStreamAddress() {
        val cameras = route("/video/main") as VideoRoomActivity
        waitRow(cameras, R.id.mRecyclerLight, R.id.mTvVideoName, "大堂摄像头").performClick()
        // The camera list holds exactly two rows.
        assertEquals(2, rows(cameras, R.id.mRecyclerLight).size)
        val player = Screens.follow(cameras) as VideoPlayActivity
        val stream = state.accessDevices.first { it["pointDeviceId"].asString == "VC101" }["rtmpUrl"].asString
        // The player's path must equal the rtmpUrl stored for camera VC101.
        assertEquals(stream, shadowOf(player.findViewById<android.widget.VideoView>(R.id.mVideoPlay)).videoPath)
        assertEquals("大堂摄像头", player.findViewById<TextView>(R.id.mTvDeviceName).text.toString())
        player.findViewById<View>(R.id.mFLCollect).performClick()
        Screens.waitFor("the favourite camera") { state.accessCollects.any { it["pointDeviceId"].asString == "VC101" } }
        waitRow(Screens.recreate(cameras), R.id.mRecyclerLight, R.id.mTvVideoName, "大堂摄像头")
    }

    @Test
    fun theDoorPickerListsTheDoorsAndReturnsThePickedOne() {
        val main = Screens.logIn("13800000001", "abc123")
        // Starts the picker directly with the extra type "0".
        val picker = Screens.start(DoorSelectActivity::class.java, Intent(main, DoorSelectActivity::class.java).putExtra("type", "0"))
        waitRow(picker, R.id.mRecyclerDoor, R.id.mTvDoorName, "东区正门").performClick()
        picker.findViewById<View>(R.id.mBtn).performClick()
        // The result carries the picked doors as SelectDTOs under "data".
        assertEquals(listOf("东区正门"), shadowOf(picker).resultIntent.getParcelableArrayListExtra<SelectDTO>("data")!!.map { it.name })
    }

    @Test
    fun authorisationRequestPicksDevicesAndPeopleAndIsListed() {
        // A second seeded user logs in; the request screen is then started directly.
        Screens.logIn("13800000002", "xyz789")
        val request = Screens.start(AuthorRoomActivity::class.java)
        request.findViewById<View>(R.id.mMVSystem).performClick()
        val devices = Screens.follow(request)
        val device = waitRow(devices, R.id.mRecyclerDoor, R.id.mTvDoorName, null)
        device.performClick()
        // A single tap finishes the device list at once with result code 6971 and the tapped
        // device.
        assertTrue(devices.isFinishing)
        assertEquals(6971, shadowOf(devices).resultCode)
        // The tapped device is the one returned.
        assertEquals(listOf(device.findViewById<TextView>(R.id.mTvDoorName).text.toString()),
                shadowOf(devices).resultIntent.getParcelableArrayListExtra<SelectDTO>("data")!!.map { it.name })
        request.findViewById<View>(R.id.mMVPeople).performClick()
        val people = Screens.follow(request)
        val person = waitRow(people, R.id.mRecyclerDoor, R.id.mTvDoorName, null)
        val name = person.findViewById<TextView>(R.id.mTvDoorName).text.toString()
        person.performClick()
        // People need the confirm button, unlike devices, before the list returns its result.
        people.findViewById<View>(R.id.mBtn).performClick()
        assertEquals(6971, shadowOf(people).resultCode)
        assertEquals(listOf(name), shadowOf(people).resultIntent.getParcelableArrayListExtra<SelectDTO>("data")!!.map { it.name })
        // The requests in progress are the manager's own doors (his favourites).
        val mine = Screens.start(MineAuthorActivity::class.java)
        // The adapter's data, mapped to device ids, must be exactly AD103.
        Screens.waitFor("the requests") { rows(mine, R.id.mRecyclerLight).isNotEmpty() &&
                (mine.findViewById<RecyclerView>(R.id.mRecyclerLight).adapter as AuthorAdapter).data?.map(LightDevice::pointDeviceId) == listOf("AD103") }
        val again = Screens.recreate(mine) // rebuilt, as on a rotation
        Screens.waitFor("the requests again") { rows(again, R.id.mRecyclerLight).isNotEmpty() &&
                (again.findViewById<RecyclerView>(R.id.mRecyclerLight).adapter as AuthorAdapter).data?.map(LightDevice::pointDeviceId) == listOf("AD103") }
    }
}

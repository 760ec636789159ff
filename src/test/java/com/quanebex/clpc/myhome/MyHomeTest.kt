/*
 * Drives the home grid's entries for a logged-in user under Robolectric and checks both what the
 * screens show and what StandIn.state records. Each test logs in and opens a screen through
 * open(), then uses Screens.waitFor to poll for asynchronous loads. later() advances the main
 * looper's clock so that refresh layouts with a delayed auto-refresh get to run. rows() lays a
 * RecyclerView out at a fixed phone size so its children exist, and shows() searches a view tree
 * for visible text, so most lookups go by displayed text rather than by position. Changes made
 * through the UI are confirmed by polling StandIn.state until the expected record appears.
 */
package com.quanebex.clpc.myhome

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager.widget.ViewPager

import com.kyleduo.switchbutton.SwitchButton
import com.quanebex.baselib.widget.FlowLayout
import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.MVP.myHome.MyHomeCollectFragment
import com.quanebex.clpc.MVP.myHome.MyHomeFragment
import com.quanebex.clpc.MVP.myHome.MyHomeRoomActivity
import com.quanebex.clpc.MVP.myHome.activity.MyHomeActivity
import com.quanebex.entrancelib.mvp.activity.ControlAllActivity
import com.quanebex.entrancelib.mvp.activity.MyCollectActivity
import com.quanebex.entrancelib.mvp.fragment.LightCollectFragment
import com.quanebex.entrancelib.mvp.activity.WarningActivity
import com.quanebex.entrancelib.mvp.activity.SearchActivity
import com.quanebex.entrancelib.mvp.activity.controlAll.RoomDeviceListActivity
import com.quanebex.entrancelib.mvp.activity.light.LightArrayActivity
import com.quanebex.entrancelib.mvp.activity.light.LightHomeActivity
import com.quanebex.entrancelib.data.domain.SelectDTO
import com.quanebex.entrancelib.mvp.fragment.LightArrayRoomFragment
import com.quanebex.entrancelib.mvp.fragment.LightControlFragment
import com.quanebex.entrancelib.mvp.fragment.LightFragment
import com.quanebex.entrancelib.mvp.fragment.LightModelSelectFragment
import com.quanebex.entrancelib.mvp.activity.controlAll.WindowDetailActivity
import com.quanebex.entrancelib.mvp.activity.havc.ModelDetailActivity
import com.quanebex.entrancelib.mvp.fragment.WarningFragment
import com.quanebex.clpc.R
import com.quanebex.clpc.Screens
import com.quanebex.standin.StandIn
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.time.Duration

/** MyHome lighting and the smart-building dashboard, from the home grid of a seeded user. */
@RunWith(RobolectricTestRunner::class)
class MyHomeTest {
    /**
     * Runs before every test, so each login and request below has a back end to reach.
     */
    @Before
    fun startBackEnd() = BackEnd.start()

    @After
    fun stopBackEnd() = BackEnd.stop()

    /**
     * Depth-first search that is true when this view or any descendant is a TextView whose text
     * equals the string exactly and is shown. Shown means the view and every ancestor are visible
     * and attached, so text on a hidden page or a collapsed row does not count. EditText is a
     * TextView, so typed text matches too.
     */
    private fun shows(view: View, text: String): Boolean = view.isShown && (view is TextView && view.text.toString() == text ||
            view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) })

    /** The list's rows, laid out as on a phone. */
    private fun rows(list: RecyclerView): List<View> {
        // RecyclerView creates child views only during layout. Measuring and laying out at an
        // exact 1080x1920 makes the visible rows exist as children, and rows beyond that height
        // are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Children come in the order the layout manager attached them, which is what index lookups
        // such as rows(list)[0] rely on.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Throws NoSuchElementException when no laid-out row shows this device name. A row without an
     * mTvDeviceName view fails on the text access.
     */
    private fun row(list: RecyclerView, name: String) = rows(list).first { it.findViewById<TextView>(R.id.mTvDeviceName).text.toString() == name }

    /** Logs in and taps the home grid's entry of this name; returns the screen it opens. */
    private fun open(name: Int, user: String = "13800000001", password: String = "abc123"): Activity {
        // The defaults log in as the account used by the first test; the other tests pass another
        // phone number and password.
        val main = Screens.logIn(user, password)
        val grid = main.findViewById<RecyclerView>(R.id.mHomeFragmentRecycler)
        // The grid fills asynchronously, and first() below would throw if it were clicked before
        // any item exists.
        Screens.waitFor("the grid") { grid.adapter!!.itemCount > 0 }
        // Matches the row by its label read from resources rather than by position, then clicks
        // the row's mConstraintOperate child rather than the row itself.
        rows(grid).first { shows(it, main.getString(name)) }.findViewById<View>(R.id.mConstraintOperate).performClick()
        // Screens.follow takes the activity that the click asked main to start. Callers cast the
        // result, so an entry that opens a different screen fails with ClassCastException.
        return Screens.follow(main)
    }

    /** Lets the refresh layouts' delayed auto-refresh run: their animation waits on the clock. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Looks only at fragments attached directly to this activity's supportFragmentManager and
     * throws if none of type T is attached yet. This is why several tests wait for the fragment's
     * view before calling it.
     */
    private inline fun <reified T> FragmentActivity.page(): T = supportFragmentManager.fragments.filterIsInstance<T>().first()

    @Test
    fun myhomeListsLoopsByAreaSwitchesOneAndKeepsAFavourite() {
        // Uses the default account; the cast asserts that the MyHome entry opens
        // MyHomeRoomActivity.
        val room = open(R.string.home_operate_myhome) as MyHomeRoomActivity
        val pager = room.findViewById<ViewPager>(R.id.mViewPagerOrder)
        // The pager's page count reaches three once the areas load, and only after that is the
        // selected area label checked.
        Screens.waitFor("the areas") { pager.adapter!!.count == 3 }
        assertEquals("1号楼", room.findViewById<TextView>(R.id.mTvFlowSelect).text.toString())
        // The favourites page and the floor page are separate fragments, each with an mRecycler.
        // Each list is found through its own fragment's view, because findViewById on the activity
        // would return whichever list comes first.
        val favourites = room.page<MyHomeCollectFragment>().requireView().findViewById<RecyclerView>(R.id.mRecycler)
        Screens.waitFor("the favourite") { favourites.adapter?.itemCount == 1 }
        assertEquals("走廊灯", rows(favourites)[0].findViewById<TextView>(R.id.mTvDeviceName).text.toString())

        val floor = room.page<MyHomeFragment>().requireView().findViewById<RecyclerView>(R.id.mRecycler)
        // Waits for exactly two loops on the first floor before looking up the switch row by name.
        Screens.waitFor("the first floor's loops") { floor.adapter?.itemCount == 2 }
        val hall = row(floor, "大厅主灯").findViewById<SwitchButton>(R.id.mSbOption1)
        // The loop starts off, so the toggle below switches it on.
        assertTrue(!hall.isChecked)
        hall.toggle()
        // The toggle is confirmed on the data side first: loop L1's openState must become "1".
        Screens.waitFor("the loop switched on") { StandIn.state.lightLoops.first { it.id == "L1" }.openState == "1" }
        // A toast marks the reply. The row is then looked up again rather than reusing hall, so
        // the check reads whatever view the list shows after the reply.
        Screens.waitFor("the reply") { ShadowToast.shownToastCount() > 0 }
        assertTrue(row(floor, "大厅主灯").findViewById<SwitchButton>(R.id.mSbOption1).isChecked)
        // The reply leaves the list in view, not under the network-error page.
        assertTrue(!shows(room.page<MyHomeFragment>().requireView(), room.getString(com.quanebex.baselib.R.string.status_network_error)))

        // Tapping the collect icon must add a favourite record for user 1 and loop L1 to
        // StandIn.state.lightCollects.
        row(floor, "大厅主灯").findViewById<View>(R.id.mIVCollect).performClick()
        Screens.waitFor("a favourite") { StandIn.state.lightCollects.any { it.userId == "1" && it.collectId == "L1" } }
    }

    @Test
    fun familyOpensTheDashboardWithTheWeatherAndTheMenu() {
        // Uses the second seeded account; the cast asserts that the family entry opens
        // MyHomeActivity.
        val home = open(R.string.home_operate_family, "13800000002", "xyz789") as MyHomeActivity
        val menu = home.findViewById<RecyclerView>(R.id.rvType)
        // The weather fields fill asynchronously. The wait is keyed on the site name, and the
        // temperature and description are then read as already set.
        Screens.waitFor("the weather") { home.findViewById<TextView>(R.id.tvSite).text.toString() == "杭州" }
        assertEquals("18℃", home.findViewById<TextView>(R.id.tvT).text.toString())
        assertEquals("多云", home.findViewById<TextView>(R.id.tvWeather).text.toString())
        // The menu must show exactly one item per entry in StandIn.state.myhomeMenus.
        Screens.waitFor("the menu") { menu.adapter!!.itemCount == StandIn.state.myhomeMenus.size }
        assertTrue(rows(menu).any { shows(it, "智能灯光") })

        home.findViewById<View>(R.id.relativeControl).performClick()
        // The central-control tile's screen is taken through Screens.followRoute rather than
        // follow(home).
        assertTrue(Screens.followRoute() is ControlAllActivity)
    }

    @Test
    fun centralControlListsTheRoomsOfEachFloor() {
        val home = open(R.string.home_operate_family, "13800000002", "xyz789") as MyHomeActivity
        home.findViewById<View>(R.id.relativeControl).performClick()
        val control = Screens.followRoute() as ControlAllActivity
        val rooms = control.findViewById<RecyclerView>(R.id.mRecyclerControl)
        // later() runs inside the condition, so each poll moves the looper clock 100 ms and lets
        // the delayed auto-refresh fire. The first floor has two rooms.
        Screens.waitFor("the first floor's rooms") { later(); rooms.adapter!!.itemCount == 2 }
        assertEquals("1层", control.findViewById<TextView>(R.id.mTvFloorName).text.toString())
        // Throws if the meeting room's row is not laid out within the 1080x1920 area.
        val meeting = rows(rooms).first { shows(it, "101会议室") }
        // the devices of the room, as the stand-in counts them
        assertTrue(shows(meeting, "${StandIn.state.centralDevices.count { it.get("areaId").asString == "cr101" }}个"))

        // Tapping the floor name opens the drop-down, and the second floor is then picked by its
        // text inside mDropView.
        control.findViewById<View>(R.id.mTvFloorName).performClick()
        Screens.clickText(control.findViewById(R.id.mDropView), "2层")
        // After the choice, the adapter must shrink to the second floor's single room, and the
        // floor label must follow the choice.
        Screens.waitFor("the second floor's rooms") { later(); rooms.adapter!!.itemCount == 1 }
        assertTrue(rows(rooms).any { shows(it, "201会议室") })
        assertEquals("2层", control.findViewById<TextView>(R.id.mTvFloorName).text.toString())
    }

    @Test
    fun alarmsListTheLightingAlarmsMostSevereFirst() {
        val home = open(R.string.home_operate_family, "13800000002", "xyz789") as MyHomeActivity
        home.findViewById<View>(R.id.linearWarning).performClick()
        val warning = Screens.followRoute() as WarningActivity
        // The WarningFragment's view is created after the activity, so page() is called only once
        // such a fragment has a view.
        Screens.waitFor("the alarm page") { warning.supportFragmentManager.fragments.any { it is WarningFragment && it.view != null } }
        val list = warning.page<WarningFragment>().requireView().findViewById<RecyclerView>(R.id.mRecyclerLight)
        // Only alarms whose systemCode is ILS count as lighting ones, and the list must hold
        // exactly that many.
        val lighting = StandIn.state.alarms.filter { it.get("systemCode").asString == "ILS" }
        Screens.waitFor("the lighting alarms") { later(); list.adapter!!.itemCount == lighting.size }
        // Row order is asserted by index, so the seeded alarms must sort with the first name above
        // the second.
        assertTrue(shows(rows(list)[0], "会议室灯"))
        assertTrue(shows(rows(list)[1], "大厅主灯"))
    }

    @Test
    fun aRoomListsItsDevicesAndItsCurtainIsOpened() {
        val home = open(R.string.home_operate_family, "13800000002", "xyz789") as MyHomeActivity
        home.findViewById<View>(R.id.relativeControl).performClick()
        val control = Screens.followRoute() as ControlAllActivity
        val rooms = control.findViewById<RecyclerView>(R.id.mRecyclerControl)
        Screens.waitFor("the first floor's rooms") { later(); rooms.adapter!!.itemCount == 2 }
        // Clicks the whole room row, unlike the home grid, whose rows are entered through a child
        // view.
        rows(rooms).first { shows(it, "101会议室") }.performClick()
        val room = Screens.followRoute() as RoomDeviceListActivity
        val devices = room.findViewById<RecyclerView>(R.id.mRecyclerLight)
        val inRoom = StandIn.state.centralDevices.filter { it.get("areaId").asString == "cr101" }
        // The room's list must hold as many rows as there are centralDevices whose areaId is
        // cr101.
        Screens.waitFor("the room's devices") { later(); devices.adapter!!.itemCount == inRoom.size }
        assertTrue(rows(devices).any { shows(it, "101东窗") })
        rows(devices).first { shows(it, "101窗帘") }.performClick()

        // The curtain row starts its detail screen from the room activity, so follow(room) is used
        // here instead of followRoute.
        val curtain = Screens.follow(room) as WindowDetailActivity
        assertEquals("101窗帘", curtain.findViewById<TextView>(R.id.mTvTitle).text.toString())
        // The open button must record a command for kc1 with param "1". The device record's
        // switchState must also become "1", not only the command log.
        curtain.findViewById<View>(R.id.mIvDoorOpen).performClick()
        Screens.waitFor("the command recorded") { StandIn.state.iotCommands.any { it.get("pointDeviceId").asString == "kc1" && it.get("param").asString == "1" } }
        assertEquals("1", StandIn.state.centralDevices.first { it.get("pointDeviceId").asString == "kc1" }.get("switchState").asString)
        // The state icon is compared by the resource id that Robolectric's drawable shadow records
        // it was created from. The wait covers the screen refreshing after the command.
        Screens.waitFor("the curtain shown open") { shadowOf(curtain.findViewById<ImageView>(R.id.mIvDoorState).drawable).createdFromResId == R.drawable.icon_window_open }
    }

    /** The dashboard's lighting item, as the manager. */
    private fun lighting(home: MyHomeActivity = open(R.string.home_operate_family, "13800000002", "xyz789") as MyHomeActivity): LightHomeActivity {
        // The default argument logs in as the second account and opens the dashboard. Callers that
        // already hold a dashboard pass it in, so no second login happens.
        val menu = home.findViewById<RecyclerView>(R.id.rvType)
        Screens.waitFor("the menu") { menu.adapter!!.itemCount > 0 }
        // Enters lighting through the menu row whose label matches; followRoute returns the screen
        // it routes to.
        rows(menu).first { shows(it, "智能灯光") }.performClick()
        return Screens.followRoute() as LightHomeActivity
    }

    /**
     * Reads a light's switchState from StandIn.state, "1" for on and "0" for off as the assertions
     * below use it. Throws if no position has this pointDeviceId.
     */
    private fun light(id: String) = StandIn.state.lightPositions.first { it.get("pointDeviceId").asString == id }.get("switchState").asString

    @Test
    fun aLightingAreaIsSwitchedOffALightOnAGroupMadeAnotherSwitchedOffAndDeletedAndASceneOpened() {
        val home = lighting()
        // the first floor's first room: the hall's lights
        val inHall = StandIn.state.lightPositions.count { it.get("areaId").asString == "lr101" }
        // Several LightFragment pages can be alive at once in the pager. The hall's page is picked
        // as the one whose list count equals the number of lights in area lr101, and the function
        // returns null while none matches.
        fun page() = Screens.fragments(home).filterIsInstance<LightFragment>()
                .firstOrNull { it.view?.findViewById<RecyclerView>(R.id.mRecyclerLight)?.adapter?.itemCount == inHall }
        Screens.waitFor("the hall's lights") { later(); page() != null }
        assertEquals("一层", home.findViewById<TextView>(R.id.mTvFloorName).text.toString())
        // Closes the current area after a confirm dialog. lp1 and lp2 must then read "0", while
        // lp4 staying "1" shows the command did not reach every light.
        home.findViewById<View>(R.id.mBtnCloseRoom).performClick()
        Screens.clickText(home.window.decorView, "确认")
        Screens.waitFor("the first floor off") { light("lp1") == "0" && light("lp2") == "0" }
        assertEquals("1", light("lp4"))

        val lights = page()!!.requireView().findViewById<RecyclerView>(R.id.mRecyclerLight)
        page()!!.requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh() // pulled down to reload
        // Each poll re-lays the list and matches the downlight's row by the "off" text it shows
        // after the area was switched off.
        Screens.waitFor("the hall's lights reloaded off") { later(); rows(lights).first { shows(it, "大厅筒灯") }.let { shows(it, "off") } }
        // Clicking one light's state icon, after another confirm, must turn lp1 on while lp2 stays
        // off.
        rows(lights).first { shows(it, "大厅筒灯") }.findViewById<View>(R.id.mIvLightState).performClick()
        Screens.clickText(home.window.decorView, "确认")
        Screens.waitFor("the light on") { light("lp1") == "1" }
        assertEquals("0", light("lp2"))

        // Setting currentItem moves the pager to the group tab without a swipe. The tab's fragment
        // is created later, hence the wait for its view.
        home.findViewById<ViewPager2>(R.id.mViewPagerLight).currentItem = 1
        Screens.waitFor("the groups") { later(); home.supportFragmentManager.fragments.any { it is LightArrayRoomFragment && it.view != null } }
        val groups = home.page<LightArrayRoomFragment>().requireView()
        // One group is listed before the new one is added.
        Screens.waitFor("liuyang's group") { later(); groups.findViewById<RecyclerView>(R.id.mRecyclerLight).adapter!!.itemCount == 1 }
        groups.findViewById<View>(R.id.mRLAddArray).performClick()
        // The add button starts LightArrayActivity from the lighting screen.
        val array = Screens.follow(home) as LightArrayActivity
        array.findViewById<EditText>(R.id.mEtArrayName).setText("走廊")
        array.findViewById<View>(R.id.mFLAdd).performClick()
        // the device picker answers with the lights chosen on it
        val pick = shadowOf(array).nextStartedActivityForResult
        // receiveResult hands the array screen a RESULT_OK answer whose data extra holds one
        // SelectDTO for lp3, as if the picker had returned. The picker itself never runs.
        shadowOf(array).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().putParcelableArrayListExtra("data", arrayListOf(SelectDTO("lp3", "走廊灯带"))))
        // Confirming must store a group with the typed name and userId "2", after which the group
        // list grows to two.
        array.findViewById<View>(R.id.mBtnSure).performClick()
        Screens.waitFor("the group made") { StandIn.state.lightGroups.any { it.get("groupName").asString == "走廊" && it.get("userId").asString == "2" } }
        Screens.waitFor("the group listed") { later(); groups.findViewById<RecyclerView>(R.id.mRecyclerLight).adapter!!.itemCount == 2 }
        // the command and the delete each refresh the list, unless a refresh is still running
        fun listed() = later().let { groups.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLight).state == RefreshState.None }
        // Returns null once the hall group's row is gone, which the deletion wait relies on.
        fun hall() = rows(groups.findViewById(R.id.mRecyclerLight)).firstOrNull { shows(it, "大厅全部") }
        Screens.waitFor("the list settled") { listed() }
        // The switch is set off directly, and a confirm dialog follows. Both hall lights must then
        // read off, and the row's switch must show off once the list settles.
        hall()!!.findViewById<SwitchButton>(R.id.mSwitchAll).isChecked = false
        Screens.clickText(home.window.decorView, "确认")
        Screens.waitFor("the hall's group off") { light("lp1") == "0" && light("lp2") == "0" }
        Screens.waitFor("the group shows off") { listed() && !hall()!!.findViewById<SwitchButton>(R.id.mSwitchAll).isChecked }
        // The edit button opens a popup window, reached through the application shadow's
        // latestPopupWindow. Deleting there removes group g1, and the list falls back to one row.
        hall()!!.findViewById<View>(R.id.mFLEdit).performClick()
        Screens.clickText(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "删除")
        Screens.waitFor("the group deleted") { StandIn.state.lightGroups.none { it.get("groupId").asString == "g1" } }
        Screens.waitFor("the group gone") { listed() && hall() == null && groups.findViewById<RecyclerView>(R.id.mRecyclerLight).adapter!!.itemCount == 1 }

        home.findViewById<ViewPager2>(R.id.mViewPagerLight).currentItem = 2
        Screens.waitFor("the scene page") { later(); home.supportFragmentManager.fragments.any { it is LightModelSelectFragment && it.view != null } }
        val scenes = home.page<LightModelSelectFragment>().requireView().findViewById<RecyclerView>(R.id.mRecyclerModel)
        // The expected count is the scenes whose regionId is lf1.
        Screens.waitFor("the first floor's scenes") { later(); scenes.adapter!!.itemCount == StandIn.state.lightScenes.count { it.get("regionId").asString == "lf1" } }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities() // the device picker's, left unfollowed
        rows(scenes).first { shows(it, "会议模式") }.performClick()
        // The scene's detail starts asynchronously. peekNextStartedActivity checks for a queued
        // start without taking it, and follow(home) takes it afterwards.
        Screens.waitFor("the scene's detail") { shadowOf(home).peekNextStartedActivity() != null }
        val detail = Screens.follow(home) as ModelDetailActivity
        assertTrue(rows(detail.findViewById(R.id.mRecyclerModelEvent)).any { shows(it, "会议开始") })
    }

    @Test
    fun aLightIsFoundByName() {
        val home = lighting()
        home.findViewById<View>(918).performClick()
        val search = Screens.follow(home) as SearchActivity
        val box = search.findViewById<EditText>(R.id.mEtSearch)
        // The search is triggered by the editor's send action, and exactly one light must match
        // the typed text.
        box.setText("走廊")
        box.onEditorAction(EditorInfo.IME_ACTION_SEND)
        val found = search.findViewById<RecyclerView>(R.id.mRecyclerSearch)
        Screens.waitFor("the light found") { later(); found.adapter!!.itemCount == 1 && rows(found).any { shows(it, "走廊灯带") } }
    }

    @Test
    fun aLightMadeAFavouriteIsListedInTheFavouritesAndTheOtherTabsListTheirSystems() {
        val home = open(R.string.home_operate_family, "13800000002", "xyz789") as MyHomeActivity
        val lighting = lighting(home)
        // Picks, among the live LightFragment pages, a list with more than one row that shows the
        // downlight; the result is null until that list has loaded.
        fun hall() = Screens.fragments(lighting).filterIsInstance<LightFragment>().mapNotNull { it.view?.findViewById<RecyclerView>(R.id.mRecyclerLight) }
                .firstOrNull { list -> list.adapter!!.itemCount > 1 && rows(list).any { shows(it, "大厅筒灯") } }
        Screens.waitFor("the hall's lights") { later(); hall() != null }
        // The row's collect view must record a favourite for user 2 and light lp1 in iotCollects.
        rows(hall()!!).first { shows(it, "大厅筒灯") }.findViewById<View>(R.id.mFLLightCollect).performClick()
        Screens.waitFor("a favourite") { StandIn.state.iotCollects.any { it.userId == "2" && it.collectId == "lp1" } }

        // the screen asks for its system's floors once at first and on each page selection (ViewPager2 may select a page twice);
        // a late answer goes to the tab shown by then, so each tab waits until every request is answered (each answer lays out new floors)
        var selections = 0
        var answers = 0
        // The callbacks are registered on the application before the screen opens, so
        // onActivityPostCreated sees MyCollectActivity after its views exist. selections counts
        // pager selections, and answers counts FlowLayouts added to mDropView.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPostCreated(activity: Activity, state: Bundle?) {
                if (activity !is MyCollectActivity) return
                activity.findViewById<ViewPager2>(R.id.mViewPagerLight).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) { selections++ } })
                activity.findViewById<ViewGroup>(R.id.mDropView).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                    // Only FlowLayout children raise answers; other children added to the drop
                    // view leave it unchanged.
                    override fun onChildViewAdded(parent: View, child: View) { if (child is FlowLayout) answers++ }
                    override fun onChildViewRemoved(parent: View, child: View) {} })
            }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        home.findViewById<View>(R.id.linearCollect).performClick()
        val collect = Screens.followRoute() as MyCollectActivity
        Screens.waitFor("the floors") { later(); collect.findViewById<TextView>(R.id.mTvFloorName).text.toString() == "一层" }
        fun favourites() = collect.supportFragmentManager.fragments.filterIsInstance<LightCollectFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.mRecyclerLight)
        // answers == selections + 1 holds once the first request and every selection's request
        // have each been answered. Only then is the favourites list checked for exactly the one
        // row added above.
        Screens.waitFor("the favourite listed") { later(); answers == selections + 1 && favourites()?.let { list -> list.adapter!!.itemCount == 1 && rows(list).any { shows(it, "大厅筒灯") } } == true }
        val tabs = collect.findViewById<View>(R.id.mSlidingTab)
        // Every text in collectMenus must appear somewhere in the tab strip.
        assertTrue(StandIn.state.collectMenus.all { shows(tabs, it.get("text").asString) })

        // each tab moves the pages and loads its system's floors anew; its page lists the user's favourites of the first floor
        val pager = collect.findViewById<ViewPager2>(R.id.mViewPagerLight)
        // True when some page's refresh layout is idle and its list shows the name. Pages without
        // these views yield null and are skipped through the safe calls and orEmpty.
        fun lists(name: String) = collect.supportFragmentManager.fragments.mapNotNull { it.view }.any { page ->
            page.findViewById<SmartRefreshLayout>(R.id.mSmartLight)?.state == RefreshState.None &&
                    page.findViewById<RecyclerView>(R.id.mRecyclerLight)?.let(::rows).orEmpty().any { shows(it, name) } }
        // Clicks the tab by its text, then waits until the pager sits on the page index, is not
        // scrolling, has no layout pending, has every floor request answered, and shows the
        // favourite.
        fun turnTo(tab: String, page: Int, favourite: String) {
            Screens.clickText(tabs, tab)
            Screens.waitFor("the favourites of $tab") { later(); pager.currentItem == page && pager.scrollState == ViewPager2.SCROLL_STATE_IDLE &&
                    !pager.isLayoutRequested && answers == selections + 1 && lists(favourite) }
        }
        turnTo("空调", 1, "A座102办公室空调")
        turnTo("插座", 2, "投影仪插座")
    }

    @Test
    fun theLightingAlarmAndFavouriteScreensShowTheirPagesAgainAfterARotation() {
        val home = open(R.string.home_operate_family, "13800000002", "xyz789") as MyHomeActivity
        val lighting = lighting(home)
        Screens.waitFor("the lighting pages") { later(); Screens.fragments(lighting).any { it is LightFragment && it.view != null } }
        lighting.findViewById<ViewPager2>(R.id.mViewPagerLight).currentItem = 2
        // A local extension that shadows the outer shows(). It advances the clock, then checks for
        // a resumed fragment of the given class that has a view.
        fun FragmentActivity.shows(page: Class<*>) = later().let { supportFragmentManager.fragments.any { page.isInstance(it) && it.isResumed && it.view != null } }
        Screens.waitFor("the scene page") { lighting.shows(LightModelSelectFragment::class.java) }
        home.findViewById<View>(R.id.linearWarning).performClick()
        val warning = Screens.followRoute() as FragmentActivity
        Screens.waitFor("the alarm page") { warning.shows(WarningFragment::class.java) }
        home.findViewById<View>(R.id.linearCollect).performClick()
        val collect = Screens.followRoute() as FragmentActivity
        Screens.waitFor("the favourites") { collect.shows(LightCollectFragment::class.java) }
        // each rebuilt with its pages, as on a rotation: it opens on its first tab
        for ((screen, page) in listOf(lighting to LightControlFragment::class.java, warning to WarningFragment::class.java, collect to LightCollectFragment::class.java)) {
            // Screens.recreate returns the new activity instance, and that instance is polled
            // instead of the old one.
            val again = Screens.recreate(screen) as FragmentActivity
            Screens.waitFor("${page.simpleName} again") { again.shows(page) }
        }
    }

    @Test
    fun theEnergyMiniProgramIsFetchedUnpackedAndOpened() {
        val home = open(R.string.home_operate_family, "13800000002", "xyz789") as MyHomeActivity
        val menu = home.findViewById<RecyclerView>(R.id.rvType)
        Screens.waitFor("the menu") { menu.adapter!!.itemCount > 0 }
        rows(menu).first { shows(it, "节能环保") }.performClick()
        // The entry first requests a runtime permission; the test waits for the request and then
        // grants it.
        Screens.waitFor("the permission prompt") { shadowOf(home).lastRequestedPermission != null }
        Screens.grantRequestedPermissions(home)
        // the version file names the package's app id; the package is unpacked under it just before it is opened
        val page = File(home.getExternalFilesDir(Environment.DIRECTORY_DCIM), "UniApp/apps/__UNI__ECNHTJ/index.html")
        // Only the existence of the unpacked index file is checked, under the app's external DCIM
        // files directory.
        Screens.waitFor("the package unpacked") { page.isFile }
    }
}

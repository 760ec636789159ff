/*
 * Drives the building-system screens under Robolectric: each test logs a user in through Screens,
 * reaches a screen by route, from the dashboard menu or by a direct launch, taps its views, then
 * waits until both StandIn.state and the shown views reflect the action. open turns the started
 * intent into a real activity and records its controller in opened, which leave tears down after
 * each test. rows, textOf, later and settled let tests find list rows by their text once the lists
 * are laid out and the looper clock has moved. pickFloor, pickTimer and drag work the dialogs as a
 * person would, so each must follow the tap that opened its dialog.
 */
package com.quanebex.entrancelib

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.data.domain.Node
import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.Screens
import com.quanebex.entrancelib.mvp.activity.elevator.ElevatorRoomActivity
import com.quanebex.entrancelib.mvp.activity.havc.AirConditionerDetailActivity
import com.quanebex.entrancelib.mvp.activity.havc.HVACDeviceSelectActivity
import com.quanebex.entrancelib.mvp.activity.havc.HVACSystemActivity
import com.quanebex.entrancelib.mvp.activity.havc.ModelDetailActivity
import com.quanebex.entrancelib.mvp.activity.irrigation.IrrigationRoomActivity
import com.quanebex.entrancelib.mvp.activity.light.LightArrayActivity
import com.quanebex.entrancelib.mvp.activity.socket.SocketRoomActivity
import com.quanebex.entrancelib.mvp.fragment.HVACFragment
import com.quanebex.entrancelib.mvp.fragment.HVACSArrayRoomFragment
import com.quanebex.entrancelib.mvp.fragment.HVACSControlFragment
import com.quanebex.entrancelib.mvp.fragment.HVACSModelSelectFragment
import com.quanebex.entrancelib.mvp.fragment.IrrigationFragment
import com.quanebex.entrancelib.mvp.fragment.SocketArrayRoomFragment
import com.quanebex.entrancelib.mvp.fragment.SocketControlFragment
import com.quanebex.entrancelib.mvp.fragment.SocketFragment
import com.quanebex.entrancelib.mvp.fragment.SocketModelSelectFragment
import com.quanebex.entrancelib.mvp.widget.WaveView
import com.quanebex.standin.StandIn
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.time.Duration

/**
 * The building systems, reached from the logged-in main screen: the lift by its route, as the MyHome dashboard does;
 * an air conditioner's detail screen as the air-conditioning list's row opens it (that list is not in the build yet).
 */
@RunWith(RobolectricTestRunner::class)
class BuildingSystemsTest {
    /**
     * Holds every controller that open builds, so leave can pause, stop and destroy them newest
     * first; the rotation test also recreates opened.last(), the screen opened most recently.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Each test runs between BackEnd.start here and BackEnd.stop in stopBackEnd.
     */
    @Before
    fun startBackEnd() = BackEnd.start()

    @After
    fun stopBackEnd() = BackEnd.stop()

    /** Leaves the screens, which stops their polling timers. */
    @After
    fun leave() = opened.reversed().forEach { it.pause().stop().destroy() }

    /** Logs the employee in and opens the route from the main screen (or what go opens from it). */
    private fun open(route: String, user: Pair<String, String> = "13800000001" to "abc123",
                     go: (Activity) -> Unit = { ARouter.getInstance().build(route).navigation(it) }): Activity {
        // The default account is the one most tests use; fromDashboard passes the other account.
        val main = Screens.logIn(user.first, user.second)
        go(main)
        // A route navigated from the activity is recorded on that activity's shadow, while a start
        // made through the application context is recorded on the application's shadow, so both
        // places are checked.
        val intent = shadowOf(main).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        // The controller is recorded before idling, so leave still tears the screen down if a
        // later wait fails.
        opened.add(controller)
        // Lets the new screen's first work run before the caller reads its views.
        Screens.idle()
        return controller.get()
    }

    /**
     * A RecyclerView only makes its row views during layout, so the list is measured and laid out
     * at a fixed 1080 by 1920 pixels. Only the rows that fit in that height are returned, so a row
     * further down is not found.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text. A partial match does
     * not count, and a view that is neither a TextView nor a ViewGroup gives null.
     */
    private fun textOf(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        // The sequence keeps the search lazy: children after the first match are not visited.
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { textOf(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Lets the lists' refreshes run: they start and end on the looper's clock. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** The list's refresh is over: a command's own refresh is skipped while one runs. */
    private fun settled(refresh: SmartRefreshLayout) = later().let { refresh.state == RefreshState.None }

    /** Opens the group row's menu and taps 删除 in it. */
    private fun delete(group: View) {
        // mFLEdit opens the row's menu as a popup window, found as the application's latest popup,
        // so delete must run right after nothing else has shown a popup.
        group.findViewById<View>(R.id.mFLEdit).performClick()
        // The tap is made on the popup's content by its text, not by an id.
        Screens.clickText(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "删除")
    }

    /** Logs the manager in, opens the MyHome dashboard from the home grid's 家庭 entry and taps its menu item of this name. */
    private fun fromDashboard(item: String): Activity = open("", "13800000002" to "xyz789") { main ->
        val grid = main.findViewById<RecyclerView>(com.quanebex.clpc.R.id.mHomeFragmentRecycler)
        // The home grid fills asynchronously, so rows are read only once its adapter has items.
        Screens.waitFor("the grid") { grid.adapter!!.itemCount > 0 }
        // The entry is matched by the clpc module's home_operate_family string, not a literal. Its
        // mConstraintOperate child is the view that takes the click.
        rows(grid).first { textOf(it, main.getString(com.quanebex.clpc.R.string.home_operate_family)) != null }
                .findViewById<View>(com.quanebex.clpc.R.id.mConstraintOperate).performClick()
        // Screens.follow gives the activity that the tap started from main.
        val home = Screens.follow(main)
        val menu = home.findViewById<RecyclerView>(com.quanebex.clpc.R.id.rvType)
        // The dashboard menu fills asynchronously as well, and its items are matched by the text
        // the caller passes.
        Screens.waitFor("the menu") { menu.adapter!!.itemCount > 0 }
        rows(menu).first { textOf(it, item) != null }.performClick()
    }

    /** Picks a floor in the lift's bottom sheet (taps it this many times) and confirms it. */
    private fun pickFloor(floor: String, taps: Int = 1) {
        // The floor sheet is read as the latest dialog, so pickFloor must be called straight after
        // the tap that opens it.
        val sheet = ShadowDialog.getLatestDialog()
        val list = sheet.findViewById<RecyclerView>(R.id.mRecyclerFloor)
        // Each tap selects or deselects the same floor: with taps = 2 the floor ends unselected,
        // which aFloorPickedThenUnpickedIsNotCalled relies on.
        repeat(taps) {
            // The list is laid out again before every tap, so each tap finds its row in a fresh
            // layout of the sheet.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1600)
            (0 until list.childCount).map { list.getChildAt(it) }
                    .first { it.findViewById<TextView>(R.id.mTvDoorName).text == floor }.performClick()
        }
        // Confirming closes the sheet and sends the choice; Screens.idle lets that work run before
        // the caller checks the screen.
        sheet.findViewById<Button>(R.id.mBtnSure).performClick()
        Screens.idle()
    }

    @Test
    fun callALiftToAFloorShowsTheOrderAndTheStatus() {
        // The lift is reached by its route, as the dashboard opens it.
        val lift = open("/elevator/system") as ElevatorRoomActivity
        val location = lift.findViewById<TextView>(R.id.mTvLocation)
        // Waits for both the location and the current floor, because the screen fills them from
        // the lift's data after it opens.
        Screens.waitFor("the lift") { location.text == "A座 1号电梯" && lift.findViewById<TextView>(R.id.mTvFloorName).text == "1" }

        // mIvUp opens the floor sheet for a call going up.
        lift.findViewById<ImageView>(R.id.mIvUp).performClick()
        pickFloor("3")
        val from = lift.findViewById<Button>(R.id.mBtnModifyFloor)
        // The departure floor shows on mBtnModifyFloor as two lines once the order is placed.
        Screens.waitFor("the order") { lift.findViewById<View>(R.id.mRLOrder).visibility == View.VISIBLE && from.text.toString() == "出发楼层\n3楼" }
        // single also proves that exactly one order was recorded.
        val order = StandIn.state.liftOrders.single()
        // The order keeps the picked floor and the direction value the up call sends.
        assertEquals("3" to "2", order.fromFloor to order.direction)
        Screens.waitFor("the lift coming up") { lift.findViewById<View>(R.id.mIvElevatorArrow).visibility == View.VISIBLE }
        // While an order is open, the up button stays disabled.
        assertFalse(lift.findViewById<View>(R.id.mIvUp).isEnabled)

        // The screen drops clicks made within 600 ms of the previous one, so the test waits real
        // wall-clock time before tapping again.
        val clicked = System.currentTimeMillis()
        Screens.waitFor("the sure button's click delay") { System.currentTimeMillis() - clicked > 600 }
        lift.findViewById<Button>(R.id.mBtnToFloor).performClick()
        // The destination floor is picked on the same sheet and updates the existing order, not a
        // new one.
        pickFloor("6")
        Screens.waitFor("the floor to go to") { lift.findViewById<Button>(R.id.mBtnToFloor).text.toString() == "到达楼层\n6楼" }
        // The order list still holds a single order, now with its destination floor.
        assertEquals("6", StandIn.state.liftOrders.single().toFloor)
    }

    @Test
    fun aFloorPickedThenUnpickedIsNotCalled() {
        val lift = open("/elevator/system") as ElevatorRoomActivity
        Screens.waitFor("the lift") { lift.findViewById<TextView>(R.id.mTvLocation).text == "A座 1号电梯" }
        lift.findViewById<ImageView>(R.id.mIvUp).performClick()
        // Tapping the floor twice leaves nothing picked, so confirming is refused with the toast
        // checked next.
        pickFloor("3", taps = 2)
        assertEquals("请先选择楼层", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLiftOffLineShowsItsFaultAndTakesNoCall() {
        // The lift is set offline before the screen opens, so the screen reads that status when it
        // loads.
        StandIn.state.lifts.single().status = false
        val lift = open("/elevator/system")
        Screens.waitFor("the fault") { lift.findViewById<View>(R.id.mIvElevatorError).visibility == View.VISIBLE }
        assertFalse(lift.findViewById<View>(R.id.mIvUp).isEnabled)
        assertFalse(lift.findViewById<View>(R.id.mIvDown).isEnabled)
        // Neither call button is enabled, and no order has been recorded.
        assertEquals(0, StandIn.state.liftOrders.size)
    }

    /** The air conditioner's detail screen, opened as a row of the air-conditioning list opens it, with the device as the list answers it. */
    private fun airConditioner(id: String) = open("") {
        // The stored record is written with StandIn.gson and parsed with a plain Gson into a new
        // LightDevice, so the screen gets its own object and the later checks read the stored
        // record, not this copy.
        val device = Gson().fromJson(StandIn.gson.toJson(StandIn.state.hvacs.single { h -> h.positionId == id }), LightDevice::class.java)
        // A device with no node list opens the detail screen for that single air conditioner.
        AirConditionerDetailActivity.launch(it, device, null)
    } as AirConditionerDetailActivity

    /**
     * Idles after the click so the click's work has run before the test goes on.
     */
    private fun View.tap() { performClick(); Screens.idle() }

    /**
     * Collects the NumberPickers under view, depth first, in child order.
     */
    private fun pickers(view: View): List<NumberPicker> = when (view) {
        is NumberPicker -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pickers(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Chooses the timer picker's options as a person turns its wheels, and confirms. */
    private fun pickTimer(option1: Int, option2: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        // Destructuring takes the first two pickers found, and fails if the dialog holds fewer
        // than two.
        val (first, second) = pickers(dialog.window!!.decorView)
        first.value = option1
        // Setting value from code does not call the change listener, so the first wheel's listener
        // is called by hand, as a turn would call it; the second wheel is only set.
        shadowOf(first).onValueChangeListener.onValueChange(first, 0, option1)
        second.value = option2
        Screens.clickText(dialog.window!!.decorView, "确定")
    }

    @Test
    fun anAirConditionerIsSwitchedOnAndSetAndATimerAddedAndCancelled() {
        // The detail screen opens on the ac101 record, and hvac is that stored record, read again
        // in every wait.
        val ac = airConditioner("ac101")
        val hvac = StandIn.state.hvacs.single { it.positionId == "ac101" }
        // The power button asks for confirmation before it switches the unit.
        ac.findViewById<View>(R.id.mIvOpenOrClose).tap()
        Screens.clickText(ac.window.decorView, "确认")
        // isShown holds only when the progress dial and all its parents are visible, which happens
        // once the unit shows as on.
        Screens.waitFor("the power") { hvac.currentRunStatus == "1" && ac.findViewById<View>(R.id.mRoundProgressBar).isShown }

        ac.findViewById<View>(R.id.mIvHotModel).tap()
        Screens.waitFor("the mode") { hvac.currentModel == "8" }
        ac.findViewById<View>(R.id.mIvLowModel).tap()
        Screens.waitFor("the fan") { hvac.currentSpeed == "4" && ac.findViewById<TextView>(R.id.mTvFanModel).text == "低速" }
        ac.findViewById<View>(R.id.mFLAdd).tap()
        // Each mFLAdd tap raises the set temperature by one step, here to 27.
        Screens.waitFor("the temperature") { hvac.currentSettedTemperature == "27" }
        assertEquals("制热" to "27", ac.findViewById<TextView>(R.id.mTvConditionerModel).text to ac.findViewById<TextView>(R.id.mTvConditionerTem).text)

        ac.findViewById<View>(R.id.mIvOnTimeOpenOrClose).tap()
        // These wheel positions give the one-hour off timer checked on the next lines.
        pickTimer(1, 1)
        Screens.waitFor("the timer") { ac.findViewById<View>(R.id.mConstraintCloseTime).visibility == View.VISIBLE }
        assertEquals("1.0小时后关机", ac.findViewById<TextView>(R.id.mTvOnTimeState).text.toString())
        val set = System.currentTimeMillis()
        Screens.waitFor("the timer button's click delay") { System.currentTimeMillis() - set > 600 }
        ac.findViewById<View>(R.id.mIvOnTimeOpenOrClose).tap()
        // Both wheels at 0 cancel the timer: the stored timerHours is cleared and the timer row is
        // hidden.
        pickTimer(0, 0)
        Screens.waitFor("the timer cancelled") { hvac.timerHours == null && ac.findViewById<View>(R.id.mConstraintCloseTime).visibility == View.GONE }
    }

    @Test
    fun aBatchControlSwitchesOffTheAreasAirConditionersOnly() {
        // With no device and a selected floor node, the screen controls that area as a batch. The
        // floor's text shows in mTvControlFloor.
        val ac = open("") { AirConditionerDetailActivity.launch(it, null, arrayListOf(Node(id = "floor1", text = "一层", isSelect = true))) }
        assertEquals("一层", ac.findViewById<TextView>(R.id.mTvControlFloor).text.toString())
        // In batch mode this view switches the area off after confirmation, as the toast and state
        // check show.
        ac.findViewById<View>(R.id.mIvOnTimeOpenOrClose).tap()
        Screens.clickText(ac.window.decorView, "确认")
        Screens.waitFor("the area switched off") { ShadowToast.getTextOfLatestToast() == "关闭成功" }
        // Only the first-floor units ac101 and ac102 are switched off; ac201 on another floor
        // keeps its state.
        assertEquals(mapOf("ac101" to "0", "ac102" to "0", "ac201" to "1"), StandIn.state.hvacs.associate { it.positionId to it.currentRunStatus })
    }

    @Test
    fun aModelsDetailIsShownAndTheModelApplied() {
        val system = fromDashboard("智能空调") as HVACSystemActivity
        // The tab strip fills once the screen's data arrive. clickText throws until the tab's text
        // exists, so runCatching turns that failure into a condition that can be waited on.
        Screens.waitFor("the tabs") { runCatching { Screens.clickText(system.findViewById(R.id.mSlidingTab), "模式选择") }.isSuccess }
        // model() looks the row up again on every call, because the fragment and its rows can be
        // rebuilt between polls.
        fun model() = system.supportFragmentManager.fragments.filterIsInstance<HVACSModelSelectFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.mRecyclerModel)?.let(::rows)?.firstOrNull { textOf(it, "下班关机") != null }
        // later advances the looper clock on each poll, so the list's refresh can finish.
        Screens.waitFor("the first floor's models") { later(); model() != null }
        model()!!.performClick()
        // peekNextStartedActivity leaves the intent in place, so Screens.follow can still take it.
        Screens.waitFor("the model's detail") { shadowOf(system).peekNextStartedActivity() != null }
        val screen = Screens.follow(system) as ModelDetailActivity
        assertEquals("下班关机", screen.findViewById<TextView>(R.id.mTvModelTitle).text.toString())
        // single also proves the model holds exactly one event.
        val event = rows(screen.findViewById(R.id.mRecyclerModelEvent)).single()
        assertTrue(textOf(event, "下班关机") != null && textOf(event, "18:00") != null)
        val button = screen.findViewById<Button>(R.id.mBtnOperate)
        button.tap()
        // The operate button is disabled once the model has been applied.
        Screens.waitFor("the model applied") { !button.isEnabled }
        assertEquals("开启成功", ShadowToast.getTextOfLatestToast())
        // Applying the model changes the stored models' checkedState, keyed here by model id.
        assertEquals(mapOf("m1" to "0", "m2" to "1"), StandIn.state.hvacModels.associate { it.id to it.checkedState })
    }

    @Test
    fun aTemperatureAboveTheDialIsRefused() {
        // The stored temperature is set before opening, so the screen starts at 32, the value it
        // treats as its highest.
        StandIn.state.hvacs.single { it.positionId == "ac102" }.currentSettedTemperature = "32"
        val ac = airConditioner("ac102")
        ac.findViewById<View>(R.id.mFLAdd).tap()
        assertEquals("已到空调可设置最高温度", ShadowToast.getTextOfLatestToast())
        // The refused raise changes neither the record nor the shown temperature.
        assertEquals("32", StandIn.state.hvacs.single { it.positionId == "ac102" }.currentSettedTemperature)
        assertEquals("32", ac.findViewById<TextView>(R.id.mTvConditionerTem).text.toString())
    }

    /** Moves a slider as a person drags it: the value, then the listener's release. */
    private fun drag(bar: SeekBar, to: Int) {
        // Setting progress from code calls onProgressChanged with fromUser false. No touch
        // happens, so the release is called by hand to run the dialog's handling of the final
        // value.
        bar.progress = to
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
    }

    @Test
    fun anIrrigationZonesHumidityLimitAndTimeAreSet() {
        val room = fromDashboard("智能灌溉") as IrrigationRoomActivity
        // Same pattern as the air-conditioning tabs: the click is retried until the tab's text
        // exists.
        Screens.waitFor("the tabs") { runCatching { Screens.clickText(room.findViewById(R.id.mSlidingTab), "手动灌溉") }.isSuccess }
        // The manual page is the IrrigationFragment whose settings button is visible; other pages
        // of the same class have it hidden.
        val manual = { room.supportFragmentManager.fragments.filterIsInstance<IrrigationFragment>()
                .firstOrNull { it.view?.findViewById<View>(R.id.mIvSetting)?.visibility == View.VISIBLE } }
        Screens.waitFor("the manual page") { manual() != null }
        val page = manual()!!.requireView()
        val water = page.findViewById<WaveView>(R.id.mWaveView)
        // The wave view's text and level come from the zone's sensor readings once they load.
        Screens.waitFor("the zone's sensors") { water.valueText == "300" }
        assertEquals(50, water.level)

        page.findViewById<View>(R.id.mIvSetting).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val label = dialog.findViewById<TextView>(R.id.mTvProgress)
        assertEquals("43%", label.text.toString())
        // Dragging below the floor is pulled back to the lowest allowed limit when the slider is
        // released.
        drag(dialog.findViewById(R.id.mSeekBar), 20)
        assertEquals("the limit can't go below the wettest soil's 42.3%", "43%", label.text.toString())
        drag(dialog.findViewById(R.id.mSeekBar), 70)
        assertEquals("70%", label.text.toString())
        dialog.findViewById<View>(R.id.mBtnSure).performClick()
        // The dialog closes only after the limit has been sent and accepted.
        Screens.waitFor("the humidity limit set") { !dialog.isShowing }
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
        assertEquals(70, StandIn.state.irrigationZones.single().humidityLimit)

        // The settings button has the same 600 ms click delay, so real time must pass before it is
        // tapped again.
        val set = System.currentTimeMillis()
        Screens.waitFor("the settings button's click delay") { System.currentTimeMillis() - set > 600 }
        page.findViewById<View>(R.id.mIvSetting).performClick()
        // The label itself takes no click, so the walk goes up its parents to the first one with a
        // click listener. The walk stops when a parent is not a View, and first throws if none is
        // clickable.
        generateSequence(textOf(dialog.window!!.decorView, "灌溉时间")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // The same dialog switches to time mode and reuses its label and slider.
        assertEquals("时间(分钟)", dialog.findViewById<TextView>(R.id.mTvType).text.toString())
        drag(dialog.findViewById(R.id.mSeekBar), 50)
        // Slider progress 50 shows as 15 minutes, the value then stored for the zone.
        assertEquals("15分钟", label.text.toString())
        dialog.findViewById<View>(R.id.mBtnSure).performClick()
        Screens.waitFor("the time set") { !dialog.isShowing }
        assertEquals(15, StandIn.state.irrigationZones.single().minutes)
    }

    /**
     * Reads the stored switchState of the socket whose pointDeviceId is id, and throws if there is
     * none.
     */
    private fun socket(id: String) = StandIn.state.sockets.first { it.get("pointDeviceId").asString == id }.get("switchState").asString

    @Test
    fun aSocketIsSwitchedAFloorClosedAndTheUsersSocketGroupSwitchedAndDeleted() {
        val room = fromDashboard("智能插座") as SocketRoomActivity
        // Rows are searched across every SocketFragment page, because each tab keeps its own list.
        val sockets = { Screens.fragments(room).filterIsInstance<SocketFragment>().mapNotNull { it.view?.findViewById<RecyclerView>(R.id.mRecyclerLight) }
                .flatMap(::rows).firstOrNull { textOf(it, "会议室插座") != null } }
        Screens.waitFor("the meeting room's sockets") { sockets() != null }
        assertEquals("off", sockets()!!.findViewById<TextView>(R.id.mTvLightOpenOrClose).text.toString())
        // The row's state icon asks for confirmation, then sends the switch command.
        sockets()!!.findViewById<View>(R.id.mIvLightState).performClick()
        Screens.clickText(room.window.decorView, "确认")
        Screens.waitFor("the socket switched on") { StandIn.state.sockets.first { it.get("pointDeviceId").asString == "sk1" }.get("switchState").asString == "1" }
        Screens.waitFor("the row shows on") { sockets()!!.findViewById<TextView>(R.id.mTvLightOpenOrClose).text.toString() == "on" }
        assertEquals("下发成功", ShadowToast.getTextOfLatestToast())

        // The control tab's mBtnCloseRoom switches off every socket of the current floor after
        // confirmation.
        room.supportFragmentManager.fragments.filterIsInstance<SocketControlFragment>().first().requireView().findViewById<View>(R.id.mBtnCloseRoom).performClick()
        Screens.clickText(room.window.decorView, "确认")
        // sk1, sk2 and sk3 are the first floor's sockets, all switched off by the close.
        Screens.waitFor("the first floor's sockets off") { listOf("sk1", "sk2", "sk3").all { socket(it) == "0" } }

        Screens.clickText(room.findViewById(R.id.mSlidingTab), "我的分组")
        val page = { room.supportFragmentManager.fragments.filterIsInstance<SocketArrayRoomFragment>().firstOrNull()?.view }
        val groups = { page()?.findViewById<RecyclerView>(R.id.mRecyclerLight) }
        fun group() = rows(groups()!!).firstOrNull { textOf(it, "会议室全部") != null }
        // The list counts as listed only once its refresh has finished, so a command's own refresh
        // is not skipped.
        fun listed() = settled(page()!!.findViewById(R.id.mSmartRefreshLight))
        Screens.waitFor("the groups") { (groups()?.adapter?.itemCount ?: 0) > 0 && listed() }
        // Only groups whose userId is "2" are expected in the list, one row per group.
        val mine = StandIn.state.socketGroups.filter { it.get("userId").asString == "2" }
        assertEquals(mine.size, groups()!!.adapter!!.itemCount)
        // Setting isChecked from code fires the switch's change listener, which asks for
        // confirmation like a tap would.
        group()!!.findViewById<CompoundButton>(R.id.mSwitchAll).isChecked = true
        Screens.clickText(room.window.decorView, "确认")
        Screens.waitFor("the group switched on") { socket("sk1") == "1" && socket("sk2") == "1" }
        // sk3 is on the floor but not in the group, so it stays off.
        assertEquals("outside the group", "0", socket("sk3"))
        Screens.waitFor("the group shows on") { listed() && group()!!.findViewById<CompoundButton>(R.id.mSwitchAll).isChecked }

        delete(group()!!)
        Screens.waitFor("the group deleted") { StandIn.state.socketGroups.none { it.get("userId").asString == "2" } }
        // Once the last group is gone, the page shows the status_empty text.
        Screens.waitFor("no group shown") { listed() && textOf(page()!!, room.getString(R.string.status_empty))?.isShown == true }
    }

    @Test
    fun theSystemsScreensShowTheirPagesAgainAfterARotation() {
        // each screen with its last tab's page made, then rebuilt with its pages as on a rotation: it opens on its first tab
        for ((item, last, first) in listOf(Triple("智能空调", HVACSModelSelectFragment::class.java, HVACSControlFragment::class.java),
                Triple("智能插座", SocketModelSelectFragment::class.java, SocketControlFragment::class.java),
                Triple("智能灌溉", IrrigationFragment::class.java, IrrigationFragment::class.java))) {
            // Each system screen is reached from the dashboard by its menu item.
            val screen = fromDashboard(item) as FragmentActivity
            // Advances the clock, then checks for a fragment of that class that is resumed and has
            // a view.
            fun FragmentActivity.shows(page: Class<*>) = later().let { supportFragmentManager.fragments.any { page.isInstance(it) && it.isResumed && it.view != null } }
            // Elvis binds tighter than the comparison, so a missing adapter counts as zero pages.
            Screens.waitFor("the tabs of $item") { screen.findViewById<ViewPager2>(R.id.mViewPagerLight).adapter?.itemCount ?: 0 > 1 }
            // Jumps straight to the last page, which makes that page's fragment.
            screen.findViewById<ViewPager2>(R.id.mViewPagerLight).currentItem = screen.findViewById<ViewPager2>(R.id.mViewPagerLight).adapter!!.itemCount - 1
            Screens.waitFor("the last tab of $item") { screen.shows(last) }
            // recreate destroys and rebuilds the activity as a configuration change does,
            // returning the new instance.
            val again = opened.last().recreate().get() as FragmentActivity
            Screens.waitFor("$item again") { again.shows(first) }
        }
    }

    @Test
    fun aGroupOfAirConditionersIsSwitchedOffAtOnceAnotherMadeAndTheFirstDeleted() {
        val system = fromDashboard("智能空调") as HVACSystemActivity
        Screens.waitFor("the tabs") { runCatching { Screens.clickText(system.findViewById(R.id.mSlidingTab), "我的分组") }.isSuccess }
        // group() finds a group row by name, defaulting to the first floor's group, and gives null
        // while the page or row is missing.
        fun group(name: String = "一层全部") = system.supportFragmentManager.fragments.filterIsInstance<HVACSArrayRoomFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.mRecyclerLight)?.let(::rows)?.firstOrNull { textOf(it, name) != null }
        // page throws if the group fragment is not there, so it is used only after group() has
        // found a row.
        val page = { system.supportFragmentManager.fragments.filterIsInstance<HVACSArrayRoomFragment>().first().requireView() }
        // the switch's command refreshes the list again only once the list's own refresh is over
        fun listed() = settled(page().findViewById(R.id.mSmartRefreshLight))
        Screens.waitFor("the user's group") { group() != null && listed() }
        val switch = group()!!.findViewById<CompoundButton>(R.id.mSwitchAll)
        // The group's switch shows on while any of its units is on.
        assertTrue("one of the group's air conditioners is on", switch.isChecked)
        // Turning the switch off from code fires its listener, which asks for confirmation.
        switch.isChecked = false
        Screens.clickText(system.window.decorView, "确认")
        // The group's members are read from the single stored group's positionIds.
        val members = StandIn.state.hvacGroups.single().getAsJsonArray("positionIds").map { it.asString }
        Screens.waitFor("the group switched off") { StandIn.state.hvacs.filter { it.positionId in members }.all { it.currentRunStatus == "0" } }
        assertEquals("outside the group", "1", StandIn.state.hvacs.first { it.positionId == "ac201" }.currentRunStatus)
        Screens.waitFor("the group shows off") { listed() && group()?.findViewById<CompoundButton>(R.id.mSwitchAll)?.isChecked == false }

        // another group, of the air conditioner picked on the picker
        page().findViewById<View>(R.id.mRLAddArray).performClick()
        // mRLAddArray starts the group editor, reached through Screens.follow.
        val array = Screens.follow(system) as LightArrayActivity
        array.findViewById<EditText>(R.id.mEtArrayName).setText("会议室")
        array.findViewById<View>(R.id.mFLAdd).performClick()
        // mFLAdd starts the device picker for a result, and that request is taken from the
        // editor's shadow.
        val pick = shadowOf(array).nextStartedActivityForResult
        // The picker is started separately with the same intent, because Robolectric does not run
        // a started activity by itself.
        val picker = Screens.start(HVACDeviceSelectActivity::class.java, pick.intent)
        fun meeting() = picker.supportFragmentManager.fragments.filterIsInstance<HVACFragment>().mapNotNull { it.view?.findViewById<RecyclerView>(R.id.mRecyclerLight) }
                .flatMap(::rows).firstOrNull { textOf(it, "A座101会议室空调") != null }
        // later advances the clock so the picker's floor list can load.
        Screens.waitFor("the first floor's air conditioners") { later(); meeting() != null }
        assertEquals("在线", meeting()!!.findViewById<TextView>(R.id.mTvLightState).text.toString())
        // mFLLightCollect selects the row's air conditioner in the picker.
        meeting()!!.findViewById<View>(R.id.mFLLightCollect).performClick()
        // The picker's confirm button sets its result code and intent, which are handed back to
        // the editor next.
        picker.findViewById<View>(R.id.mBtnCloseRoom).performClick()
        // receiveResult delivers the picker's result to the editor as onActivityResult would.
        shadowOf(array).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        array.findViewById<View>(R.id.mBtnSure).performClick()
        Screens.waitFor("the group made") { StandIn.state.hvacGroups.any { it.get("groupName").asString == "会议室" } }
        // The new group holds only the air conditioner picked.
        assertEquals(listOf("ac101"), StandIn.state.hvacGroups.first { it.get("groupName").asString == "会议室" }.getAsJsonArray("positionIds").map { it.asString })
        Screens.waitFor("the group listed") { listed() && group("会议室") != null }

        // group() with its default name finds the first group, stored as hg1, and deletes it.
        delete(group()!!)
        Screens.waitFor("the first group deleted") { StandIn.state.hvacGroups.none { it.get("groupId").asString == "hg1" } }
        // The list must show the new group and no longer show the first one.
        Screens.waitFor("only the new group listed") { listed() && group() == null && group("会议室") != null }
    }

    @Test
    fun aFloorClosedFromTheControlTabIsShownOffInItsList() {
        val system = fromDashboard("智能空调") as HVACSystemActivity
        Screens.waitFor("the tabs") { runCatching { Screens.clickText(system.findViewById(R.id.mSlidingTab), "空调控制") }.isSuccess }
        // Selects the first floor in the drop-down, which loads that floor's list.
        Screens.clickText(system.findViewById(R.id.mDropView), "一层")
        val control = system.supportFragmentManager.fragments.filterIsInstance<HVACSControlFragment>().first()
        // Takes the view of the last HVACFragment that has one among Screens.fragments.
        val floor = { Screens.fragments(system).filterIsInstance<HVACFragment>().mapNotNull { it.view }.last() }
        fun office() = rows(floor().findViewById(R.id.mRecyclerLight)).firstOrNull { textOf(it, "A座102办公室空调") != null }
                ?.findViewById<TextView>(R.id.mTvLightOpenOrClose)?.text?.toString()
        // The list's own refresh must be over before reading the row, as settled checks.
        Screens.waitFor("A座102 shown on") { settled(floor().findViewById(R.id.mSmartRefresh)) && office() == "on" }
        // The control tab's mLLClose switches off the selected floor after confirmation.
        control.requireView().findViewById<View>(R.id.mLLClose).performClick()
        Screens.clickText(system.window.decorView, "确认")
        Screens.waitFor("the first floor closed") { StandIn.state.hvacs.first { it.positionId == "ac102" }.currentRunStatus == "0" }
        // ac201 is on another floor, so it stays on.
        assertEquals("another floor", "1", StandIn.state.hvacs.first { it.positionId == "ac201" }.currentRunStatus)
        // the list is not pulled: the close's own message refreshes it
        Screens.waitFor("A座102 shown off") { later(); office() == "off" }
    }
}

/*
 * Runs the canteen's screens end to end against BackEnd, which is restarted around every test. The
 * tests cover browsing a restaurant, its menu and dishes, filling and settling a cart, booking
 * tomorrow's menu, rating dishes, liking and collecting a restaurant, and managing dish types and
 * dishes. canteen() logs in and opens the dish list. add, tomorrow and settle drive the cart, the
 * day tabs and the pay sheet. until runs the main looper with its clock moving while the back end
 * answers on other threads, and rows forces a list to lay out so its row views can be searched.
 * Results are read from StandIn.state and from the screens opened.
 */
package com.quanebex.clpc.MVP.diningRoom

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.flyco.tablayout.CommonTabLayout
import com.quanebex.baselib.widget.shopButton.AnimShopButton
import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.diningRoom.activity.AddDishActivity
import com.quanebex.clpc.MVP.diningRoom.activity.CreateDishTypeActivity
import com.quanebex.clpc.MVP.diningRoom.activity.DiningDetailActivity
import com.quanebex.clpc.MVP.diningRoom.activity.DiningManageActivity
import com.quanebex.clpc.MVP.diningRoom.activity.DiningListActivity
import com.quanebex.clpc.MVP.diningRoom.activity.DiningRoomActivity
import com.quanebex.clpc.MVP.diningRoom.activity.DinnerTypeActivity
import com.quanebex.clpc.MVP.diningRoom.activity.MultiEvaluateActivity
import com.quanebex.clpc.MVP.diningRoom.activity.RestaurantDetailsActivity
import com.quanebex.clpc.MVP.diningRoom.activity.SingleEvaluateActivity
import com.quanebex.clpc.MVP.diningRoom.adapter.PagerFragmentAdapter
import com.quanebex.clpc.MVP.main.activity.MainActivity
import com.quanebex.clpc.MVP.main.activity.MyCollectActivity
import com.quanebex.clpc.MVP.pay.activity.MyOrderActivity
import com.quanebex.clpc.R
import com.quanebex.clpc.Screens
import com.quanebex.standin.Payment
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

import java.io.File
import java.time.Duration

/** The canteen's jobs, from a seeded user's login and the home grid's restaurant entry. */
@RunWith(RobolectricTestRunner::class)
class CanteenTest {
    @Before
    fun startBackEnd() = BackEnd.start()

    @After
    fun stopBackEnd() = BackEnd.stop()

    /** Logs in and opens the canteen from the home grid; it shows the first restaurant's dishes. */
    private fun canteen(user: String = "13800000001", password: String = "abc123"): DiningRoomActivity {
        val main = Screens.logIn(user, password) as MainActivity
        val grid = main.findViewById<RecyclerView>(R.id.mHomeFragmentRecycler)
        // The home grid fills from the back end, so it may still be empty right after login.
        until("the grid") { grid.adapter!!.itemCount > 0 }
        // The restaurant entry is found by its label, not by its position in the grid.
        rows(grid).first { it.findViewById<TextView>(R.id.mTVOperate).text == "餐厅" }.findViewById<View>(R.id.mConstraintOperate).performClick()
        val room = Screens.follow(main) as DiningRoomActivity
        val dishes = room.findViewById<RecyclerView>(R.id.mRecyclerRoom).adapter as PagerFragmentAdapter
        // Both the three dishes of today's menu and bookInfo must have arrived before any test
        // goes on.
        until("the dishes and the booking state") { dishes.itemCount == 3 && dishes.bookInfo != null }
        return room
    }

    /** Runs the main looper with its clock going on (refresh layouts start loading after a delay) until the condition holds. */
    private fun until(what: String, condition: () -> Boolean) {
        // The loop runs at most 1500 rounds, giving the looper 75 seconds of clock and the other
        // threads at least 15 seconds of real time.
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Taps as a person would: not within the debounce time (clickWithTrigger, on System.currentTimeMillis) of the last tap. */
    private fun tap(view: View) {
        // Moves both the looper clock and real time on by 600 ms, so the gap since the last tap
        // holds on whichever clock is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        Thread.sleep(600)
        view.performClick()
    }

    /**
     * Measuring at exactly 1080 x 4000 and laying out makes the RecyclerView create the row views
     * that fit in 4000 px, and those become all its children. Rows beyond that height are not
     * returned.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Takes the first laid-out row whose dish name matches exactly, and throws if the dish is not
     * among those rows.
     */
    private fun dishRow(room: Activity, name: String) = rows(room.findViewById(R.id.mRecyclerRoom)).first { it.findViewById<TextView>(R.id.mTVDishName).text == name }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Reads the total number of portions that the cart bar shows.
     */
    private fun DiningRoomActivity.cartCount() = text(findViewById(R.id.mConstraintOperate), R.id.mTVDishCount)

    /** Adds a dish with its add button, and waits for the cart to hold that many portions. */
    private fun DiningRoomActivity.add(name: String, portions: Int) {
        // One tap adds one portion, and portions is the expected total in the cart afterwards, not
        // the number added. After add("宫保鸡丁", 1), add("红烧肉", 2) taps once more and waits for 2.
        tap(dishRow(this, name).findViewById<View>(R.id.mConstraint1))
        until("$portions in the cart") { cartCount() == "$portions" }
    }

    /** Switches to tomorrow's menu and waits for its dishes and booking rule (the screen's requests share one map). */
    private fun tomorrow(room: DiningRoomActivity) {
        val dishes = room.findViewById<RecyclerView>(R.id.mRecyclerRoom).adapter as PagerFragmentAdapter
        // The current list object is remembered for the wait below. Child 0 of the CommonTabLayout
        // holds the tabs, and its child 1 is the second one, tomorrow's menu.
        val today = dishes.dishs
        ((room.findViewById<CommonTabLayout>(R.id.mCommonLayout).getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        // !== compares identity, so a reload counts even if tomorrow's dishes equal today's. The
        // tomorrow hint must also have been updated.
        until("tomorrow's menu") { dishes.dishs !== today && text(room.window.decorView, R.id.mTvTomorrowHint).startsWith("菜品预约时间") }
        assertTrue(room.findViewById<TextView>(R.id.mBtnDishRoomOperate).text.startsWith("去预约"))
    }

    @Test
    fun theCanteenListsTheRestaurantItsMenuByTypeAndADish() {
        val room = canteen()
        assertEquals("一号食堂", StandIn.state.restaurants.first().get("name").asString)
        assertEquals("￥12.5", text(dishRow(room, "宫保鸡丁"), R.id.mTVDishPrice))
        room.findViewById<View>(R.id.mLLDish).performClick()
        val menu = Screens.follow(room) as DinnerTypeActivity
        val types = menu.findViewById<RecyclerView>(R.id.mRecyclerDishType)
        until("the dish types") { types.adapter?.itemCount == 3 }
        assertEquals(listOf("热菜", "主食", "全部"), rows(types).map { text(it, R.id.mTVDishType) })
        // The menu's dish list must reach two items without any type being tapped.
        until("the hot dishes") { menu.findViewById<RecyclerView>(R.id.mRecyclerDish).adapter?.itemCount == 2 }
        // The seat figures are read from the room screen behind the menu, once its request has
        // returned.
        until("the seat counts") { text(room.window.decorView, R.id.mTVMorePosition) == "120" }
        assertEquals("0", text(room.window.decorView, R.id.mTVPerson))
        room.findViewById<View>(R.id.mIvRestaurantVideo).performClick()
        val videos = Screens.follow(room).findViewById<RecyclerView>(R.id.mRecyclerIntegralDetail)
        until("the restaurant's videos") { videos.adapter?.itemCount == 2 }
        // ViewPager2 keeps its pages in a RecyclerView as its first child, so the ads are that
        // list's rows.
        val ads = room.findViewById<com.youth.banner.Banner<*, *>>(R.id.mBanner).viewPager2.getChildAt(0) as RecyclerView
        until("the banner's ads") { rows(ads).isNotEmpty() }
        rows(ads).first().performClick()
        val page = Screens.follow(room) as RestaurantDetailsActivity
        val recommended = page.findViewById<ViewGroup>(R.id.mLLRecomandDish)
        until("the recommended dishes") { recommended.childCount > 0 }
        recommended.getChildAt(0).findViewById<View>(R.id.mIVDish).performClick()
        val dish = Screens.follow(page)
        // The opened dish screen must name the same dish as the recommended tile that was tapped.
        until("the recommended dish") { text(dish.window.decorView, R.id.mTVDishName) == text(recommended.getChildAt(0), R.id.mTvNAME) }
    }

    @Test
    fun theCartSumsWhatWasAddedAndOrderingItLeavesAnUnpaidOrderInMyOrders() {
        val room = canteen("13800000002", "xyz789")
        val settle = room.findViewById<TextView>(R.id.mBtnDishRoomOperate)
        tap(settle) // an empty cart: the code opens no pay sheet
        Screens.idle()
        assertTrue(ShadowDialog.getShownDialogs().none { it is CommonDialog })
        room.add("宫保鸡丁", 1)
        room.add("红烧肉", 2)
        // The sum 12.5 + 15 = 27.5 covers one 宫保鸡丁 and one 红烧肉, and the ￥15 left later confirms
        // the second price.
        assertEquals("￥27.5", text(room.findViewById(R.id.mConstraintOperate), R.id.mTvShopSum))
        room.findViewById<View>(R.id.mConstraintOperate).performClick()
        val panel = room.findViewById<ViewGroup>(R.id.mLLShopCar)
        until("the cart panel") { panel.childCount == 2 }
        // The panel has one row per dish, so the 宫保鸡丁 row is picked by name from its two children.
        val kungPao = (0 until panel.childCount).map { panel.getChildAt(it) }.first { text(it, R.id.mTVDishName) == "宫保鸡丁" }
        val button = kungPao.findViewById<AnimShopButton>(R.id.mAnimShopBtn)
        val now = SystemClock.uptimeMillis()
        // A lone ACTION_UP at (1, 1) on that row's counter takes one portion off, as the wait
        // below expects: 2 portions become 1.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        until("one left") { room.cartCount() == "1" }
        // The sum is 27.5 − 12.5 = 15 once 宫保鸡丁 is gone.
        assertEquals("￥15", text(room.findViewById(R.id.mConstraintOperate), R.id.mTvShopSum))
        // The back end's cart follows the screen: only d2 is left.
        assertEquals(listOf("d2"), StandIn.state.carts.map { it.get("dishesId").asString })

        settle(room)
        // Settling ends by starting MyOrderActivity, and only its class name is checked before the
        // order is read.
        until("my orders") { shadowOf(room).peekNextStartedActivity()?.component?.className == MyOrderActivity::class.java.name }
        val order = StandIn.state.orders.single()
        // appointment is "0" here, against the "1" of the booking for tomorrow in the last test.
        assertEquals(listOf("1", "0", 15.0), listOf(order.get("status").asString, order.get("appointment").asString, order.get("orderMoney").asDouble))
        assertTrue(StandIn.state.carts.isEmpty())
        val list = (Screens.follow(room) as MyOrderActivity).findViewById<RecyclerView>(R.id.mRecyclerOrder)
        // The new order must also be listed on the my-orders screen that opened.
        until("the unpaid order in my orders") { list.adapter?.itemCount == 1 }
    }

    @Test
    fun aDishAlreadyInTheCartOpensWithItsCounter() {
        val room = canteen()
        room.add("宫保鸡丁", 1)
        dishRow(room, "宫保鸡丁").performClick()
        val detail = Screens.follow(room) as DiningDetailActivity
        // The counter shows because the dish is already in the cart, and the join button is hidden
        // in its place.
        until("the cart's counter") { detail.findViewById<View>(R.id.mAnimShopBtn).visibility == View.VISIBLE }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.mBtnJoinShoppingCar).visibility)
    }

    /** Settles today's cart: the pay sheet with the stand-in's pay ways, the wallet, and liuyang's pay password. */
    private fun settle(room: DiningRoomActivity) {
        // This taps the same settle button as in the cart test, but now with portions in the cart,
        // so the pay sheet is expected to open.
        tap(room.findViewById(R.id.mBtnDishRoomOperate))
        // The pay sheet counts as ready only once it shows the wallet option, which comes with the
        // pay ways from the back end.
        until("the pay sheet with the pay ways") { ShadowDialog.getShownDialogs().any { it is CommonDialog } && shows(ShadowDialog.getLatestDialog().window!!.decorView, "钱包支付") }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mBtnPay).performClick()
        // The number keyboard appears after the pay button is pressed. The six password digits are
        // then clicked one key at a time.
        until("the password page") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.number_keyboard)?.isShown == true }
        "123456".forEach { Screens.clickText(ShadowDialog.getLatestDialog().findViewById(R.id.number_keyboard), it.toString()) }
    }

    /**
     * Looks for the exact text on any TextView in the subtree, whether shown or not.
     */
    private fun shows(view: View, text: String): Boolean = view is TextView && view.text.toString() == text ||
            view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) }

    @Test
    fun aBookingForTomorrowShowsInMyOrdersAndCanBeCancelled() {
        val room = canteen()
        tomorrow(room)
        room.add("米饭", 1)
        // With tomorrow's menu on, this button books instead of opening the pay sheet, and the
        // order is stored at once.
        tap(room.findViewById<View>(R.id.mBtnDishRoomOperate))
        until("the booking") { StandIn.state.orders.size == 1 }
        val order = StandIn.state.orders.first()
        // One portion of 米饭 costs 1.5.
        assertEquals(1.5, order.get("orderMoney").asDouble, 0.001)
        assertTrue(StandIn.state.carts.isEmpty())

        room.findViewById<View>(R.id.mLLOrder2).performClick()
        val orders = Screens.follow(room) as MyOrderActivity
        val list = orders.findViewById<RecyclerView>(R.id.mRecyclerOrder)
        until("my orders") { list.adapter?.itemCount == 1 }
        val row = rows(list).first()
        // A booking is listed as "已预订". Its row button then cancels it after the "是" confirmation.
        assertEquals("已预订", text(row, R.id.mTVPayTime))
        tap(row.findViewById<View>(R.id.mFLDelOrCancel))
        Screens.clickText(orders.window.decorView, "是")
        // order is the JsonObject taken from StandIn.state above, so the wait sees status "4" only
        // if the back end changes that same object.
        until("cancelled") { order.get("status").asString == "4" }
    }

    /** Answers the picker that the screen opened with a small photo, as Matisse returns it. */
    private fun pickPhoto(activity: Activity) {
        // An 8 x 8 JPEG in the cache directory is returned as the picked file.
        val file = File(activity.cacheDir, "dish.jpg")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The picker may be started late, so the test waits for any startActivityForResult before
        // answering it.
        until("the picker") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // nextStartedActivityForResult removes the request, and its intent tells the screen which
        // request the answer belongs to.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun aRatingWithAPhotoShowsInTheDishsRatingsAndAPaidOrderIsRatedDishByDish() {
        val room = canteen("13800000002", "xyz789")
        dishRow(room, "红烧肉").performClick()
        val detail = Screens.follow(room) as DiningDetailActivity
        val ratings = detail.findViewById<RecyclerView>(R.id.mRecyclerDishDetail)
        // The dish starts with one rating from the back end's records.
        until("the seeded rating") { ratings.adapter?.itemCount == 1 }
        detail.findViewById<View>(R.id.mConstraintEvaluate).performClick()
        val rate = Screens.follow(detail) as SingleEvaluateActivity
        rate.findViewById<View>(R.id.mIVPhoto).performClick()
        pickPhoto(rate)
        until("the photo") { rate.findViewById<ViewGroup>(R.id.mLLPhoto).childCount == 1 }
        rate.findViewById<EditText>(R.id.mEtInputEvaluate).setText("汤汁浓郁")
        rate.findViewById<View>(R.id.mBtnSubmit).performClick()
        until("rated") { rate.isFinishing }
        // The newest rating record belongs to d2, the dish 红烧肉, and carries the one photo.
        val rating = StandIn.state.ratings.last()
        assertEquals("d2", rating.get("dataId").asString)
        assertEquals(1, rating.getAsJsonArray("imageList").size())
        // The detail screen behind the rating screen lists the new rating once it reloads.
        until("the new rating") { ratings.adapter?.itemCount == 2 }

        // markPaid is called before settling, and the wait below expects the order's status to
        // become "0".
        Payment.markPaid()
        room.add("宫保鸡丁", 1)
        room.add("米饭", 2)
        settle(room)
        // singleOrNull keeps the wait going until exactly one order exists, then reads its status.
        until("paid") { StandIn.state.orders.singleOrNull()?.get("status")?.asString == "0" }
        room.findViewById<View>(R.id.mLLOrder2).performClick()
        val orders = opened(room, MyOrderActivity::class.java)
        val list = orders.findViewById<RecyclerView>(R.id.mRecyclerOrder)
        until("the paid order") { list.adapter?.itemCount == 1 }
        // For a paid order the row button opens the rating of all its dishes.
        tap(rows(list).first().findViewById(R.id.mFLDelOrCancel))
        val rateAll = Screens.follow(orders) as MultiEvaluateActivity
        val dishes = rows(rateAll.findViewById(R.id.mRecyclerEvaluate))
        // Every dish row gets a text, and only the first row gets a photo.
        dishes.forEach { it.findViewById<EditText>(R.id.mEtInputEvaluate).setText("好吃") }
        dishes.first().findViewById<View>(R.id.mIVPhoto).performClick()
        pickPhoto(rateAll)
        until("the photo") { rows(rateAll.findViewById(R.id.mRecyclerEvaluate)).first().findViewById<View>(R.id.mLLPhotoVideo).visibility == View.VISIBLE }
        rateAll.findViewById<View>(R.id.mBtnSubmit).performClick()
        until("the order rated") { rateAll.isFinishing }
        // The records are sorted by dish id because the two may be stored in either order: d1
        // (宫保鸡丁) with one photo, d3 (米饭) with none.
        assertEquals(listOf("d1" to 1, "d3" to 0), StandIn.state.ratings.takeLast(2).map { it.get("dataId").asString to it.getAsJsonArray("imageList").size() }.sortedBy { it.first })
    }

    @Test
    fun aLikeAndAFavouriteChangeTheCountsAndTheFavouritesList() {
        val room = canteen()
        // The banner's page list is found by walking the view tree level by level. Each level is
        // the children of the one before, the walk ends at an empty level, and the first
        // RecyclerView met is taken.
        room.findViewById<View>(R.id.mBanner).let { banner ->
            val pages = generateSequence(listOf(banner)) { level -> level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } } ?: emptyList() }.takeIf { it.isNotEmpty() } }
                    .flatten().filterIsInstance<RecyclerView>().first()
            until("the banner's ads") { rows(pages).isNotEmpty() }
            rows(pages).first().performClick()
        }
        val detail = Screens.follow(room) as RestaurantDetailsActivity
        // The like count must first show its starting figure of 1 before the like raises it to 2.
        until("the counts") { text(detail.window.decorView, R.id.mTVUpCount) == "1" }
        detail.findViewById<View>(R.id.mLLUp).performClick()
        until("liked") { text(detail.window.decorView, R.id.mTVUpCount) == "2" }
        detail.findViewById<View>(R.id.mLLCollect).performClick()
        until("collected") { text(detail.window.decorView, R.id.mTVCollectCount) == "1" }
        assertEquals(4, StandIn.state.canteenMarks.size)
        // This user has one favourite to begin with, as the next test shows, so collecting makes
        // two in the list.
        val list = Screens.start(MyCollectActivity::class.java).findViewById<RecyclerView>(R.id.mRecyclerIntegralDetail)
        until("my favourites") { list.adapter?.itemCount == 2 }
    }

    @Test
    fun myFavouritesListTheStoredFavouriteRestaurants() {
        val main = Screens.logIn("13800000001", "abc123") as MainActivity
        main.findViewById<androidx.fragment.app.FragmentTabHost>(R.id.mTabHost).currentTab = 3
        Screens.idle()
        main.findViewById<View>(R.id.mMVMyCollect).performClick()
        val list = Screens.follow(main).findViewById<RecyclerView>(R.id.mRecyclerIntegralDetail)
        // Waiting on the adapter alone is not enough: the list must also have a height and one
        // laid-out child before its row is read.
        until("my favourites, laid out under the title") { list.adapter?.itemCount == 1 && list.height > 0 && list.childCount == 1 }
        assertEquals("二号餐厅", text(rows(list).first(), R.id.mTvRestaurantName))
    }

    @Test
    fun aManagerAddsADishTypeAndADishThatShowOnTheMenu() {
        val room = canteen("13800000002", "xyz789")
        room.findViewById<View>(R.id.mLLMore).performClick()
        val apps = Screens.follow(room)
        apps.findViewById<View>(R.id.mLLManage).performClick()
        val manage = Screens.follow(apps) as DiningManageActivity
        val managed = manage.findViewById<RecyclerView>(R.id.mRecyclerDishType)
        until("the managed types") { managed.adapter?.itemCount == 3 }
        // Selecting 主食 in the managed types lists its dishes, 米饭 among them.
        rows(managed).first { text(it, R.id.mTVDishType) == "主食" }.findViewById<View>(R.id.mTVDishType).performClick()
        rows(manage.findViewById(R.id.mRecyclerDish)).first { it.findViewById<TextView>(R.id.mTVDishName)?.text == "米饭" }.performClick()
        val edit = Screens.follow(manage)
        // The edit screen is ready once the three dish types are laid out as choices.
        until("the dish's types") { edit.findViewById<ViewGroup>(R.id.mLLDishType).childCount == 3 }
        edit.findViewById<EditText>(R.id.mEditDishOldPrice).setText("2")
        Screens.clickText(edit.window.decorView, "提交")
        until("the dish edited") { edit.isFinishing }
        assertEquals(listOf("2", "t2", "主食"), StandIn.state.dishes.first { it.get("id").asString == "d3" }.let { d -> listOf("price", "dishesTypeId", "dishesTypeName").map { d.get(it).asString } })
        // Each quick add opens the add menu, picks one option from the dialog it shows and follows
        // to the screen that option opens.
        fun quickAdd(id: Int): Activity {
            manage.findViewById<View>(R.id.mBtnAdd).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
            return Screens.follow(manage)
        }
        val types = quickAdd(R.id.mTVAddDishType) as CreateDishTypeActivity
        until("the types") { types.findViewById<RecyclerView>(R.id.mRecyclerCreateDish).adapter!!.itemCount > 0 }
        // The type is saved through the field's editor action, not through a button.
        types.findViewById<EditText>(R.id.mEditCreateType).apply { setText("汤品"); onEditorAction(2) }
        until("the new type") { StandIn.state.dishTypes.any { it.get("name").asString == "汤品" } }

        val add = quickAdd(R.id.mTVAddDish) as AddDishActivity
        // The form is used only after its progress dialog is gone.
        until("the dish types") { !add.mProgressView!!.isShowing }
        add.findViewById<View>(R.id.mConstraintParent).performClick()
        // Confirming the type dialog straight away is expected to choose 汤品, the type just added,
        // as the next line checks.
        Screens.clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        assertEquals("汤品", text(add.window.decorView, R.id.mIVParentName))
        add.findViewById<EditText>(R.id.mEtDishName).setText("番茄蛋汤")
        add.findViewById<EditText>(R.id.mEtDishPrice).setText("6")
        add.findViewById<EditText>(R.id.mEtDishOldPrice).setText("5")
        add.findViewById<EditText>(R.id.mEtDishCount).setText("30")
        add.findViewById<View>(R.id.mIVPhoto).performClick()
        pickPhoto(add)
        until("the photo picked") { add.findViewById<View>(R.id.mFLImage).visibility == View.VISIBLE }
        // Submitting waits for the photo upload too: a file must be stored and the progress dialog
        // closed.
        until("the photo uploaded") { StandIn.state.files.isNotEmpty() && !add.mProgressView!!.isShowing }
        Screens.clickText(add.window.decorView, "提交")
        until("the dish saved") { add.isFinishing }

        room.findViewById<View>(R.id.mLLDish).performClick()
        val menu = Screens.follow(room) as DinnerTypeActivity
        val left = menu.findViewById<RecyclerView>(R.id.mRecyclerDishType)
        // There are now four types, with the new 汤品 first, and it alone holds the new soup.
        until("the menu") { left.adapter?.itemCount == 4 }
        assertEquals("汤品", text(rows(left).first(), R.id.mTVDishType))
        until("the soup") { menu.findViewById<RecyclerView>(R.id.mRecyclerDish).adapter?.itemCount == 1 }
    }

    /** The screen of that type that the activity opened, passing over others it opened before (the pay result). */
    private fun opened(activity: Activity, type: Class<out Activity>): Activity {
        var intent: Intent? = null
        until("${type.simpleName} opened") {
            // Started intents are taken off the queue one at a time, and those of another type are
            // discarded for good. ?: break ends the round when none is left, so the next round of
            // until looks again.
            while (intent == null) intent = (shadowOf(activity).nextStartedActivity ?: break).takeIf { it.component?.className == type.name }
            intent != null
        }
        return Screens.start(type, intent!!)
    }

    @Test
    fun todaysPaidOrderShowsAmongTheDinersAndABookingInTomorrowsList() {
        val room = canteen("13800000002", "xyz789")
        Payment.markPaid() // the bank takes the next payment
        room.add("宫保鸡丁", 1)
        settle(room)
        until("paid") { StandIn.state.orders.singleOrNull()?.get("status")?.asString == "0" }
        tap(room.findViewById(R.id.mConstraintDiningTime))
        val diners = opened(room, DiningListActivity::class.java)
        until("today's diners: the day's header and the one diner") { diners.findViewById<RecyclerView>(R.id.mRecyclerCommon).adapter?.itemCount == 2 }

        tomorrow(room)
        room.add("红烧肉", 1)
        tap(room.findViewById<View>(R.id.mBtnDishRoomOperate))
        val list = opened(room, DiningListActivity::class.java)
        // The booking is the one order with appointment "1", and it is stored under the account
        // that logged in.
        val booking = StandIn.state.orders.single { it.get("appointment").asString == "1" }
        assertEquals("liuyang", StandIn.state.users.first { it.id == booking.get("userId").asString }.userName)
        until("the booking list: the day's header and the one booking") { list.findViewById<RecyclerView>(R.id.mRecyclerCommon).adapter?.itemCount == 2 }
        // The booking list also shows the one dish of that booking.
        until("the dish count") { list.findViewById<RecyclerView>(R.id.mRecyclerBookDish).adapter?.itemCount == 1 }
    }
}

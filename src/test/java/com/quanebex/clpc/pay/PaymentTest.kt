/*
 * Exercises wallet, order-payment, top-up and password flows by logging in through Screens,
 * driving activities and dialogs under Robolectric, and checking both the screens and
 * StandIn.state. Most payments pass through a pay-sheet dialog: payWith waits for it to list a pay
 * way and taps pay, and password types six digits on the dialog's keyboard. opened drains the
 * application's queue of started activities until it finds a class, so each check consumes the
 * starts before it. unpaidOrder adds orders to StandIn.state.orders, and they are opened directly
 * through OrderDetailActivity's order extra. The assertions show wallet payments staying UNPAID
 * unless Payment.markPaid is called first.
 */
package com.quanebex.clpc.pay

import android.app.Activity
import android.app.Dialog
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.MVP.diningRoom.activity.SelectPersonPayActivity
import com.quanebex.clpc.MVP.main.activity.MainActivity
import com.quanebex.clpc.MVP.pay.activity.FastPayActivity
import com.quanebex.clpc.MVP.pay.activity.MyOrderActivity
import com.quanebex.clpc.MVP.pay.activity.OrderDetailActivity
import com.quanebex.clpc.MVP.pay.activity.PayResultActivity
import com.quanebex.clpc.MVP.pay.activity.SettingPasswordActivity
import com.quanebex.clpc.MVP.pay.adapter.MultiOrderAdapter
import com.quanebex.clpc.R
import com.quanebex.clpc.Screens
import com.quanebex.clpc.data.domain.Dish
import com.quanebex.clpc.data.domain.Order
import com.quanebex.standin.Payment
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager

import java.time.Duration

/** Payment and wallet jobs (19, 20, 26, 27, 42), from a seeded user's login. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    /**
     * Each test expects the payments list to start empty, as the single() calls below require.
     */
    @Before
    fun startBackEnd() = BackEnd.start()

    @After
    fun stopBackEnd() = BackEnd.stop()

    /**
     * A getter, so every read fetches StandIn.state anew rather than keeping one taken at
     * construction.
     */
    private val state get() = StandIn.state

    /** liuyang has a pay password and 56.00 in the wallet; zhangwei has no pay password. */
    private fun main(user: String = "13800000002", password: String = "xyz789") = Screens.logIn(user, password) as MainActivity

    /**
     * Selects tab index 3, idles, and waits until the wallet count contains a dot, meaning the
     * balance has loaded. Later clicks on wallet and setting views depend on this tab being shown.
     */
    private fun MainActivity.me(): MainActivity {
        findViewById<androidx.fragment.app.FragmentTabHost>(R.id.mTabHost).currentTab = 3
        Screens.idle()
        Screens.waitFor("the wallet") { findViewById<TextView>(R.id.mTVPurseCount).text.contains(".") }
        return this
    }

    /**
     * Clicks, idles the looper, and returns the activity, so a click can be passed straight to
     * Screens.follow.
     */
    private fun Activity.click(id: Int): Activity { findViewById<View>(id).performClick(); Screens.idle(); return this }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Returns the most recently created dialog, so successive calls may return a newer dialog
     * after one replaces another.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Unlike the home tests' shows(), this has no visibility check, so hidden text counts too.
     */
    private fun shows(view: View, text: String): Boolean = view is TextView && view.text.toString() == text ||
            view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) }

    /** Waits for the pay sheet with the stand-in's first pay way, and taps its pay button. */
    private fun payWith(way: String) {
        // Polls until the latest dialog is showing and has the pay way's text anywhere in its
        // window. The pay button is then looked up on that same latest dialog.
        Screens.waitFor("the pay ways") { dialog().isShowing && shows(dialog().window!!.decorView, way) }
        dialog().findViewById<Button>(R.id.mBtnPay).performClick()
        Screens.idle()
    }

    /** Types the 6-digit pay password on the dialog's keyboard, digit by digit. */
    private fun password(digits: String) = digits.forEach { Screens.clickText(dialog().findViewById(R.id.number_keyboard), it.toString()) }

    /** Whether the app has asked to open this screen since the last look (the queue is emptied up to it). */
    private fun opened(type: Class<*>): Boolean {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Takes started activities in order and discards those before the match. An empty queue
        // returns false, which waitFor then retries.
        while (true) {
            val next = app.nextStartedActivity ?: return false
            if (next.component?.className == type.name) return true
        }
    }

    /** An unpaid order of liuyang's, as the canteen's order records hold it. */
    private fun unpaidOrder(number: String, money: Double) = JsonObject().apply {
        // expire is 900,000 ms, that is 15 minutes, after creation, and nowTime equals createTime.
        val now = System.currentTimeMillis()
        addProperty("id", number); addProperty("orderNumber", number); addProperty("userId", "2")
        addProperty("restaurantId", "r1"); addProperty("orderMoney", money); addProperty("status", "1")
        addProperty("appointment", "0"); addProperty("type", 1); addProperty("createTime", now)
        addProperty("expire", now + 900_000); addProperty("nowTime", now)
        // The object itself is added to state.orders, so tests read status changes back from the
        // returned JsonObject.
        state.orders += this
    }

    /**
     * Converts the JsonObject to an Order with StandIn.gson and passes it in the order extra.
     */
    private fun openOrder(main: MainActivity, order: JsonObject) = Screens.start(OrderDetailActivity::class.java,
            Intent(main, OrderDetailActivity::class.java).putExtra("order", StandIn.gson.fromJson(order, Order::class.java)))

    @Test
    fun payingAnOrderWithTheWalletStaysUnpaidAndGoesToMyOrders() {
        val order = unpaidOrder("D1001", 18.5)
        val detail = openOrder(main().me(), order)
        Screens.clickText(detail.window.decorView, detail.getString(R.string.main_pay_money))
        payWith("钱包支付")
        Screens.waitFor("the password page") { dialog().findViewById<View>(R.id.number_keyboard)?.isShown == true }
        password("123456")
        Screens.waitFor("my orders") { opened(MyOrderActivity::class.java) }
        // The wallet payment is recorded once and stays UNPAID; the order's status stays "1" and
        // the balance stays 56.00.
        assertEquals("UNPAID", state.payments.single().status)
        assertEquals("1", order.get("status").asString)
        assertEquals("56.00", state.users.first { it.id == "2" }.walletMoney)
    }

    @Test
    fun anOrderTheTestMarksPaidShowsThePayResult() {
        val order = unpaidOrder("D1002", 18.5)
        // Marking D1002 paid first makes the flow succeed: the status becomes "0", the balance
        // drops from 56.00 to 56.00 - 18.50 = 37.50, and a wallet line of -18.5 is keyed by the
        // payment's sn.
        Payment.markPaid("D1002")
        val detail = openOrder(main().me(), order)
        Screens.clickText(detail.window.decorView, detail.getString(R.string.main_pay_money))
        payWith("钱包支付")
        password("123456")
        Screens.waitFor("the pay result") { opened(PayResultActivity::class.java) }
        assertEquals("0", order.get("status").asString)
        assertEquals("37.50", state.users.first { it.id == "2" }.walletMoney)
        assertEquals(-18.5, state.walletDetails.first { it.id == state.payments.single().sn }.consumeMoney, 0.001)
    }

    @Test
    fun aPendingOrderIsPaidFromMyOrdersPendingTab() {
        unpaidOrder("D1004", 18.5)
        val orders = Screens.start(MyOrderActivity::class.java, Intent(main(), MyOrderActivity::class.java))
        (orders.findViewById<ViewGroup>(R.id.mSlidingLayoutOrder).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        val list = orders.supportFragmentManager.fragments.first { it.arguments?.getInt("position") == 1 }.view!!.findViewById<RecyclerView>(R.id.mRecyclerOrder)
        // Measure specs of 0 mean UNSPECIFIED. The list is laid out 4000 px tall, and the function
        // returns the first row, or null while the list is empty.
        fun row(): View? { list.measure(0, 0); list.layout(0, 0, 1080, 4000); return list.getChildAt(0) }
        Screens.waitFor("the pending order and its countdown") { // the list's refresh and the countdown run on the looper's clock
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            row()?.let { shows(it, orders.getString(R.string.main_pay_money)) } == true
        }
        // This row button opens the pay sheet for the pending order.
        row()!!.findViewById<View>(R.id.mFLDelOrCancel).performClick()
        Screens.waitFor("the pay sheet's wallet") { SPStaticUtils.getBoolean("hasPayPS") } // before it, a wallet tap asks to open the wallet
        Screens.leaveAndReturn(orders) // the pay sheet is still there on return
        payWith("钱包支付")
        password("123456")
        Screens.waitFor("the payment") { state.payments.isNotEmpty() }
        assertEquals(listOf("D1004", "UNPAID"), state.payments.single().let { listOf(it.orderNumber, it.status) })
    }

    @Test
    fun aRecycledOrderRowShowsOnlyItsOwnDishes() {
        val app = RuntimeEnvironment.getApplication()
        // Builds orders with status "2" and the given dishes; the second order gets none.
        fun order(vararg dishes: Dish) = Order().apply { status = "2"; orderMoney = 18.5; dishesList = arrayListOf(*dishes) }
        val adapter = MultiOrderAdapter(app)
        adapter.setData(listOf(order(Dish("d1", "红烧肉", "0", null, null, 1, 18.5f, "1", "1", 18.5f, null)), order()))
        val row = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.onBindViewHolder(row, 0)
        assertEquals(1, row.mLLDish.childCount)
        // Rebinding the same holder to the order without dishes must leave no dish views from the
        // first order.
        adapter.onBindViewHolder(row, 1)
        assertEquals(0, row.mLLDish.childCount)
    }

    @Test
    fun quickPayReachesThePaySheetAndTheWalletPaymentStaysUnpaid() {
        val main = main().me()
        SPStaticUtils.put("restaurantId", "r1") // what the restaurant screen stores before its quick-pay button
        val fast = Screens.start(FastPayActivity::class.java, Intent(main, FastPayActivity::class.java))
        // Typing 12.5 must yield a payment with money "12.50", kind quick, and restaurant r1 from
        // the stored preference.
        fast.type(R.id.mEtPayNum, "12.5")
        fast.click(R.id.mBtnPay)
        payWith("钱包支付")
        password("654321")
        Screens.waitFor("the quick payment") { state.payments.isNotEmpty() }
        val payment = state.payments.single()
        assertEquals(listOf("quick", "12.50", "r1", "UNPAID"), listOf(payment.kind, payment.money, payment.restaurantId, payment.status))
        assertEquals("56.00", state.users.first { it.id == "2" }.walletMoney)
    }

    @Test
    fun theWalletShowsItsBalanceAndDetails() {
        val purse = Screens.follow(main().me().click(R.id.mLLPurse))
        // The balance animates upward, so each poll moves the clock 200 ms until the final 56.00
        // shows.
        Screens.waitFor("the balance, which counts up") {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            purse.findViewById<TextView>(R.id.tv_count).text.toString() == "56.00"
        }
        Screens.clickText(purse.window.decorView, "明细")
        val details = Screens.follow(purse)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the list's pull-to-refresh starts it
        val list = details.findViewById<RecyclerView>(R.id.mRecyclerIntegralDetail)
        // three lines of two months, each month under its header, laid out under the title
        Screens.waitFor("the details") { list.adapter!!.itemCount == 5 && list.height > 0 && list.childCount == 5 }
        // Only header rows have mTvPurseMonth. Two headers with distinct texts among five rows
        // mean two month groups.
        val months = (0 until 5).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.mTvPurseMonth)?.text?.toString() }
        assertEquals(2, months.toSet().size)
        assertEquals(2, months.size)
    }

    @Test
    fun aTopUpReachesItsPaySheetAndStaysUnpaid() {
        val purse = Screens.follow(main().me().click(R.id.mLLPurse))
        val recharge = Screens.follow(purse.click(R.id.mBtnRecharge))
        val grid = recharge.findViewById<RecyclerView>(R.id.mRecyclerRecharge)
        Screens.waitFor("the top-up amounts") { grid.adapter!!.itemCount == 3 }
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        // Picks the second of the three amounts by adapter position; the payment must record
        // 100.00 with paymentType "1".
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.mConstraintRecharge).performClick()
        recharge.click(R.id.mBtnRechargePay)
        payWith("支付宝支付") // the wallet is not offered for a top-up
        // The sheet closes once the Alipay payment is cancelled, leaving one UNPAID recharge and
        // the balance untouched.
        Screens.waitFor("the cancelled Alipay payment") { !dialog().isShowing }
        val payment = state.payments.single()
        assertEquals(listOf("recharge", "100.00", "1", "UNPAID"), listOf(payment.kind, payment.money, payment.paymentType, payment.status))
        assertEquals("56.00", state.users.first { it.id == "2" }.walletMoney)
    }

    @Test
    fun aPayPasswordIsSetChangedAndResetWithTheSmsCode() {
        // Uses the account without a pay password, so the wallet opens the set-password screen
        // first.
        val main = main("13800000001", "abc123").me()
        val zhang = state.users.first { it.id == "1" }
        val set = Screens.follow(main.click(R.id.mLLPurse)) // no pay password yet: the wallet asks for one
        set.type(R.id.edit_order_ps, "246810"); set.type(R.id.edit_confirm_order_ps, "246810")
        set.click(R.id.btn_setting_ps)
        // Each step waits for a changed stored value and for the screen to finish, comparing
        // against the value saved before the step.
        Screens.waitFor("the password set") { zhang.payPassword != null && set.isFinishing }
        val change = Screens.follow(Screens.follow(main.click(R.id.mMVSetting)).click(R.id.mMVOrderModify))
        // On the change screen the old password goes in edit_new_order_ps and the new one in the
        // other two fields.
        change.type(R.id.edit_new_order_ps, "246810"); change.type(R.id.edit_order_ps, "135790"); change.type(R.id.edit_confirm_order_ps, "135790")
        val first = zhang.payPassword
        change.click(R.id.btn_setting_ps)
        Screens.waitFor("the password changed") { zhang.payPassword != first && change.isFinishing }
        // Mode "3" opens the reset flow, which takes the phone number in edit_new_order_ps, an SMS
        // code, and the new password twice.
        SettingPasswordActivity.launch(main, "3") // as the pay sheet's "忘记密码" link opens it
        val reset = Screens.follow(main)
        reset.type(R.id.edit_new_order_ps, "13800000001")
        reset.click(R.id.btn_sign_in_get_verification)
        // button1 is the dialog's positive button and confirms sending the code.
        dialog().findViewById<Button>(android.R.id.button1).performClick()
        Screens.waitFor("the SMS code") { state.codes["13800000001"] != null }
        reset.type(R.id.edit_verification, state.codes["13800000001"]!!)
        reset.type(R.id.edit_order_ps, "112233"); reset.type(R.id.edit_confirm_order_ps, "112233")
        val second = zhang.payPassword
        reset.click(R.id.btn_setting_ps)
        Screens.waitFor("the password reset") { zhang.payPassword != second && reset.isFinishing }
        // The code must be removed from state.codes once it has been used.
        assertTrue(state.codes["13800000001"] == null)
    }

    @Test
    fun theLoginPasswordChangesAndFingerprintPayTurnsOn() {
        val app = RuntimeEnvironment.getApplication()
        // Fingerprint hardware, one enrolled fingerprint and a secure keyguard are all set up so
        // that the setting screen shows the fingerprint row.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(Context.FINGERPRINT_SERVICE)).apply { setIsHardwareDetected(true); setDefaultFingerprints(1) }
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsKeyguardSecure(true)
        val setting = Screens.follow(main().me().click(R.id.mMVSetting))
        assertTrue(setting.findViewById<View>(R.id.mLLFinger).isShown)
        // Turning the switch on asks for the pay password. Afterwards user 2 must be in
        // fingerprintUsers and the FINGER_OPEN preference must be true.
        setting.click(R.id.mSwitchFingerMange)
        password("123456")
        Screens.waitFor("fingerprint pay on") { "2" in state.fingerprintUsers && SPStaticUtils.getBoolean("FINGER_OPEN") }
        val change = Screens.follow(setting.click(R.id.mMVPasswordChange))
        // The old login password goes in edit_new_order_ps and the new one twice; after success
        // the app must start the login screen.
        change.type(R.id.edit_new_order_ps, "xyz789"); change.type(R.id.edit_order_ps, "abc456"); change.type(R.id.edit_confirm_order_ps, "abc456")
        change.click(R.id.btn_setting_ps)
        Screens.waitFor("the login password changed") { state.users.first { it.id == "2" }.password == "abc456" }
        Screens.waitFor("the login screen") { opened(com.quanebex.usercenter.LoginActivity::class.java) }
    }

    @Test
    fun theForgottenPasswordLinkOfTheFingerprintDialogOpensThePasswordReset() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(Context.FINGERPRINT_SERVICE)).apply { setIsHardwareDetected(true); setDefaultFingerprints(1) }
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsKeyguardSecure(true)
        val setting = Screens.follow(main().me().click(R.id.mMVSetting))
        setting.click(R.id.mSwitchFingerMange)
        // tv_forget_ps on the dialog opened by the switch must start SettingPasswordActivity.
        dialog().findViewById<View>(R.id.tv_forget_ps).performClick()
        assertTrue(opened(SettingPasswordActivity::class.java))
    }

    @Test
    fun aColleagueIsPickedToPayAnOrder() {
        val order = unpaidOrder("D1003", 18.5)
        val main = main()
        SPStaticUtils.put("orderNumber", "D1003") // the order the colleague-pay screens read; nothing in the app opens them yet
        val select = Screens.start(SelectPersonPayActivity::class.java, Intent(main, SelectPersonPayActivity::class.java))
        val list = select.findViewById<RecyclerView>(R.id.mRecyclerAddressBook)
        fun rows(): List<View> { list.measure(0, 0); list.layout(0, 0, 1080, 4000); return (0 until list.childCount).map { list.getChildAt(it) } }
        // A department's colleagues appear in the same list after its row is tapped.
        Screens.waitFor("the departments") { list.adapter!!.itemCount > 0 && rows().any { shows(it, "综合管理部") } }
        rows().first { shows(it, "综合管理部") }.performClick()
        Screens.waitFor("its colleagues") { rows().any { shows(it, "张伟") } }
        rows().first { shows(it, "张伟") }.performClick()
        Screens.clickText(select.window.decorView, "确定")
        // Confirming must set payerId "1" on the order record.
        Screens.waitFor("the request sent") { order.get("payerId")?.asString == "1" }
    }
}

/*
 * Runs door and scanner flows end to end against the BackEnd, which is started before each test
 * and stopped after it. Each test checks both what the screens show and what the StandIn state
 * records. Every flow logs in through Screens, then reaches the doors by tapping the home grid's
 * entrance entry. Rows are found by forcing a fixed-size measure and layout on a RecyclerView. QR
 * codes and barcodes are drawn and read back with ZXing. The scan tests feed generated pictures
 * through the capture screen's picture picker and check where the router sends each result.
 */
package com.quanebex.clpc.entrance

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.zxing.BarcodeFormat
import com.kyleduo.switchbutton.SwitchButton
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.MultiFormatWriter
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.RetrofitFactoryEntrance
import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.MVP.entrance.activity.EntranceRoomActivity2
import com.quanebex.clpc.MVP.entrance.activity.OfflineQRCodeActivity
import com.quanebex.clpc.MVP.entrance.fragment.EntranceCodeFragment
import com.quanebex.clpc.MVP.entrance.fragment.EntranceRoomFragment
import com.quanebex.clpc.MVP.main.activity.MainActivity
import com.quanebex.clpc.R
import com.quanebex.clpc.Screens
import com.quanebex.entrancelib.mvp.activity.entrance.VisitorQRCodeActivity
import com.quanebex.standin.StandIn
import com.quanebex.zxing.capture.CaptureActivity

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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.ByteArrayOutputStream
import java.net.ServerSocket

/** Doors (my door code, roller doors, the offline code, visitor passes) and the scanner, from a seeded user's login. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DoorsTest {
    @Before
    fun startBackEnd() = BackEnd.start()

    @After
    fun stopBackEnd() = BackEnd.stop()

    /**
     * The defaults are a seeded user with the right to invite; the second seeded user is used only
     * by the no-permission test.
     */
    private fun main(user: String = "13800000001", password: String = "abc123") = Screens.logIn(user, password) as MainActivity

    private fun RecyclerView.rows(): List<View> {
        // An exact 1080 x 1600 measure and layout makes the list bind its rows now. Only rows that
        // fit within 1600 px become children, so a row lower down in a long list would not be
        // found.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1600)
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * first throws NoSuchElementException when no row's text view shows this text.
     */
    private fun List<View>.row(id: Int, text: String) = first { it.findViewById<TextView>(id).text.toString() == text }

    /** Taps the home grid's entrance entry. */
    private fun tapEntrance(main: MainActivity) {
        val grid = main.findViewById<RecyclerView>(R.id.mHomeFragmentRecycler)
        // The grid only fills once the back end has answered, so rows are read only after its
        // adapter holds items.
        Screens.waitFor("the grid") { grid.adapter!!.itemCount > 0 }
        grid.rows().row(R.id.mTVOperate, "智能入口").findViewById<View>(R.id.mConstraintOperate).performClick()
        // peek leaves the intent queued, so doors can still take it with follow.
        Screens.waitFor("the next screen") { shadowOf(main).peekNextStartedActivity() != null }
    }

    private fun doors(main: MainActivity): EntranceRoomActivity2 {
        tapEntrance(main)
        val room = Screens.follow(main) as EntranceRoomActivity2
        // A set pager adapter is taken as the sign that the doors screen has loaded its tabs.
        Screens.waitFor("the doors") { room.findViewById<ViewPager>(R.id.mViewPager).adapter != null }
        return room
    }

    /** What a QR code or barcode in the picture says, read with ZXing. */
    private fun read(bitmap: Bitmap?): String? {
        bitmap ?: return null
        // ARGB ints row by row, with the stride equal to the width, which is the layout
        // RGBLuminanceSource expects.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return try {
            // TRY_HARDER trades decoding speed for accuracy.
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
                    mapOf(DecodeHintType.TRY_HARDER to true)).text
        } catch (e: ReaderException) {
            // An image with no readable code gives null instead of throwing, so waitFor can keep
            // polling until the image changes.
            null
        }
    }

    /**
     * An ImageView with no drawable, or with a drawable that is not a bitmap, reads as null.
     */
    private fun read(view: ImageView) = read((view.drawable as? BitmapDrawable)?.bitmap)

    private fun picture(text: String?, format: BarcodeFormat = BarcodeFormat.QR_CODE): Bitmap {
        // -1 fills every ARGB bit, which is opaque white. Null text returns this empty picture,
        // which the scanner cannot decode.
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(-1) }
        text ?: return bitmap
        // A QR code is drawn square at 400 by 400; a linear barcode spans the 400 px width and is
        // 160 px tall.
        val matrix = MultiFormatWriter().encode(text, format, 400, if (format == BarcodeFormat.QR_CODE) 400 else 160)
        // -0x1000000 is 0xFF000000, opaque black, and it is set for each dark module of the
        // matrix.
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) if (matrix[x, y]) bitmap.setPixel(x, y, -0x1000000)
        return bitmap
    }

    /** Opens the Scan tab and answers its picture picker with this picture, as the camera would give it. */
    private fun scan(main: MainActivity, picture: Bitmap): CaptureActivity {
        // Tab index 1 is the Scan tab. Selecting it starts the capture screen, which follow then
        // takes from the queue.
        main.findViewById<androidx.fragment.app.FragmentTabHost>(R.id.mTabHost).currentTab = 1
        Screens.idle()
        val capture = Screens.follow(main) as CaptureActivity
        capture.findViewById<View>(R.id.mBtnScanImage).performClick()
        // The scan-image button starts a picker for a result; that request's intent is needed to
        // route the answer back.
        val pick = shadowOf(capture).nextStartedActivityForResult
        // nanoTime makes each URI distinct, so a supplier registered by an earlier scan in the
        // same test cannot answer this one.
        val uri = Uri.parse("content://media/external/images/media/" + System.nanoTime())
        val png = ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Every open of the URI gets a fresh stream over the same PNG bytes.
        shadowOf(capture.contentResolver).registerInputStreamSupplier(uri) { png.inputStream() }
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        Screens.idle()
        return capture
    }

    /**
     * Takes the next intent the router started from the application, so each routed scan is read
     * exactly once.
     */
    private fun routed() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun theEntranceShowsMyDoorCodeRefreshesItAndOpensARollerDoor() {
        val room = doors(main())
        // The seeded account for the logged-in phone number; the QR code must encode its current
        // openCode.
        val account = StandIn.state.doorAccounts.first { it.phone == "13800000001" }
        val code = room.supportFragmentManager.fragments.filterIsInstance<EntranceCodeFragment>().single()
        val qr = code.requireView().findViewById<ImageView>(R.id.mIVQr)
        Screens.waitFor("my door code") { read(qr) == account.openCode }
        // The old code is kept so the test can prove that refresh changed it both on the back end
        // and in the image.
        val first = account.openCode
        code.requireView().findViewById<View>(R.id.mTvRefresh).performClick()
        Screens.waitFor("a new code") { account.openCode != first && read(qr) == account.openCode }

        val rollers = room.supportFragmentManager.fragments.filterIsInstance<EntranceRoomFragment>().single()
        val list = rollers.requireView().findViewById<RecyclerView>(R.id.mRecyclerEntrance)
        assertEquals(2, list.adapter!!.itemCount)
        // a tap on the closed door's switch opens it at once
        list.rows().row(R.id.mTvDoorName, "地下车库卷闸门").findViewById<SwitchButton>(R.id.mSwitchDoor).toggle()
        Screens.waitFor("opened") { StandIn.state.doors.first { it.bleId == "R01" }.state == "1" }
        Screens.waitFor("shown open") {
            list.rows().row(R.id.mTvDoorName, "地下车库卷闸门").findViewById<TextView>(R.id.mTvDoorStatue).text == "开启" }
        // Exactly one command, opening R01, must have reached the back end.
        assertEquals(listOf("R01" to true), StandIn.state.doorCommands.map { it.deviceId to it.open })
    }

    @Test
    fun theOpenButtonOfARollerDoorShowsItOpen() {
        val room = doors(main())
        val rollers = room.supportFragmentManager.fragments.filterIsInstance<EntranceRoomFragment>().single()
        val list = rollers.requireView().findViewById<RecyclerView>(R.id.mRecyclerEntrance)
        list.rows().row(R.id.mTvDoorName, "地下车库卷闸门").findViewById<View>(R.id.mBtnOpen).performClick()
        Screens.waitFor("opened") { StandIn.state.doors.first { it.bleId == "R01" }.state == "1" }
        Screens.waitFor("shown open") {
            list.rows().row(R.id.mTvDoorName, "地下车库卷闸门").findViewById<TextView>(R.id.mTvDoorStatue).text == "开启" }
    }

    @Test
    fun whenTheDoorServerIsOutOfReachTheOfflineCodeIsMadeOnThePhone() {
        val main = main()
        // the door server cannot be reached: nothing listens on its address
        val closed = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        BaseUrls.base_entrance_url = "http://127.0.0.1:$closed/app/"
        // The factory is rebuilt after the URL change so that entrance requests go to the closed
        // port.
        RetrofitFactoryEntrance.instance.retoreRetrofit()
        tapEntrance(main)
        val offline = Screens.follow(main) as OfflineQRCodeActivity
        // The code reads as pipe-separated fields, and only the first three are checked: version,
        // card and expiry in epoch seconds.
        val (version, card, expiry, _, _) = read(offline.findViewById<ImageView>(R.id.mImgQrCode))!!.split("|")
        assertEquals("01" to "zhangwei", version to card)
        // The expiry must lie 55 to 60 s ahead of now. For example, a code made at t with expiry
        // t+60 passes if it is read within 5 s.
        assertTrue(expiry.toLong() - System.currentTimeMillis() / 1000 in 55..60)
        // No token reached the back end, which shows the code was made on the phone.
        assertTrue(StandIn.state.doorTokens.isEmpty())
    }

    @Test
    fun aVisitorPassForTwoDoorsIsSavedAndItsCodeShown() {
        val room = doors(main())
        room.findViewById<View>(R.id.button2).performClick()
        val visitor = Screens.follow(room)
        visitor.findViewById<TextView>(R.id.mEtAuthorName).text = "王芳"
        visitor.findViewById<TextView>(R.id.mEtPhone).text = "13912345678"
        visitor.findViewById<View>(R.id.mMvVisitAim).performClick()
        Screens.idle()
        // The options in the visit-aim dialog have no ids, so the option is clicked by its text.
        Screens.clickText(ShadowDialog.getLatestDialog().window!!.decorView, "工作")
        visitor.findViewById<View>(R.id.mMvAddress).performClick()
        // The request is peeked, not taken, so its intent remains available for the result while
        // follow pops it to start the door picker.
        val request = shadowOf(visitor).peekNextStartedActivityForResult()
        val select = Screens.follow(visitor)
        val rows = select.findViewById<RecyclerView>(R.id.mRecyclerDoor).rows()
        assertEquals(listOf("东门", "北门", "办公楼大厅"), rows.map { it.findViewById<TextView>(R.id.mTvDoorName).text.toString() })
        // Choosing the first two rows, 东门 and 北门, must give a pass for devices D01 and D02.
        rows[0].performClick()
        rows[1].performClick()
        select.findViewById<View>(R.id.button1).performClick()
        // Hands the picker's result back to the visitor screen, as the framework would when the
        // picker finishes.
        shadowOf(visitor).receiveResult(request.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        Screens.clickText(visitor.window.decorView, "生成二维码")

        Screens.waitFor("the pass") { shadowOf(visitor).peekNextStartedActivity() != null }
        // single() fails unless exactly one pass was saved.
        val pass = StandIn.state.visitorPasses.single()
        assertEquals(listOf("D01", "D02"), pass.deviceIds)
        assertEquals("王芳" to "13912345678", pass.visitor to pass.telephone)
        val shown = Screens.follow(visitor) as VisitorQRCodeActivity
        // The code on screen must encode the URL that the back end stored for the pass.
        assertEquals(pass.url, read(shown.findViewById<ImageView>(R.id.mIvVisitorQRCode)))
    }

    @Test
    fun aUserWithoutTheRightToInviteGetsNoVisitorScreen() {
        val room = doors(main("13800000002", "xyz789"))
        room.findViewById<View>(R.id.button2).performClick()
        assertEquals("暂无邀请权限", ShadowToast.getTextOfLatestToast())
        // The toast is the only outcome: no screen is started and no pass is saved.
        assertEquals(null, shadowOf(room).peekNextStartedActivity())
        assertTrue(StandIn.state.visitorPasses.isEmpty())
    }

    @Test
    fun theScanTabRoutesARestaurantCodeAndAFaultCodeAndRefusesAnUnreadablePicture() {
        val main = main()
        val restaurant = scan(main, picture("restaurant:1;id:5;"))
        // A readable code finishes the capture screen once it has routed the result.
        assertTrue(restaurant.isFinishing)
        val dining = routed()
        assertEquals("com.quanebex.clpc.MVP.diningRoom.activity.DiningRoomActivity", dining.component!!.className)
        assertEquals("5", dining.getStringExtra("restaurantId"))

        // Each scan opens a fresh capture screen from the same main activity, and the barcode text
        // becomes the errorId extra.
        scan(main, picture("FD-20261214-07", BarcodeFormat.CODE_128))
        val fault = routed()
        assertEquals("cn.quanebex.ims.ui.ErrorSubmitActivity", fault.component!!.className)
        assertEquals("FD-20261214-07", fault.getStringExtra("errorId"))

        val blank = scan(main, picture(null))
        // A picture with no code keeps the capture screen open and shows the decode-failed message
        // as a toast.
        assertEquals(blank.getString(R.string.zxing_decode_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(blank.isFinishing)
    }
}

/*
 * Drives the fault form and the my-faults list as a person would, on a screen 1200dp high, against
 * BackEnd started before and stopped after each test, then checks what StandIn.state recorded.
 * form() and myFaults() log in and reach the two screens. scan, choose, attach and record answer
 * the scanner, pickers, choosers and recorder that the form opens. until runs the main looper
 * while the back end replies, and views, shows, row and tap search the view tree. Back-end records
 * are read only after the screen has shown the outcome, such as the form finishing.
 */
package cn.quanebex.ims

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
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.quanebex.ims.audio.AudioRecordButton
import cn.quanebex.ims.ui.ErrorSubmitActivity

import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.MVP.main.activity.MainActivity
import com.quanebex.clpc.Screens
import com.quanebex.standin.StandIn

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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.time.Duration

/** Jobs 38-40: the fault desk, from the home screen's fault button and Me's "我的报修". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class FaultDeskTest {
    @Before
    fun startBackEnd() = BackEnd.start()

    @After
    fun stopBackEnd() = BackEnd.stop()

    /**
     * This is a getter, so each use reads StandIn.state afresh instead of keeping the object that
     * existed when the test instance was made.
     */
    private val state get() = StandIn.state

    @Test
    fun reportsAFaultWithPhotoAudioAndVideo() {
        val form = form()
        // The scanned code fills in the description with the device's prefix and also fills in the
        // area, as the refusal test below shows.
        scan(form, "D1001")
        until("the device") { form.findViewById<EditText>(R.id.mEtErrorDiscribe).text.toString() == "投影仪:" }
        choose(form, R.id.mTvSubmitType) { tap(it.window.decorView, "总部园区") }
        // The area picker works level by level. Each level's text arrives from the back end, so
        // the test waits for it before tapping it, and the picker finishes after the third level.
        choose(form, R.id.mTvErrorArea) { area ->
            listOf("A栋", "3层", "302办公室").forEach { until(it) { shows(area, it) }; tap(area.window.decorView, it) }
            until("the choice") { area.isFinishing }
        }
        assertEquals("A栋/3层/302办公室", text(form, R.id.mTvErrorArea))
        attach(form, R.id.mTvSelectPicture, "matisse-picker", "photo.png")
        until("the photo") { form.findViewById<ViewGroup>(R.id.mLlImages).childCount == 1 }
        record(form.findViewById(R.id.mBtnRecord))
        until("the clip") { form.findViewById<View>(R.id.mRlRecordAudio).isShown && text(form, R.id.mTvRecorderTime) == "2\"" }
        attach(form, R.id.mTvAddVideo, "small-video-recorder", "clip.mp4")
        until("the video") { form.findViewById<ViewGroup>(R.id.mLlVideo).childCount == 1 }
        // append, not setText, keeps the device prefix, so the stored description becomes
        // "投影仪:开机无画面".
        form.findViewById<EditText>(R.id.mEtErrorDiscribe).append("开机无画面")
        form.findViewById<View>(R.id.mBtnSubmit).performClick()
        until("the report") { form.isFinishing }
        val fault = state.faults.single { it.description == "投影仪:开机无画面" }
        assertEquals(listOf("1", "112", "1", "2"), listOf(fault.userId, fault.regionId, fault.projectId, fault.state.toString()))
        // Attachments are stored as photo, video, audio, even though the audio was recorded before
        // the video.
        assertEquals(listOf("png", "mp4", "mp3"), fault.attachments.map { it.substringAfterLast('.') })
        // Each attachment path without "uploads/" must match a stored file name, and no other file
        // may be stored.
        assertEquals(fault.attachments.map { it.removePrefix("uploads/") }.toSet(), state.files.keys)
        // Submitting moves on to the list of the user's faults, which must show the new fault with
        // its last area level.
        val mine = Screens.follow(form)
        until("the fault in my faults") { shows(mine, "描述：投影仪:开机无画面") && shows(mine, "区域：302办公室") }
    }

    @Test
    fun aRecordedVideoWithoutAThumbnailCanBeDeleted() {
        val form = form()
        attach(form, R.id.mTvAddVideo, "small-video-recorder", "clip.mp4")
        until("the video") { form.findViewById<ViewGroup>(R.id.mLlVideo).childCount == 1 }
        form.findViewById<ViewGroup>(R.id.mLlVideo).findViewById<View>(R.id.mImgDelete).performClick()
        assertTrue(form.findViewById<View>(R.id.mTvAddVideo).isShown)
    }

    @Test
    fun aFormWithoutADescriptionIsRefused() {
        val form = form()
        scan(form, "D1001")
        until("the device") { text(form, R.id.mTvErrorArea) == "A栋/3层/301会议室" }
        // The scan filled in a description, so it is cleared to reach the empty-description check.
        form.findViewById<EditText>(R.id.mEtErrorDiscribe).setText("")
        form.findViewById<View>(R.id.mBtnSubmit).performClick()
        assertEquals("请输入故障描述", ShadowToast.getTextOfLatestToast())
        Screens.idle()
        assertFalse(form.isFinishing)
        // The refused submit adds nothing: the test expects the 3 faults already present.
        assertEquals(3, state.faults.size)
    }

    @Test
    fun tracksMyFaultsAndTheirHandling() {
        val faults = myFaults()
        val row = row(faults, "描述：A栋大厅空调不制冷")
        assertEquals("处理中", row.findViewById<TextView>(R.id.tv_task_statue).text.toString())
        // Only the logged-in user's faults are listed, and this one belongs to another account.
        assertFalse(shows(faults, "研发楼门禁失灵")) // liuyang's
        row.findViewById<View>(R.id.rl_item_task).performClick()
        // The detail screen may start only after the tap's work completes, so the test waits until
        // some activity has been started before following it.
        until("the detail") { shadowOf(faults).peekNextStartedActivity() != null }
        val detail = Screens.follow(faults)
        until("the handling") { text(detail, R.id.mTvHandle) == "已更换压缩机电容，待观察" }
        assertEquals("王师傅", detail.findViewById<View>(R.id.mLlWorkHead).findViewById<TextView>(R.id.mTvName).text.toString())
        assertEquals(listOf(true, true), listOf(shows(detail, "处理中"), shows(detail, "A栋")))
    }

    @Test
    fun ratesHowAFaultWasHandled() {
        val faults = myFaults()
        val row = row(faults, "描述：食堂水龙头漏水")
        // A fault waiting for a rating offers "去评价" on its manage button, and that button opens
        // the rating screen.
        assertEquals("去评价", row.findViewById<TextView>(R.id.tv_task_manager).text.toString())
        row.findViewById<View>(R.id.tv_task_manager).performClick()
        val rate = Screens.follow(faults)
        listOf(R.id.rating_bar_quality to 5f, R.id.rating_bar_attitude to 4f, R.id.rating_bar_efficiency to 3f)
                .forEach { (id, stars) -> rate.findViewById<RatingBar>(id).rating = stars }
        rate.findViewById<EditText>(R.id.edit_owner_evaluation).setText("修得又快又好")
        rate.findViewById<View>(R.id.btn_submit_evaluate).performClick()
        until("the rating") { rate.isFinishing }
        // The rated fault's state moves to 4. valuation must be non-null here, or !! throws.
        val valuation = state.faults.single { it.id == "2" }.also { assertEquals(4, it.state) }.valuation!!
        assertEquals(listOf(5, 4, 3), listOf(valuation.quality, valuation.attitude, valuation.efficiency))
        row.findViewById<View>(R.id.rl_item_task).performClick()
        until("the detail") { shadowOf(faults).peekNextStartedActivity() != null }
        val detail = Screens.follow(faults)
        until("the rating shown") { text(detail, R.id.mTvEvaluationContent) == "修得又快又好" }
        assertEquals(listOf("维修质量/5颗星", "服务态度/4颗星", "服务效率/3颗星"),
                listOf(R.id.mTvQuality, R.id.mTvAttitude, R.id.mTvSpeed).map { text(detail, it) })
    }

    /** Logs zhangwei in and taps the home screen's fault button. */
    private fun form(): ErrorSubmitActivity {
        val main = Screens.logIn("13800000001", "abc123") as MainActivity
        main.findViewById<View>(com.quanebex.clpc.R.id.mIVErrorSubmit).performClick()
        return Screens.followRoute() as ErrorSubmitActivity
    }

    /** Logs zhangwei in and opens Me's "我的报修": the list of all his faults. */
    private fun myFaults(): Activity {
        val main = Screens.logIn("13800000001", "abc123") as MainActivity
        // the home tab's notices first: they would come back to a home tab that is no longer shown
        until("the home") { main.findViewById<ViewGroup>(com.quanebex.clpc.R.id.marqueeView).childCount > 0 }
        main.findViewById<androidx.fragment.app.FragmentTabHost>(com.quanebex.clpc.R.id.mTabHost).currentTab = 3
        // idle runs the tab switch's pending work before mMVMyError is looked up and clicked.
        Screens.idle()
        main.findViewById<View>(com.quanebex.clpc.R.id.mMVMyError).performClick()
        return Screens.followRoute().also { list -> until("my faults") { shows(list, "食堂水龙头漏水") } }
    }

    /** Answers the form's scan button with a device's code, as the scanner does. */
    private fun scan(form: Activity, code: String) {
        form.findViewById<View>(R.id.mRlScan).performClick()
        // nextStartedActivity takes the scanner's intent off the queue. Passing it to
        // receiveResult delivers the code to the form as the answer to that request.
        val scanner = shadowOf(form).nextStartedActivity
        shadowOf(form).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra("scan_result", code))
    }

    /** Opens the picker that a form field starts (once the form can), lets the person pick, and hands its answer back. */
    private fun choose(form: Activity, field: Int, pick: (Activity) -> Unit) {
        // The field is clicked again on every round until a picker has been started, since the
        // form may ignore taps before its data has arrived.
        until("the picker") { form.findViewById<View>(field).performClick(); shadowOf(form).peekNextStartedActivity() != null }
        val picker = Screens.follow(form)
        pick(picker)
        // Whatever result code and intent the picker set are handed to the form unchanged, as when
        // the picker finishes.
        shadowOf(form).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Answers the system picker or camera that the button opened (through the library's invisible fragment) with a new file. */
    private fun attach(form: Activity, button: Int, tag: String, name: String) {
        form.findViewById<View>(button).performClick()
        Screens.idle()
        // The system picker or camera intents that were started are dropped. The answer goes
        // straight to the library's fragment instead.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val file = File(form.cacheDir, name)
        // A 40 x 30 bitmap is written as PNG whatever name is given. The name alone decides the
        // extension that the stored attachment keeps.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The fragment is found by the tag its library uses and is given request code 1 with the
        // file's uri, as if the chooser had returned.
        form.fragmentManager.findFragmentByTag(tag).onActivityResult(1, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * Holds the record button for two seconds and lets go. The host's MediaRecorder writes nothing under Robolectric,
     * so the sound is put into the file it was told to record to.
     */
    private fun record(button: AudioRecordButton) {
        val down = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // mFilePath is private, so it is read by reflection, and only after ACTION_DOWN, by which
        // point the button has been told where to record.
        val path = AudioRecordButton::class.java.getDeclaredField("mFilePath").apply { isAccessible = true }.get(button) as String
        File(path).writeBytes(ByteArray(4000) { (it % 64).toByte() })
        // The main looper's clock moves on two seconds before the finger is lifted, which is the
        // length the clip then shows as 2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    /** Runs the main looper, its clock going on, until the condition holds while the back end answers. */
    private fun until(what: String, condition: () -> Boolean) {
        // The loop runs at most 400 rounds: 400 x 50 ms gives the looper 20 seconds of clock, and
        // the 10 ms real sleeps give back-end threads at least 4 seconds in all to reply.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * The walk is lazy and depth-first: the root comes first, then each child's whole subtree in
     * child order, so callers stop at the first match without visiting the rest.
     */
    private fun views(root: View): Sequence<View> = sequenceOf(root) +
            (0 until ((root as? ViewGroup)?.childCount ?: 0)).asSequence().flatMap { views((root as ViewGroup).getChildAt(it)) }

    /**
     * This matches a substring of a shown TextView, so a label that carries a prefix such as "描述："
     * still counts.
     */
    private fun shows(activity: Activity, text: String) =
            views(activity.window.decorView).any { it is TextView && it.isShown && it.text.contains(text) }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The shown row of a list that shows this text. */
    private fun row(activity: Activity, text: String) = views(activity.window.decorView).first { row ->
        row.parent is RecyclerView && row.isShown && views(row).any { it is TextView && it.text.toString() == text } }

    /** Taps what shows this text: the nearest view around it that takes clicks. */
    private fun tap(root: View, text: String) {
        val shown = views(root).filter { it is TextView && it.isShown }.map { it as TextView }
        var view: View? = shown.firstOrNull { it.text.toString() == text } ?: throw AssertionError("nothing shows \"$text\"")
        // The loop climbs from the text to the nearest ancestor with a click listener, since the
        // listener may sit on a row around the label. If none has one, view ends as null and !!
        // throws.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        Screens.idle()
    }
}

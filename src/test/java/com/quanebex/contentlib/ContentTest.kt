/*
 * Drives the content module's screens end to end under Robolectric, against a back end started
 * before and stopped after each test, and checks both what the screens show and what StandIn.state
 * recorded. Each test logs in and taps a home entry through open, then moves from screen to screen
 * with Screens.follow after taps. Every wait goes through until, which runs the main looper in
 * rounds rather than trusting one idle. The helpers share views, a walk over a window's views. tap
 * climbs from matched text to the nearest clickable view, and loaded fires the detail WebView's
 * page-finished callback.
 */
package com.quanebex.contentlib

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.widget.EtKeyValueView
import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.Screens
import com.quanebex.standin.StandIn

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.time.Duration

/** Jobs 9-13: announcements, activities, the community square, reports and sharing, from the home screen's entries. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ContentTest {
    @Before
    fun startBackEnd() = BackEnd.start()

    @After
    fun stopBackEnd() = BackEnd.stop()

    /**
     * A getter, so each read gets the back end's current state; assertions made after an action
     * see what that action stored.
     */
    private val state get() = StandIn.state

    @Test
    fun readsAnnouncements() {
        val announce = open(com.quanebex.clpc.R.id.mIVAnnounce)
        // Picks the seeded notice of channel "11"; its title drives the list wait, the tap and the
        // detail check below.
        val notice = state.contents.first { it.channelId == "11" }
        until("the notices") { shows(announce, notice.title) }
        tap(announce.window.decorView, notice.title)
        val detail = Screens.follow(announce)
        until("the notice") { text(detail, R.id.tv_content_detail_title) == notice.title }
        assertEquals("发布人：刘洋", text(detail, R.id.tv_content_detail_author))
        // A null last makes any page that the detail has loaded count as new.
        loaded(detail, null)
        // The expected label is built from the stored comments: with two comments on this notice
        // it must read "2条评论".
        until("its comments") { text(detail, R.id.mTvEvaluateCount) == "${state.comments.count { it.contentId == notice.id }}条评论" }
        // A tapped picture that the page gives by a relative path opens itself, beside one it gives whole.
        val web = shadowOf(detail.findViewById<WebView>(R.id.mImageWeb))
        // Calls a named method of a JavaScript bridge that the WebView registered, by reflection
        // with access forced, passing one string as the page would.
        fun page(bridge: String, call: String, text: String) = web.getJavascriptInterface(bridge).let {
            it.javaClass.getDeclaredMethod(call, String::class.java).apply { isAccessible = true }.invoke(it, text) }
        page("local_obj", "showSource", "<head><img src=\"http://h/1.jpg\"><img src=\"/2.jpg\"></head>")
        page("imageListener", "startShowImageActivity", "http://h/2.jpg")
        // Drains every started activity and keeps the last preview start, so earlier starts in the
        // queue can't be mistaken for it; last throws if none is a preview.
        val preview = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .last { it.component?.className == PreviewPictureActivity::class.java.name }
        // The tapped URL must sit at the position extra within the pictures list.
        assertEquals("http://h/2.jpg", preview.getStringArrayListExtra("pictures")!![preview.getIntExtra("position", -1)])
    }

    @Test
    fun publishesAnActivityAndSignsUp() {
        val center = open(com.quanebex.clpc.R.id.mIVActivity)
        val publish = publishing(center, "周末羽毛球赛")
        publish.findViewById<EtKeyValueView>(R.id.mEtKeyTitle).editText.setText("读书会")
        publish.findViewById<EditText>(R.id.et_activity_publish_exercise_detail).setText("一起读《围城》")
        val form = publish.findViewById<ViewGroup>(R.id.llModelView)
        // Fills the form rows in child order, taking each row's second child as its value field,
        // so this list must follow the form's row order; the fifth value, "10", comes back below
        // as the attribute noe.
        listOf("2030-07-01 09:00:00", "2030-07-01 11:00:00", "三楼会议室", "13800000001", "10", "0").forEachIndexed { i, value ->
            ((form.getChildAt(i) as ViewGroup).getChildAt(1) as TextView).text = value
        }
        publish.findViewById<View>(R.id.id_exercise_publish).performClick()
        // Publishing counts as done once the form finishes itself.
        until("publishing") { publish.isFinishing }
        val published = state.contents.single { it.title == "读书会" }
        // createId is checked against "1", the same user id that the sign-up below is checked
        // with.
        assertEquals(listOf("1", "10", "三楼会议室"), listOf(published.createId, published.attr["noe"], published.attr["address"]))

        tap(center.window.decorView, "周末羽毛球赛")
        val detail = Screens.follow(center)
        loaded(detail, null)
        detail.findViewById<Button>(R.id.btn_content_detail_register).performClick()
        val signUp = Screens.follow(detail)
        signUp.findViewById<View>(R.id.btn_register_exercise_submit).performClick()
        until("signing up") { signUp.isFinishing }
        assertTrue(state.registrations.any { it.contentId == "201" && it.userId == "1" })
        val web = detail.findViewById<WebView>(R.id.mImageWeb)
        // Each round fires onPageFinished again before reading the button, so a detail that
        // reloads after the sign-up can finish loading.
        until("the sign-up") {
            shadowOf(web).webViewClient.onPageFinished(web, "about:blank")
            text(detail, R.id.btn_content_detail_register) == "已报名"
        }
        detail.findViewById<View>(R.id.fl_content_detail_user_imgs).performClick()
        val list = Screens.follow(detail)
        until("who signed up") { shows(list, "刘洋") && shows(list, "张伟") }
    }

    @Test
    fun postsLikesCommentsRepliesAndDeletes() {
        val square = open(com.quanebex.clpc.R.id.mIVChat)
        val post = publishing(square, "食堂新菜好吃吗")
        post.findViewById<View>(R.id.mMVType).performClick()
        // The type list returns its choice through setResult; receiveResult then hands that result
        // back to the post screen by hand.
        val types = Screens.follow(post)
        tap(types.window.decorView, "闲聊")
        types.findViewById<View>(R.id.right_button).performClick()
        shadowOf(post).receiveResult(types.intent, shadowOf(types).resultCode, shadowOf(types).resultIntent)
        pick(post)
        // The hint "1/3" confirms that exactly one picture is attached.
        until("the picture") { text(post, R.id.tv_pic_num_hint) == "1/3" }
        post.findViewById<EditText>(R.id.et_activity_publish_exercise_detail).setText("周五一起打球吗")
        post.findViewById<View>(5592405).performClick()
        until("posting") { post.isFinishing }
        val posted = state.contents.single { it.title == "周五一起打球吗" }
        // The single stored file's key, prefixed with "uploads/", must be the post's only image,
        // and the chosen type must be stored as "3".
        assertEquals(listOf("3", "uploads/" + state.files.keys.single()), listOf(posted.contentTypeId, posted.images.single()))

        val topic = topic(square, "食堂新菜好吃吗")
        topic.findViewById<View>(R.id.ll_fabulous).performClick()
        until("the like") { text(topic, R.id.tv_fabulous) == "2" }
        // Sending an empty comment must only toast: the stored comment count stays as it was.
        val comments = state.comments.size
        topic.findViewById<View>(R.id.btn_send_out).performClick()
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(comments, state.comments.size)
        say(topic, "周五见")
        // Tapping the commenter's name in the seeded comment's row opens the menu whose "回复"
        // starts a reply.
        tap(row(topic, "川菜窗口的水煮鱼不错"), "张伟")
        tap(topic.window.decorView, "回复")
        say(topic, "水煮鱼要早点去")
        // The reply is stored with replyCommentId "1", linking it to the comment it answers.
        assertEquals("1", state.comments.single { it.commentContent == "水煮鱼要早点去" }.replyCommentId)
        tap(row(topic, "周五见"), "张伟")
        tap(topic.window.decorView, "删除")
        // Deleting asks for confirmation in a dialog first.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        until("the deletion") { state.comments.none { it.commentContent == "周五见" } }

        // the author deletes the post from the square's list
        topic.finish()
        until("the new post listed") { shows(square, "周五一起打球吗") }
        // Finds the list row whose text ends with the post's content and taps that row's own
        // delete icon.
        views(square.window.decorView).first { row -> row.parent is RecyclerView && views(row).any { it is TextView && it.text.endsWith("周五一起打球吗") } }
                .findViewById<View>(R.id.iv_delete).performClick()
        tap(square.window.decorView, "删除")
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        until("the post deleted") { state.contents.none { it.title == "周五一起打球吗" } }
    }

    @Test
    fun reportsATopic() {
        val topic = topic(open(com.quanebex.clpc.R.id.mIVChat), "食堂新菜好吃吗")
        topic.findViewById<View>(1364).performClick()
        tap(topic.window.decorView, "举报")
        val report = Screens.follow(topic)
        tap(report.window.decorView, "垃圾广告")
        report.findViewById<View>(R.id.btn_submit).performClick()
        until("the report") { report.isFinishing }
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())
        val filed = state.reports.single()
        // The report carries the topic's id "301", status "0", the tapped reason and reporter "1".
        assertEquals(listOf("301", "0", "垃圾广告", "1"), listOf(filed.dataId, filed.reportStatus, filed.reportType, filed.reporterId))
    }

    @Test
    fun reportsAReplyToMe() {
        val topic = topic(open(com.quanebex.clpc.R.id.mIVChat), "食堂新菜好吃吗")
        tap(topic.window.decorView, "谢谢推荐")
        tap(topic.window.decorView, "举报")
        val report = Screens.follow(topic)
        tap(report.window.decorView, "垃圾广告")
        report.findViewById<View>(R.id.btn_submit).performClick()
        until("the report") { report.isFinishing }
        // Reporting a comment files the comment's id "2" as dataId, not the topic's.
        assertEquals("2", state.reports.single().dataId)
    }

    @Test
    fun sharesATopicToWeChatWithoutTheApp() {
        val topic = topic(open(com.quanebex.clpc.R.id.mIVChat), "食堂新菜好吃吗")
        tap(topic.window.decorView, "分享")
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "微信")
        // No WeChat app is installed: the SDK refuses the request, and the code goes on without a word.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed") })
        // The sheet has closed, no activity was started and the topic stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertFalse(topic.isFinishing)
    }

    @Test
    fun sharesAnActivityWithoutPicturesWithTheAppLogo() {
        val center = open(com.quanebex.clpc.R.id.mIVActivity)
        until("the activities") { shows(center, "周末羽毛球赛") }
        tap(center.window.decorView, "周末羽毛球赛")
        val detail = Screens.follow(center)
        loaded(detail, null)
        detail.findViewById<View>(R.id.topbar_right_change_button).performClick()
        tap(detail.window.decorView, "分享")
        // Waits until a dialog is showing with a visible "微信" label.
        until("the share sheet") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { sheet ->
            views(sheet.window!!.decorView).any { it is TextView && it.isShown && it.text.toString() == "微信" } } == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "微信")
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed") })
        assertFalse(detail.isFinishing)
    }

    /** Logs zhangwei in and taps a home screen entry once the home screen has the channel that it opens. */
    private fun open(entry: Int): Activity {
        val home = Screens.logIn("13800000001", "abc123").findViewById<View>(entry)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Each round first checks for a started activity and clicks only when there is none; "&&
        // false" keeps a round false after its click, so success is seen only in a later round,
        // after the looper has run the start.
        until("the home entry") { app.peekNextStartedActivity() != null || home.performClick() && false }
        return Screens.followRoute()
    }

    /** Opens the publishing screen from the list's title bar, once the list shows and the screen has its publishing model. */
    private fun publishing(list: Activity, shown: String): Activity {
        until("the list and its publishing model") {
            // performClick is true only when the view has a click listener, so the condition holds
            // once the list shows, the button answers and a start is queued.
            shows(list, shown) && list.findViewById<View>(349781).performClick() && shadowOf(list).peekNextStartedActivity() != null
        }
        return Screens.follow(list)
    }

    /** Opens a topic of the square from its list. */
    private fun topic(square: Activity, title: String): Activity {
        until("the topics") { shows(square, title) }
        tap(square.window.decorView, title)
        // The topic counts as loaded once its title and the seeded comment both show.
        return Screens.follow(square).also { until("the topic") { shows(it, title) && shows(it, "川菜窗口的水煮鱼不错") } }
    }

    /** Writes a comment on a topic and sends it. */
    private fun say(topic: Activity, words: String) {
        topic.findViewById<EditText>(R.id.et_leaving_message).setText(words)
        topic.findViewById<View>(R.id.btn_send_out).performClick()
        // sent once the screen has cleared the input, and shown once the reloaded list holds it
        until("the comment") { state.comments.any { it.commentContent == words } && text(topic, R.id.et_leaving_message).isEmpty() && shows(topic, words) }
    }

    /** Answers the picture picker that the screen opened with one new photo. */
    private fun pick(activity: Activity) {
        activity.findViewById<View>(R.id.ll_select_picture).performClick()
        // Idles so that the picker's system intent is started; clearing it leaves the queue empty
        // for later starts, and the test answers in its place.
        Screens.idle()
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities() // the system picker, answered here
        val photo = File(activity.cacheDir, "photo.png")
        // Writes a real 40 by 30 PNG so that the screen has a readable file behind the URI.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picker = activity.fragmentManager.findFragmentByTag("matisse-picker")
        picker.onActivityResult(1, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
    }

    /** Tells the detail's page client that the page loaded, once a page newer than the last one is in the WebView. */
    private fun loaded(detail: Activity, last: Any?): Any {
        val web = detail.findViewById<WebView>(R.id.mImageWeb)
        // Compares by identity: a page counts as new only if it is a different object from last;
        // with null, any page counts.
        until("the page") { shadowOf(web).lastLoadDataWithBaseURL.let { it != null && it !== last } }
        shadowOf(web).webViewClient.onPageFinished(web, "about:blank")
        // Returned so that a caller can pass it back as last and wait for the next page.
        return shadowOf(web).lastLoadDataWithBaseURL
    }

    /** Runs the main looper, its clock going on, until the condition holds while the back end answers. */
    private fun until(what: String, condition: () -> Boolean) {
        // 400 rounds of 50 ms looper time and a 10 ms real sleep: 20 s of looper clock and at
        // least 4 s of real time before timing out.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            // The real sleep gives the back end, which answers off the main thread, time to
            // respond.
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Lazy depth-first walk, root first, so any and first stop at the first match.
     */
    private fun views(root: View): Sequence<View> = sequenceOf(root) +
            (0 until ((root as? ViewGroup)?.childCount ?: 0)).asSequence().flatMap { views((root as ViewGroup).getChildAt(it)) }

    /**
     * Substring match, counting only views that are actually shown.
     */
    private fun shows(activity: Activity, text: String) =
            views(activity.window.decorView).any { it is TextView && it.isShown && it.text.contains(text) }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The row of a list that shows this text. */
    private fun row(activity: Activity, text: String) = views(activity.window.decorView).first { row ->
        row.parent is RecyclerView && views(row).any { it is TextView && it.text.toString() == text } }

    /** Taps what shows this text: the nearest view around it that takes clicks. */
    private fun tap(root: View, text: String) {
        val shown = views(root).filter { it is TextView && it.isShown }.map { it as TextView }
        // An exact match wins over a substring match.
        var view: View? = shown.firstOrNull { it.text.toString() == text } ?: shown.firstOrNull { it.text.contains(text) }
                ?: throw AssertionError("nothing shows \"$text\"")
        // Climbs parents to the first view with a click listener; if none has one, view ends null
        // and the !! throws.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        // Idles so that what the click posted has run before the caller goes on.
        Screens.idle()
    }
}

/*
 * Opens DialogHint and DialogFace over a Robolectric activity and clicks their buttons, checking
 * what they display, whether they close, and what their listeners receive and when.
 */
package cn.quanebex.dialoglib.widget

import android.app.Activity
import android.widget.TextView

import cn.quanebex.dialoglib.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogHintTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity, taken through
     * its lifecycle by setup().
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun textsSetBeforeShowAppearAndTheButtonClosesEvenWithoutListener() {
        val hint = DialogHint(activity).setContent("请开启相机权限").setEnsureText("确定")
        hint.show()
        assertEquals("请开启相机权限", hint.findViewById<TextView>(R.id.tv_dialog_content).text.toString())

        // This dialog has no listener, so closing it is the ensure button's own doing.
        hint.findViewById<TextView>(R.id.btn_dialog_ensure).performClick()
        assertFalse(hint.isShowing)
    }

    @Test
    fun theListenerGetsTheConfirmedDialog() {
        var confirmed: DialogHint? = null
        val hint = DialogHint(activity).setDialogLister { confirmed = it }
        hint.show()
        hint.findViewById<TextView>(R.id.btn_dialog_ensure).performClick()
        assertSame(hint, confirmed)
    }

    @Test
    fun faceDialogStaysOpenWithoutListenerAndClosesBeforeAnswering() {
        val face = DialogFace(activity).setTitle("人脸采集说明")
        face.show()
        // Without a listener the agree button leaves the face dialog open.
        face.findViewById<TextView>(R.id.btn_agree).performClick()
        assertTrue(face.isShowing)

        // Starts as true so the assertion also fails if onAgree never runs; inside onAgree it
        // records whether the dialog was still showing at that moment.
        var shownWhenAgreed = true
        face.setDialogListenter(object : DialogFace.onListenter {
            override fun onDisagree() {}
            override fun onAgree() { shownWhenAgreed = face.isShowing }
        })
        face.findViewById<TextView>(R.id.btn_agree).performClick()
        assertFalse(shownWhenAgreed)
    }
}

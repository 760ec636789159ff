/*
 * Feeds JSON strings to JsonUtils and checks the result objects. The envelope's data member
 * becomes obj, and unparsable text becomes a failed result with code "500". Codes 406 and 10099
 * open the offline dialog, whose button clears the login preferences and starts LoginActivity.
 */
package com.quanebex.baselib.network

import android.widget.Button

import com.quanebex.baselib.data.domain.User
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.clpc.Screens
import com.quanebex.usercenter.LoginActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class JsonUtilsTest {
    @Test
    fun parsesTheEnvelopeAroundAnObject() {
        val result = JsonUtils.json2NormalObject<User>(
                """{"message":"ok","msg":"ok","code":"200","result":true,"data":{"userName":"zhang","token":"t1"}}""", User::class.java)
        assertTrue(result.result)
        assertEquals("zhang", result.obj!!.userName)
        assertEquals("t1", result.obj!!.token)
    }

    @Test
    fun badJsonGivesAFailedResult() {
        // The input is not JSON at all, yet no exception escapes: the failure is reported in the
        // result.
        val result = JsonUtils.json2NormalObject<User>("<html>", User::class.java)
        assertFalse(result.result)
        assertEquals("500", result.code)
    }

    @Test
    fun codes406And10099LogTheUserOutThroughTheOfflineDialog() {
        // A logged-in state is stored first so the test can see the dialog's button clear it.
        SPUtils.getInstance().put("isLogin", true)
        SPUtils.getInstance().put("token", "t1")
        // An activity is started before parsing, and the dialog is expected to appear over it.
        val screen = Screens.start(LoginActivity::class.java)

        val result = JsonUtils.json2NormalObject<User>("""{"message":"x","msg":"x","code":"406","result":false}""", User::class.java)
        // The 406 code is not passed through: the result comes back with "500".
        assertEquals("500", result.code)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The positive button is "login again"
        val buttons = ArrayList<android.view.View>()
        dialog.window!!.decorView.findViewsWithText(buttons, "重新登录", android.view.View.FIND_VIEWS_WITH_TEXT)
        (buttons[0] as Button).performClick()
        Screens.idle()

        assertFalse(SPUtils.getInstance().getBoolean("isLogin"))
        assertEquals("", SPUtils.getInstance().getString("token"))
        val next = shadowOf(screen.application).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)

        // 10099 (signed in elsewhere) brings the same dialog back over the new login screen
        Screens.start(LoginActivity::class.java, next)
        // The envelope says result is true, yet the parsed result is false because of the 10099
        // code.
        val simple = JsonUtils.json2SimpleObject("""{"message":"x","msg":"x","code":"10099","result":true}""")
        assertFalse(simple.result)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}

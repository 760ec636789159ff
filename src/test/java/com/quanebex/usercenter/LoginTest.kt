/*
 * Logs in through the login screen against BackEnd, which runs around each test. The seeded
 * credentials must finish the screen and fill the login preferences; a wrong password must leave
 * it open with an error toast.
 */
package com.quanebex.usercenter

import android.widget.Button
import android.widget.EditText

import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.Screens

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun startBackEnd() = BackEnd.start()

    @After
    fun stopBackEnd() = BackEnd.stop()

    /**
     * Types and taps, then returns at once; each test waits for its own outcome.
     */
    private fun logIn(user: String, password: String): LoginActivity {
        val login = Screens.start(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.mEtUsername).setText(user)
        login.findViewById<EditText>(R.id.mEtPassword).setText(password)
        login.findViewById<Button>(R.id.mBtnLogin).performClick()
        return login
    }

    @Test
    fun seededUserLogsInAndGoesOnToTheMainScreen() {
        val login = logIn("13800000001", "abc123")
        Screens.waitFor("login") { login.isFinishing }
        assertTrue(SPStaticUtils.getBoolean("isLogin"))
        assertTrue(SPStaticUtils.getString("token").isNotEmpty())
        assertTrue(SPStaticUtils.getStringSet("urls").contains("restaurant"))
    }

    @Test
    fun wrongPasswordShowsTheError() {
        val login = logIn("13800000001", "abc999")
        // Any toast ends the wait; the next line then requires its exact text.
        Screens.waitFor("an error") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        // Robolectric starts each test with empty preferences, so this reads the default false
        // unless the failed login wrote true.
        assertFalse(SPStaticUtils.getBoolean("isLogin"))
    }
}

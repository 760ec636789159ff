/*
 * Tests the first-run path: the splash screen's confirm button asks for permissions, the camera
 * among them, and once they are granted the splash opens the login screen with its fields shown.
 * Two further tests check that the manifest sends a browsable web link to the splash activity
 * alone, and that a link with no id still shows the usual splash.
 */
package com.quanebex.clpc

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.EditText

import com.quanebex.usercenter.LoginActivity
import com.quanebex.usercenter.SplashActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashAsksForPermissionsThenOpensLoginWhenNobodyIsLoggedIn() {
        val splash = Screens.start(SplashActivity::class.java)
        val confirm = splash.findViewById<Button>(com.quanebex.baselib.R.id.btn_confirm)
        assertTrue(confirm.isShown)

        confirm.performClick()
        Screens.idle()
        assertTrue(shadowOf(splash).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CAMERA))
        Screens.grantRequestedPermissions(splash)

        // With the permissions granted and nobody logged in, the screen the splash started must be
        // the login screen.
        val login = Screens.follow(splash)
        assertEquals(LoginActivity::class.java, login.javaClass)
        assertTrue(login.findViewById<EditText>(R.id.mEtUsername).isShown)
        assertTrue(login.findViewById<EditText>(R.id.mEtPassword).isShown)
        assertTrue(login.findViewById<Button>(R.id.mBtnLogin).isShown)
    }

    @Test
    fun aSharedLinkOpensTheSplashScreen() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example:8556/x/dish/d1")).addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolves the link against the manifest's intent filters without starting anything;
        // exactly one activity, the splash, must match.
        val found = RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(link, 0)
        assertEquals(listOf(SplashActivity::class.java.name), found.map { it.activityInfo.name })
    }

    @Test
    fun aSharedLinkWithoutAnIdStartsAsUsual() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example:8556/x/dish"))
        // The link path ends without an id segment, yet the confirm button still shows as on a
        // plain start.
        val splash = Screens.start(SplashActivity::class.java, link)
        assertTrue(splash.findViewById<Button>(com.quanebex.baselib.R.id.btn_confirm).isShown)
    }
}

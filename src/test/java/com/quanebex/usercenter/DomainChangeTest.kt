package com.quanebex.usercenter

import android.view.View
import android.widget.EditText

import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.Screens
import com.quanebex.standin.StandIn

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DomainChangeTest {
    @Test
    fun longPressOnTheLogoOpensTheServerAddressWhichStoresTheNewBaseUrl() {
        BackEnd.start()
        val login = Screens.start(LoginActivity::class.java)
        login.findViewById<View>(R.id.mImgLoginLogo).performLongClick()
        val domain = Screens.follow(login)

        domain.findViewById<EditText>(R.id.mEtIpAddress).setText("127.0.0.1:${StandIn.port}/campus/")
        domain.findViewById<View>(R.id.mBtnSubmit).performClick()
        // Confirms by tapping the dialog view whose text is the confirm string.
        Screens.clickText(ShadowDialog.getLatestDialog().window!!.decorView, domain.getString(R.string.confirm))
        assertTrue(domain.isFinishing)
        assertEquals("http://127.0.0.1:${StandIn.port}/campus/", SPStaticUtils.getString("baseUrl"))
        assertEquals(SPStaticUtils.getString("baseUrl"), BaseUrls.base_url)
    }
}

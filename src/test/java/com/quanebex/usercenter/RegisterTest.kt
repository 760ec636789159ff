/*
 * Registers through four pager steps (name, phone, code and password), reading each sent code by
 * phone number from StandIn's code map. The first test then follows the success screen to the main
 * page and checks the login preferences. The second deletes the code before the password step and
 * expects the rejection toast, with the password page still usable.
 */
package com.quanebex.usercenter

import android.view.View
import android.widget.EditText

import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.Screens
import com.quanebex.standin.StandIn
import com.quanebex.usercenter.widget.NameInputView
import com.quanebex.usercenter.widget.PasswordInputView
import com.quanebex.usercenter.widget.PhoneInputView
import com.quanebex.usercenter.widget.VerificationInputView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    @Test
    fun registeringInFourStepsLetsTheNewAccountLogIn() {
        BackEnd.start()
        val login = Screens.start(LoginActivity::class.java)
        login.findViewById<View>(R.id.mBtnSignIn).performClick()
        // Signing in first shows a dialog; only agreeing leads to the register screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mBtnAgree).performClick()
        val register = Screens.follow(login) as RegisterActivity

        register.fill<NameInputView>(R.id.et_name, "王芳")
        register.fill<PhoneInputView>(R.id.et_phone, "13900000009")
        // Steps count from 0, so 2 is the code page after the name and phone pages.
        Screens.waitFor("the code step") { register.step == 2 }
        val code = StandIn.state.codes.getValue("13900000009")
        // No button is tapped: the next wait needs the page to move on once the code is entered.
        register.page<VerificationInputView>().findViewById<EditText>(R.id.vci_verification).setText(code)
        Screens.waitFor("the password step") { register.step == 3 }
        register.fill<PasswordInputView>(R.id.et_password, "fang2024")
        Screens.waitFor("registration") { register.isFinishing }

        // The screen started when registration finished; its main-page button must end in a login
        // with the new phone.
        val success = Screens.follow(register)
        success.findViewById<View>(R.id.mBtn2MainPage).performClick()
        Screens.waitFor("login") { success.isFinishing }
        assertTrue(SPStaticUtils.getBoolean("isLogin"))
        assertEquals("13900000009", SPStaticUtils.getString("mobilePhone"))
    }

    @Test
    fun aRejectedRegistrationLetsTheUserTryAgain() {
        BackEnd.start()
        val login = Screens.start(LoginActivity::class.java)
        login.findViewById<View>(R.id.mBtnSignIn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mBtnAgree).performClick()
        val register = Screens.follow(login) as RegisterActivity

        register.fill<NameInputView>(R.id.et_name, "王芳")
        register.fill<PhoneInputView>(R.id.et_phone, "13900000009")
        Screens.waitFor("the code step") { register.step == 2 }
        val code = StandIn.state.codes.getValue("13900000009")
        register.page<VerificationInputView>().findViewById<EditText>(R.id.vci_verification).setText(code)
        Screens.waitFor("the password step") { register.step == 3 }
        StandIn.state.codes.remove("13900000009") // the code has expired meanwhile
        register.fill<PasswordInputView>(R.id.et_password, "fang2024")
        // Waits for this exact toast text, not for any toast.
        Screens.waitFor("the rejection") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // The password page's button must still be clickable so the details can be sent again.
        assertTrue(register.page<PasswordInputView>().findViewById<View>(R.id.mBtnLogin).isClickable)
    }
}

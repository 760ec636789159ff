/*
 * The forgot-password link opens RegisterActivity without a name page, so phone, code and password
 * are steps 0, 1 and 2. A new password for the seeded phone must lead, through the success screen,
 * to a login as that account's user.
 */
package com.quanebex.usercenter

import android.view.View
import android.widget.EditText

import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.BackEnd
import com.quanebex.clpc.Screens
import com.quanebex.standin.StandIn
import com.quanebex.usercenter.widget.PasswordInputView
import com.quanebex.usercenter.widget.PhoneInputView
import com.quanebex.usercenter.widget.VerificationInputView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResetPasswordTest {
    @Test
    fun resettingThePasswordWithAnSmsCodeLetsTheNewPasswordLogIn() {
        BackEnd.start()
        val login = Screens.start(LoginActivity::class.java)
        login.findViewById<View>(R.id.tvForgetPassword).performClick()
        val reset = Screens.follow(login) as RegisterActivity

        reset.fill<PhoneInputView>(R.id.et_phone, "13800000001")
        // Step 1 here is the step that is 2 in registration.
        Screens.waitFor("the code step") { reset.step == 1 }
        val code = StandIn.state.codes.getValue("13800000001")
        // Entering the code alone moves the page on, as the next wait needs.
        reset.page<VerificationInputView>().findViewById<EditText>(R.id.vci_verification).setText(code)
        Screens.waitFor("the password step") { reset.step == 2 }
        reset.fill<PasswordInputView>(R.id.et_password, "wei2024")
        Screens.waitFor("the new password") { reset.isFinishing }

        val success = Screens.follow(reset)
        success.findViewById<View>(R.id.mBtn2MainPage).performClick()
        Screens.waitFor("login") { success.isFinishing }
        assertTrue(SPStaticUtils.getBoolean("isLogin"))
        // The name stored for the seeded phone, which shows the login is that account's.
        assertEquals("zhangwei", SPStaticUtils.getString("userName"))
    }
}

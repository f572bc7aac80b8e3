/*
 * Logs in with an account that requires an authenticator code, then walks the prompt's outcomes. A
 * wrong code and a dismissed dialog each leave the user on LoginActivity with their own toast. A
 * code computed by the server's own TOTP function for the current time reaches MainActivity.
 * Before each retry the password is typed again, because the failed attempt returns to the login
 * form.
 */
package com.ralrizo.viivo.account

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.ralrizo.mds.MdsServer
import com.ralrizo.viivo.AccountStand
import com.ralrizo.viivo.MainActivity
import com.ralrizo.viivo.R
import com.ralrizo.viivo.account.login.LoginActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MfaJobTest {
    @Test
    fun totpAccountGetsThePrompt() {
        val stand = AccountStand()
        try {
            var screen = stand.logIn("frank@example.com", "frank-pass-1")
            assertTrue(screen, screen.contains("text #mfa_message \"Enter the 6-digit code of your authenticator app\""))
            // A keyboard action that comes without a key event is no submit
            ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.dialog_edit_text).onEditorAction(EditorInfo.IME_ACTION_NEXT)
            screen = stand.host.steps("type dialog_edit_text 000000", "click button1")
            assertTrue(screen, stand.host.activity is LoginActivity && screen.contains("toast \"The one-time code is not valid\""))
            // button2 is the dialog's negative button, so this step dismisses the prompt instead
            // of sending a code.
            screen = stand.host.steps("type passwordText frank-pass-1", "click logInButton", "click button2")
            assertTrue(screen, stand.host.activity is LoginActivity && screen.contains("toast \"MFA denied\""))
            // Uses the current wall-clock time, the same clock the server checks against, computed
            // just before the code is typed.
            val code = MdsServer.totp("JBSWY3DPEHPK3PXP", System.currentTimeMillis())
            screen = stand.host.steps("type passwordText frank-pass-1", "click logInButton", "type dialog_edit_text $code", "click button1")
            assertTrue(screen, stand.host.activity is MainActivity)
        } finally {
            stand.server.stop()
        }
    }
}

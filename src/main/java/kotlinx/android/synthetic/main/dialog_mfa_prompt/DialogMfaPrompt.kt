// Views of layout dialog_mfa_prompt, looked up on the inflated view (was kotlin-android-extensions).
package kotlinx.android.synthetic.main.dialog_mfa_prompt.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.ralrizo.smartcrypt.R

val View.mfa_message: TextView get() = findViewById(R.id.mfa_message)

val View.dialog_edit_text: AppCompatEditText get() = findViewById(R.id.dialog_edit_text)

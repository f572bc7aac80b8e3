// Views of layout view_change_password, looked up on the inflated view (was kotlin-android-extensions).
package kotlinx.android.synthetic.main.view_change_password.view

import android.view.View
import android.widget.ProgressBar
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralrizo.smartcrypt.R

/**
 * Each getter calls findViewById on every access and searches the view's subtree anew, so a caller
 * that uses a view repeatedly should keep it in a local.
 */
val View.toolbar: MaterialToolbar get() = findViewById(R.id.toolbar)

val View.passwordContainer: TextInputLayout get() = findViewById(R.id.passwordContainer)

val View.passwordText: TextInputEditText get() = findViewById(R.id.passwordText)

val View.changePasswordButton: MaterialButton get() = findViewById(R.id.changePasswordButton)

/**
 * It is typed as the platform ProgressBar, which the app's own widget.ProgressBar also satisfies
 * because it extends that class.
 */
val View.progressIndicator: ProgressBar get() = findViewById(R.id.progressIndicator)

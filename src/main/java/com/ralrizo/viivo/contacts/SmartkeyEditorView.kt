package com.ralrizo.viivo.contacts

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralrizo.viivo.R
import com.ralrizo.viivo.widget.ProgressBar

/**
 * Layout of [SmartkeyEditorActivity] holding the smartkey name field, a progress indicator and the content.
 */
internal class SmartkeyEditorView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Sets the text of the smartkey name field.
     */
    fun setSmartkeyName(name: String) {
        (findViewById<TextInputEditText>(R.id.smartkeyName))
            .setText(name)
    }

    /**
     * Gets the name of the smartkey entered in the name field.
     */
    fun getSmartkeyName(): String {
        return (findViewById<TextInputEditText>(R.id.smartkeyName))
            .text
            .toString()
    }

    /**
     * Shows the progress indicator and hides the name field and the content.
     */
    fun lockUi() {
        showProgress(true)
    }

    /**
     * Hides the progress indicator and shows the name field and the content.
     */
    fun unlockUi() {
        showProgress(false)
    }

    /**
     * @return Whether the progress indicator is showing.
     */
    fun isUiLocked(): Boolean {
        // The lock state is read from the indicator's visibility, so lockUi and unlockUi are the
        // only place it is kept.
        return findViewById<ProgressBar>(R.id.progressIndicator).isVisible
    }

    private fun showProgress(show: Boolean) {
        findViewById<ProgressBar>(R.id.progressIndicator).isVisible = show
        findViewById<TextInputLayout>(R.id.smartkeyNameContainer).isVisible = !show
        // The content follows the name field's visibility, so both hide together while the
        // progress indicator shows and reappear together when it hides.
        findViewById<FrameLayout>(R.id.content).isVisible = findViewById<TextInputLayout>(R.id.smartkeyNameContainer).isVisible
    }
}

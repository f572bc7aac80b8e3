/*
 * Form for creating an encrypted Zip archive, holding the chosen asset, signing certificate, file
 * adapter and policy. The asset and signingInfo setters keep their text fields, end padding and
 * remove icons in step with the value. The policy setter hides or marks sections once.
 * onFinishInflate wires the done menu item to build an EncryptionInput from the fields and either
 * show its errors or lock the UI and hand the input to the listener. encryptionPolicy must be set
 * before done is tapped, and onFinishInflate must run before lockUi, unlockUi or the done button
 * is used.
 */
package com.ralrizo.viivo.encryption

import android.content.Context
import android.graphics.Typeface
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.ralrizo.metaclient.Asset
import com.ralrizo.smartcrypt.archive.policy.EncryptionPolicy
import com.ralrizo.smartcrypt.archive.policy.FeatureState
import com.ralrizo.viivo.R
import com.ralrizo.viivo.certificates.ZipCertificateViewModel
import com.ralrizo.viivo.mediators.KeyboardHelper.hideKeyboard

/**
 * This layout should be displayed while the user is creating a Zip container.
 */
class EncryptionView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    /**
     * Because Listener is itself an OnClickListener, the listener setter can pass it straight to
     * the clickable fields, and its default onClick routes each click by view id.
     */
    interface Listener : OnClickListener {
        /**
         * Called when the 'Add File' button is clicked.
         */
        fun onAddFileClick()

        /**
         * Called when the 'Select Signing Key' button is clicked.
         */
        fun onSelectSigningKeyClick()

        /**
         * Called when the 'Select Asset' button is clicked.
         */
        fun onSelectAssetClick()

        /**
         * Called when the user indicates they want to archive.
         *
         * @param input the data that the user entered
         */
        fun onEncryptClick(input: EncryptionInput)

        /**
         * Dispatches clicks on the asset name, add file and certificate name views to the matching callback.
         */
        override fun onClick(v: View?) {
            if (v == null) return
            // The ids come from the smartcrypt R class, and clicks on any other id are ignored.
            when (v.id) {
                com.ralrizo.smartcrypt.R.id.assetName -> onSelectAssetClick()
                com.ralrizo.smartcrypt.R.id.addFile -> onAddFileClick()
                com.ralrizo.smartcrypt.R.id.certificateName -> onSelectSigningKeyClick()
            }
        }
    }

    /**
     * Assigned in onFinishInflate, so showProgress, lockUi and unlockUi throw
     * UninitializedPropertyAccessException if called earlier.
     */
    private lateinit var doneButton: MenuItem
    /**
     * Kept so the done action can read the selected files, and a null adapter yields an empty file
     * list.
     */
    private var adapter: FileGridAdapter? = null

    /**
     * A non-null asset shows its name with extra end padding to leave room for the remove icon,
     * and null clears the text, padding and icon.
     */
    var asset: Asset? = null
        set(value) {
            field = value
            value?.also { asset ->
                findViewById<TextView>(R.id.assetName).apply {
                    setPaddingEnd(R.dimen.padding_right_with_icon)
                    text = asset.name
                }
                findViewById<ImageView>(R.id.removeAssetButton).isVisible = true
            } ?: run {
                findViewById<TextView>(R.id.assetName).apply {
                    setPaddingEnd(R.dimen.none)
                    text = null
                }
                findViewById<ImageView>(R.id.removeAssetButton).isVisible = false
            }
        }

    /**
     * Mirrors the asset setter for the signing certificate name and its remove icon.
     */
    var signingInfo: ZipCertificateViewModel? = null
        set(value) {
            field = value
            value?.also { signingInfo ->
                findViewById<TextView>(R.id.certificateName).apply {
                    setPaddingEnd(R.dimen.padding_right_with_icon)
                    text = signingInfo.name
                }
                findViewById<ImageView>(R.id.removeSigningInfoButton).isVisible = true
            } ?: run {
                findViewById<TextView>(R.id.certificateName).apply {
                    setPaddingEnd(R.dimen.none)
                    text = null
                }
                findViewById<ImageView>(R.id.removeSigningInfoButton).isVisible = false
            }
        }

    /**
     * The layout changes below are never undone, so once a non-null policy is stored any further
     * assignment fails the check with IllegalStateException.
     */
    var encryptionPolicy: EncryptionPolicy? = null
        set(value) {
            check(field == null) { "Can't set policy multiple times on this view" }
            field = value

            // For each feature, DISABLED hides its whole container, FORCED swaps in a "required"
            // hint, and any other state leaves the layout as inflated.
            value?.also { policy ->
                when (policy.assetEncryption) {
                    FeatureState.DISABLED -> findViewById<FrameLayout>(R.id.assetContainer).isGone = true
                    FeatureState.FORCED -> findViewById<TextView>(R.id.assetName).setHint(R.string.hint_asset_encryption_required)
                    else -> Unit
                }
                when (policy.passwordEncryption) {
                    FeatureState.DISABLED -> findViewById<FrameLayout>(R.id.passwordContainer).isGone = true
                    FeatureState.FORCED -> findViewById<TextInputEditText>(R.id.passwordText)
                        .setHint(R.string.hint_password_encryption_required)
                    else -> Unit
                }
                when (policy.signing) {
                    FeatureState.DISABLED -> findViewById<FrameLayout>(R.id.signingContainer).isGone = true
                    FeatureState.FORCED -> findViewById<TextView>(R.id.certificateName).setHint(R.string.hint_signing_required)
                    else -> Unit
                }
            }
        }

    /**
     * Assigning null also removes the click listeners from the three fields.
     */
    var listener: Listener? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.assetName).setOnClickListener(value)
            findViewById<TextView>(R.id.addFile).setOnClickListener(value)
            findViewById<TextView>(R.id.certificateName).setOnClickListener(value)
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        id = R.id.root

        findViewById<MaterialToolbar>(R.id.toolbar).apply {
            setTitle(R.string.title_encrypt)
            inflateMenu(R.menu.menu_archive_encryption)
            // The done item only exists after the menu is inflated, which is why doneButton is
            // lateinit.
            doneButton = menu.findItem(R.id.action_done)
        }

        findViewById<TextInputEditText>(R.id.passwordText).apply {
            typeface = Typeface.DEFAULT
            transformationMethod = PasswordTransformationMethod()
        }

        findViewById<RecyclerView>(R.id.files).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

        // Both remove buttons go through the property setters so the text, padding and icon update
        // together.
        findViewById<ImageView>(R.id.removeSigningInfoButton).setOnClickListener {
            signingInfo = null
        }
        findViewById<ImageView>(R.id.removeAssetButton).setOnClickListener {
            asset = null
        }

        doneButton.setOnMenuItemClickListener {
            // Dots in the archive name become underscores, so "q3.report" is submitted as
            // "q3_report". encryptionPolicy!! throws NullPointerException if no policy was set.
            val input = EncryptionInput(
                archiveName = findViewById<EditText>(R.id.archiveName).text.toString().replace(".", "_"),
                password = findViewById<TextInputEditText>(R.id.passwordText).text.toString(),
                asset = asset ?: Asset.empty(),
                signingInfo = signingInfo,
                files = adapter?.files ?: emptyList(),
                policy = encryptionPolicy!!,
            )

            // Every field error is reassigned here, so a null result clears an error shown after
            // an earlier attempt.
            if (!input.isPolicyCompliant) {
                with(context) {
                    findViewById<EditText>(R.id.archiveName).error = input.getArchiveNameError(this)
                    findViewById<TextInputEditText>(R.id.passwordText).error = input.getPasswordError(this)
                    findViewById<TextView>(R.id.assetName).error = input.getAssetError(this)
                    findViewById<TextView>(R.id.certificateName).error = input.getSigningError(this)

                    // -1 means no cross-field error; otherwise the message is shown as a snackbar.
                    input.genericError.takeIf { it != -1 }?.let {
                        showGenericError(getString(it))
                    }
                }
            } else {
                // The form stays hidden with done disabled until unlockUi is called.
                findViewById<TextView>(R.id.progressMessage).setText(R.string.encrypting)
                showProgress(true)
                hideKeyboard()
                listener?.onEncryptClick(input)
            }

            // Returning true marks the menu click as handled.
            true
        }
    }

    /**
     * The same adapter is stored for the done action and attached to the file list.
     */
    fun setFileAdapter(adapter: FileGridAdapter?) {
        this.adapter = adapter
        findViewById<RecyclerView>(R.id.files).apply {
            this.adapter = adapter
        }
    }

    fun showGenericError(message: String) {
        Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show()
    }

    fun unlockUi() {
        showProgress(false)
    }

    fun lockUi() {
        showProgress(true)
    }

    /**
     * Progress and form are shown exclusively, and done is disabled while progress is visible so
     * input cannot be submitted twice.
     */
    private fun showProgress(show: Boolean) {
        doneButton.isEnabled = !show
        findViewById<LinearLayout>(R.id.progressIndicator).isVisible = show
        findViewById<ScrollView>(R.id.form).isGone = show
    }

    /**
     * Converts the dimension resource to a pixel offset for the end padding and keeps the current
     * top and bottom padding.
     */
    private fun View.setPaddingEnd(@DimenRes res: Int) {
        setPaddingRelative(paddingLeft, paddingTop, resources.getDimensionPixelOffset(res), paddingBottom)
    }
}

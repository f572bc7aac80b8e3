/*
 * Lets the user import a password-protected private key file. A key URI comes either from the
 * launching intent's data or from the document picker opened by the floating add button, and
 * either path stores it in uriToKey and shows the password dialog. The dialog's OK button passes
 * the typed password to importKey, which asks the presenter to add the key and shows a snackbar
 * only on failure. uriToKey is saved and restored across recreation so the dialog keeps its
 * target, and pending presenter subscriptions are cancelled in onDestroyEmm.
 */
package com.ralrizo.viivo.certificates

import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppActivity
import com.ralrizo.viivo.common.canResolve
import rx.subscriptions.CompositeSubscription
import timber.log.Timber
import javax.inject.Inject

class PrivateKeysActivity : AppActivity() {

    /**
     * The module builds this presenter from this activity's allowSelection flag.
     */
    @Inject internal lateinit var presenter: PrivateKeysPresenter

    private lateinit var subscriptions: CompositeSubscription

    /**
     * The key file waiting for a password. It stays null until the intent or the picker supplies
     * one, and importKey requires it to be non-null.
     */
    private var uriToKey: Uri? = null

    /**
     * This is internal so that PrivateKeysActivityModule can read it when it provides the
     * presenter.
     */
    internal var allowSelection = false

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        // The flag is read before super.onCreateEmm so it is already set when anything that call
        // starts reads it.
        allowSelection = intent.getBooleanExtra(ARG_ALLOW_SELECTION, false)
        setTheme(R.style.AppTheme)
        super.onCreateEmm(savedInstanceState)
        setContentView(R.layout.activity_private_keys)
        subscriptions = CompositeSubscription()
        setSupportActionBar(findViewById<Toolbar>(com.ralrizo.smartcrypt.R.id.toolbar))

        // Only a fresh launch inspects the intent. On recreation the pending URI is taken from the
        // saved state instead.
        if (savedInstanceState == null) {
            val intent = intent
            val reader = ShareCompat.IntentReader.from(this)

            uriToKey = intent.data
            if (uriToKey != null) {
                // When the intent carries data, the user is asked for the key's password straight
                // away.
                showDialog(ID_DIALOG_KEY_PASSWORD)
            } else if (Intent.ACTION_VIEW == intent.action) {
                // An ACTION_VIEW without data is only logged, with the calling package and any
                // stream Uri. No dialog is shown.
                Timber.w(
                        "Got an ACTION_VIEW intent for which we didn't parse the data. Package: %s, Extras Uri: %s",
                        reader.callingPackage, reader.stream)
            }
        } else {
            uriToKey = savedInstanceState.getParcelable(ARG_KEY_URI)
        }
    }

    override fun onStart() {
        super.onStart()

        // The listener is set in onStart, so it is attached again each time the activity becomes
        // visible.
        findViewById<FloatingActionButton>(com.ralrizo.smartcrypt.R.id.add).setOnClickListener { startKeyImport() }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onActivityResultEmm(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful picker result is handled here. An OK result with null data is ignored,
        // and any other request or result goes to super.
        if (requestCode == REQUEST_CODE_KEY_IMPORT && resultCode == RESULT_OK) {
            if (data == null) {
                return
            }
            uriToKey = data.data
            showDialog(ID_DIALOG_KEY_PASSWORD)
        } else {
            super.onActivityResultEmm(requestCode, resultCode, data)
        }
    }

    override fun onSaveInstanceStateEmm(outState: Bundle) {
        super.onSaveInstanceStateEmm(outState)

        // The pending URI is kept across recreation and read back in onCreateEmm.
        outState.putParcelable(ARG_KEY_URI, uriToKey)
    }

    override fun onDestroyEmm() {
        // Cancels any addKey subscriptions still running, so their callbacks cannot reach the
        // views of a destroyed activity.
        subscriptions.unsubscribe()

        super.onDestroyEmm()
    }

    override fun onCreateDialog(id: Int, args: Bundle?): Dialog {
        return when (id) {
            // The OK button gets a null listener here. Its real click handling and enabled state
            // are attached by the show listener.
            ID_DIALOG_KEY_PASSWORD -> MaterialAlertDialogBuilder(this).setTitle(R.string.title_dialog_password)
                    .setView(R.layout.dialog_private_key_password)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, null)
                    .create().apply {
                        // The watcher runs once the dialog is shown, because only then do its
                        // buttons and edit text exist.
                        setOnShowListener(PrivateKeyPasswordDialogOkButtonWatcher())
                    }
            else -> super.onCreateDialog(id, args)
        }
    }

    private fun startKeyImport() {
        Timber.d("Adding a new key")

        val getContentIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE)
        getContentIntent.type = "*/*"

        // If canResolve reports false, a long snackbar is shown instead of launching the picker.
        val canResolve = packageManager.canResolve(getContentIntent)
        if (canResolve) {
            startActivityForResult(getContentIntent, REQUEST_CODE_KEY_IMPORT)
        } else {
            Snackbar.make(findViewById<View>(android.R.id.content), R.string.error_afw_key_import_disabled,
                    Snackbar.LENGTH_LONG).show()
        }
    }

    fun importKey(password: String) {
        // uriToKey must already be set, or the !! throws. The subscription is added to the
        // composite so onDestroyEmm can cancel it.
        val subscription = presenter.addKey(uriToKey!!, password).subscribe { wasSuccessful ->
            if (!wasSuccessful) {
                Snackbar.make(findViewById<View>(com.ralrizo.smartcrypt.R.id.toolbar), R.string.error_private_key_import, Snackbar.LENGTH_SHORT).show()
            }
            Timber.d("Key addition attempt completed")
        }
        subscriptions.add(subscription)
    }

    /**
     * Replaces the OK button's default behaviour so it can be disabled while the field is empty
     * and can start the import.
     */
    inner class PrivateKeyPasswordDialogOkButtonWatcher : DialogInterface.OnShowListener {
        private var okButton: Button? = null

        override fun onShow(dialog: DialogInterface) {
            val dialogBox = dialog as AlertDialog
            // The !! throws if the inflated dialog layout has no dialog_edit_text.
            val editText = dialogBox.findViewById<EditText>(com.ralrizo.smartcrypt.R.id.dialog_edit_text)!!

            // OK stays disabled while the password field is empty
            val passwordWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(password: CharSequence, start: Int, before: Int, count: Int) {
                    // Typing "a" enables OK, and deleting back to an empty field disables it
                    // again.
                    okButton!!.isEnabled = !TextUtils.isEmpty(password)
                }

                override fun afterTextChanged(s: Editable) {}
            }
            editText.addTextChangedListener(passwordWatcher)

            // okButton is assigned before the user can type, so the watcher's !! finds it set.
            okButton = dialogBox.getButton(DialogInterface.BUTTON_POSITIVE)
            okButton!!.isEnabled = false

            // Because this listener replaces the dialog's own click handling, the dialog is not
            // dismissed automatically. removeDialog closes and discards it, so the next showDialog
            // builds a fresh dialog with an empty field.
            okButton!!.setOnClickListener {
                importKey(editText.text.toString())
                removeDialog(ID_DIALOG_KEY_PASSWORD)
            }
        }
    }

    companion object {
        private const val ARG_KEY_URI = "uriToKey"
        const val ARG_SIGNING_INFO = "signing_info"
        private const val ARG_ALLOW_SELECTION = "allow_selection"

        /**
         * The request code and the dialog id are both 0, but they belong to separate namespaces.
         */
        private const val REQUEST_CODE_KEY_IMPORT = 0

        private const val ID_DIALOG_KEY_PASSWORD = 0

        /**
         * Sets an explicit component in the com.ralrizo.smartcrypt package. allowSelection defaults
         * to false.
         */
        fun newIntent(allowSelection: Boolean = false) =
                Intent()
                        .setComponent(ComponentName("com.ralrizo.smartcrypt", PrivateKeysActivity::class.java.name))
                        .putExtra(ARG_ALLOW_SELECTION, allowSelection)
    }
}

/*
 * Lets the user open a zip archive named by the launch intent's URI, list its folders and extract
 * its entries, with the view model doing the actual work. On each resume, file URIs first pass an
 * SD card permission check and other URIs go straight to `openZipIfNeeded`. Two result channels
 * are consumed while the activity is resumed: archive-open outcomes lead to a password dialog or
 * the root listing, and entry-extraction outcomes lead to launching a viewer, a dialog or an
 * error. Dialog results add passwords to the view model's cache and retry. `isLoggingIn` is set by
 * `startActivityForResult` and cleared by the matching result, so resuming after that login skips
 * the reopen.
 */
package com.ralrizo.viivo.archive

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope

import com.google.android.material.snackbar.Snackbar
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppActivity
import com.ralrizo.viivo.common.Navigator
import com.ralrizo.viivo.contacts.SmartkeyEditorActivity
import com.ralrizo.viivo.permissions.SdCardPermissionFragment
import com.ralrizo.viivo.archive.ArchiveExplorerFragment.Companion.newArchiveExplorer
import com.ralrizo.viivo.archive.InvalidArchiveSignatureDialog.Companion.newInvalidArchiveSignatureDialog
import com.ralrizo.viivo.archive.InvalidEntrySignatureDialog.Companion.newInvalidEntrySignatureDialog
import com.ralrizo.viivo.archive.PasswordDialog.Companion.newPasswordDialog
import com.ralrizo.viivo.files.isFile
import com.ralrizo.viivo.permissions.SdCardPermissionFragment.Companion.performPermissionsCheck

import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject

import kotlinx.android.synthetic.main.view_archive_explorer_frame.toolbar

/** Browses the contents of a zip archive. */
class ArchiveExplorerActivity :
    AppActivity(),
    ArchiveExplorerFragment.ArchiveListener,
    PasswordDialog.PasswordDialogListener,
    InvalidArchiveSignatureDialog.InvalidArchiveSignatureDialogListener,
    InvalidEntrySignatureDialog.InvalidEntrySignatureDialogListener,
    SdCardPermissionFragment.Listener,
    MenuItem.OnMenuItemClickListener,
    Navigator.Displayer {

    /**
     * The lazy `viewModel` reads this factory on first access, which happens in `onCreateEmm`, so
     * it must be injected before that point.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: ArchiveExplorerViewModel by viewModels { viewModelFactory }
    /**
     * While true, `onResumeEmm` returns early, so coming back from the login activity does not
     * repeat the permission check or the archive open.
     */
    private var isLoggingIn = false

    override fun showError(message: String?) {
        // A null message is dropped without showing anything.
        if (message == null) return
        Snackbar.make(findViewById(R.id.content_frame), message, Snackbar.LENGTH_LONG).show()
    }

    override fun directoryChanged(newDirectory: String) {
        // The root is the empty string, which `onCreateEmm` passes once the archive opens without
        // needing a password.
        val fragment = fragmentFactory.newArchiveExplorer(
            newDirectory,
        )

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content_frame, fragment).apply {
                // The root listing is not put on the back stack, so Back from the root leaves the
                // activity. Opening "a/" and then "a/b/" pushes two entries, which Back unwinds in
                // turn.
                if (newDirectory.isNotEmpty()) addToBackStack(null)
            }.commit()
    }

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreateEmm(savedInstanceState)
        setContentView(R.layout.view_archive_explorer_frame)

        // Both menu items send their clicks to `onMenuItemClick` on this activity.
        toolbar.inflateMenu(R.menu.menu_archive_explorer)
        toolbar.setTitle(R.string.title_open_archive)
        toolbar.menu.findItem(R.id.action_modify_access).setOnMenuItemClickListener(this)
        toolbar.menu.findItem(R.id.action_invalid).setOnMenuItemClickListener(this)

        // The launch intent must carry a URI, as `newIntent` provides; without one this line
        // throws.
        viewModel.archiveUri = intent.data!!

        // `launchWhenResumed` suspends the loop while the activity is not resumed, so dialogs and
        // activity launches only happen in the foreground. Each result is received once from the
        // channel.
        lifecycleScope.launchWhenResumed {
            for (result in viewModel.extractionResults) {
                when (result) {
                    is ExtractionViewResult.Success ->
                        startActivity(result.intent)

                    is ExtractionViewResult.NeedsPassword ->
                        fragmentFactory.newPasswordDialog(REQUEST_ENTRY_PASSWORD, result.path)
                            .show(supportFragmentManager, "PasswordDialog")

                    is ExtractionViewResult.ErrorMessage ->
                        Snackbar.make(findViewById(R.id.content_frame), result.messageId, Snackbar.LENGTH_LONG).show()

                    is ExtractionViewResult.InvalidSignature ->
                        fragmentFactory.newInvalidEntrySignatureDialog(REQUEST_INVALID_ENTRY_SIGNATURE_INTERACTION, result.intent)
                            .show(supportFragmentManager, "InvalidEntrySignatureDialog")

                    is ExtractionViewResult.ErrorException ->
                        Navigator.handleException(this@ArchiveExplorerActivity, result.exception, this@ArchiveExplorerActivity)
                }
            }
        }

        // A null value means the archive opened. The `!!` relies on the view model setting
        // `archiveModel` before it sends null.
        lifecycleScope.launchWhenResumed {
            for (throwable in viewModel.openZipResults) {
                if (throwable == null) {
                    val model = viewModel.archiveModel!!
                    updateViewForArchiveModel(model)
                    // A protected archive gets the password dialog instead of a listing; a
                    // successful retry comes back through this loop again.
                    if (model.needsPassword)
                        fragmentFactory.newPasswordDialog(REQUEST_ARCHIVE_PASSWORD, null)
                            .show(supportFragmentManager, "PasswordDialog")
                    else
                        directoryChanged("")
                } else {
                    Navigator.handleException(this@ArchiveExplorerActivity, throwable, this@ArchiveExplorerActivity)
                }
            }
        }
    }

    /**
     * The two request codes separate a password for the whole archive from a password for one
     * entry.
     */
    override fun onPasswordDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_ARCHIVE_PASSWORD ->
                if (resultCode == Activity.RESULT_OK) {
                    // The password goes into the view model's cache before the open is retried.
                    viewModel.passwordCache.add(data!!.getStringExtra("password")!!)
                    viewModel.openZipIfNeeded()
                }

            REQUEST_ENTRY_PASSWORD ->
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.passwordCache.add(data!!.getStringExtra("password")!!)
                    // The dialog returns the entry path it was given under
                    // `ARG_ARCHIVE_ENTRY_PATH`. The second argument is false here, while the
                    // invalid-signature confirmation passes true.
                    viewModel.extractEntry(data.getStringExtra(ARG_ARCHIVE_ENTRY_PATH)!!, false)
                }
        }
    }

    override fun onInvalidArchiveSignatureDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_INVALID_ARCHIVE_SIGNATURE_INTERACTION ->
                if (resultCode == Activity.RESULT_CANCELED)
                    // Declining the warning about an invalid archive signature closes the
                    // explorer; accepting it changes nothing.
                    onBackPressed()
        }
    }

    override fun onInvalidEntrySignatureDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_INVALID_ENTRY_SIGNATURE_INTERACTION ->
                if (resultCode == Activity.RESULT_OK) {
                    val entryPath = data!!.getStringExtra(ARG_ARCHIVE_ENTRY_PATH)!!
                    viewModel.extractEntry(entryPath, true)
                }
        }
    }

    /**
     * Results with unknown request codes fall through to the superclass.
     */
    override fun onActivityResultEmm(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_MODIFY_ACCESS ->
                if (resultCode == Activity.RESULT_OK) {
                    // The editor returns the chosen smartkey URN, and the view model updates the
                    // archive with it.
                    val urn = data!!.getStringExtra("smartkey_urn")!!
                    viewModel.updateWithAsset(urn)
                }

            // Smartkey login request
            1000 -> isLoggingIn = false

            else -> super.onActivityResultEmm(requestCode, resultCode, data)
        }
    }

    override fun onResumeEmm() {
        super.onResumeEmm()

        if (isLoggingIn) return

        // For a file URI, opening waits for the permission check and happens in
        // `onGrantedSdCardPermissions`.
        if (intent.data.isFile)
            supportFragmentManager.performPermissionsCheck()
        else
            viewModel.openZipIfNeeded()
    }

    /**
     * The flag is set before the login activity starts, so it is already true when this activity
     * pauses and later resumes.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // Smartkey login request
        if (1000 == requestCode) isLoggingIn = true
        super.startActivityForResult(intent, requestCode)
    }

    override fun onGrantedSdCardPermissions() {
        viewModel.openZipIfNeeded()
    }

    override fun onDeniedSdCardPermissions() {
        // Back is posted to the main looper so it runs after the current permission callback has
        // returned.
        Handler(Looper.getMainLooper()).post {
            onBackPressed()
        }
    }

    /**
     * Returning true marks the click as handled; other items return false.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.action_modify_access -> {
                val model = viewModel.archiveModel!!
                startActivityForResult(SmartkeyEditorActivity.newModifySmartkeyIntent(this, model.asset), REQUEST_MODIFY_ACCESS)
                true
            }

            R.id.action_invalid -> {
                fragmentFactory.newInvalidArchiveSignatureDialog(REQUEST_INVALID_ARCHIVE_SIGNATURE_INTERACTION)
                    .show(supportFragmentManager, "InvalidArchiveSignatureDialog")
                true
            }

            else -> false
        }

    /**
     * The menu items' visibility is only updated once no password is pending. The title is updated
     * either way.
     */
    private fun updateViewForArchiveModel(model: ZipArchiveModel) {
        if (!model.needsPassword) {
            toolbar.menu.findItem(R.id.action_modify_access).isVisible = model.asset.canModifyAccess
            toolbar.menu.findItem(R.id.action_invalid).isVisible = model.hasInvalidSignature
        }
        toolbar.title = model.archiveName
    }

    companion object {
        const val ARG_ARCHIVE_ENTRY_PATH: String = "archive_entry"
        const val REQUEST_CODE: String = "request_code"

        /**
         * The five dialog and activity request codes take 0 to 4, leaving 1000 for the smartkey
         * login.
         */
        private const val REQUEST_INVALID_ENTRY_SIGNATURE_INTERACTION = 0
        private const val REQUEST_MODIFY_ACCESS = 1
        private const val REQUEST_INVALID_ARCHIVE_SIGNATURE_INTERACTION = 2
        private const val REQUEST_ARCHIVE_PASSWORD = 3
        private const val REQUEST_ENTRY_PASSWORD = 4

        /**
         * Builds an intent with an explicit component and the archive URI as its data, which
         * `onCreateEmm` reads.
         */
        fun newIntent(uri: Uri): Intent =
            Intent()
                .setComponent(ComponentName("com.ralrizo.smartcrypt", ArchiveExplorerActivity::class.java.name))
                .setData(uri)
    }
}

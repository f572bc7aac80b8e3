/*
 * Runs the screen where the user builds an encryption request: URIs from the launching intent's
 * clip data are filtered, checked for storage permission when any is a file, and then added to the
 * view model. The view gets the encryption policy, signing info and asset from the archive and the
 * view model's flows. Picker buttons start activities whose results come back through
 * onActivityResultEmm, keyed by request code, and update the view model. Encrypt locks the UI and
 * asks the view model for an intent to start; if that fails, it unlocks the UI and shows the
 * error.
 */
package com.ralrizo.viivo.encryption

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.snackbar.Snackbar
import com.ralrizo.smartcrypt.EmmFragment
import com.ralrizo.smartcrypt.archive.SmartcryptArchive
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppFragmentFactory
import com.ralrizo.viivo.app.PerActivity
import com.ralrizo.viivo.certificates.PrivateKeysActivity
import com.ralrizo.viivo.certificates.ZipCertificateViewModel
import com.ralrizo.viivo.common.Default
import com.ralrizo.viivo.common.canResolve
import com.ralrizo.viivo.common.launchNoJob
import com.ralrizo.viivo.common.set
import com.ralrizo.viivo.permissions.SdCardPermissionFragment
import com.ralrizo.viivo.persistence.UnManagedFileHandler
import com.ralrizo.viivo.files.isFile
import com.ralrizo.viivo.permissions.SdCardPermissionFragment.Companion.performPermissionsCheck

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@PerActivity
class EncryptionFragment @Inject constructor(
    val smartcryptArchive: SmartcryptArchive,
    private val viewModelFactory: ViewModelProvider.Factory,
    @Default private val default: CoroutineDispatcher
) : EmmFragment(),
    EncryptionView.Listener,
    SdCardPermissionFragment.Listener {

    private lateinit var view: EncryptionView

    internal val viewModel by viewModels<EncryptionViewModel> { viewModelFactory }

    /**
     * Computed once, on first use. The !! throws if the arguments lack ARG_URIS, which
     * newEncryptionInstance always sets. URIs that UnManagedFileHandler does not understand are
     * dropped, so an intent whose URIs are all rejected yields an empty list.
     */
    private val uriArguments by lazy {
        requireArguments().getParcelableArrayList<Uri>(ARG_URIS)!!
            .filter { UnManagedFileHandler.isUnderstood(it) }
    }

    override fun onCreateViewEmm(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        view = inflater.inflate(R.layout.view_encryption, container, false) as EncryptionView
        view.setFileAdapter(viewModel.adapter)

        // The policy is read on the injected dispatcher, and the view is only assigned back on
        // Main.
        lifecycleScope.launch(default) {
            val policy = smartcryptArchive.policy.encryptionPolicy
            withContext(Dispatchers.Main) {
                view.encryptionPolicy = policy
            }
        }

        // Each emission replaces the view's value. The collection ends when lifecycleScope is
        // cancelled.
        lifecycleScope.launch {
            viewModel.signingInfo.collect {
                view.signingInfo = it
            }
        }

        lifecycleScope.launch {
            viewModel.asset.collect {
                view.asset = it
            }
        }

        view.listener = this

        // Example: an intent whose two URIs both fail isUnderstood gives an empty list, so the
        // user sees a toast and the activity finishes with RESULT_CANCELED.
        if (uriArguments.isEmpty()) {
            Toast.makeText(context, R.string.error_encryption_web_link, Toast.LENGTH_LONG).show()
            activity?.run {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        } else if (uriArguments.any { it.isFile }) {
            // If even one URI is a file, the permission fragment decides, and its answer arrives
            // through onGrantedSdCardPermissions or onDeniedSdCardPermissions.
            childFragmentManager.performPermissionsCheck()
        } else {
            // There is no need to do the file permissions check if there are no files passed
            // to the encryption intent.
            onGrantedSdCardPermissions()
        }

        return view
    }

    override fun onDestroyView() {
        // The adapter belongs to the view model, which outlives this view, so it is detached
        // before the view goes away.
        view.setFileAdapter(null)
        super.onDestroyView()
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker changes nothing. The !! calls mean
     * an OK result without the expected extra throws.
     */
    override fun onActivityResultEmm(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_SIGNING_CERT -> {
                if (resultCode == Activity.RESULT_OK) {
                    val extra =
                        data!!.getParcelableExtra<ZipCertificateViewModel>("signing_info")!!
                    viewModel.setSigningInfo(extra)
                }
            }

            REQUEST_ASSET -> {
                if (resultCode == Activity.RESULT_OK) {
                    val urn = data!!.getStringExtra("asset_urn")!!
                    viewModel.setAsset(urn)
                }
            }

            REQUEST_FILE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = data!!.data!!
                    viewModel.addFile(uri)

                    // A newly picked file URI goes through the same permission check as the launch
                    // arguments.
                    if (uri.isFile) {
                        childFragmentManager.performPermissionsCheck()
                    }
                }
            }

            else -> super.onActivityResultEmm(requestCode, resultCode, data)
        }
    }

    override fun onSelectAssetClick() = startActivityForResult(AssetListActivity.newIntent(), REQUEST_ASSET)

    override fun onAddFileClick() {
        // Asks for any openable document of any MIME type.
        val fileIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE)
        fileIntent.type = "*/*"

        // If no installed activity handles the intent, the user gets a snackbar instead of a crash
        // from startActivityForResult.
        if (requireContext().packageManager.canResolve(fileIntent)) {
            startActivityForResult(fileIntent, REQUEST_FILE)
        } else {
            Snackbar.make(view, R.string.error_afw_file_import_disable, Snackbar.LENGTH_LONG).show()
        }
    }

    override fun onSelectSigningKeyClick() {
        startActivityForResult(PrivateKeysActivity.newIntent(true), REQUEST_SIGNING_CERT)
    }

    /**
     * The UI stays locked while viewModel.encrypt runs in lifecycleScope. On success, the returned
     * intent is started and the host activity finishes.
     */
    override fun onEncryptClick(input: EncryptionInput) {
        lifecycleScope.launchNoJob {
            view.lockUi()
            try {
                startActivity(viewModel.encrypt(input))
                activity?.finish()
            } catch (e: Throwable) {
                view.unlockUi()
                e.message?.let {
                    view.showGenericError(it)
                }
            }
        }
    }

    override fun onGrantedSdCardPermissions() {
        uriArguments.forEach { uri -> viewModel.addFile(uri) }
    }

    override fun onDeniedSdCardPermissions() {
        // Denying permission leaves the screen through the activity's back handling.
        activity?.onBackPressed()
    }

    companion object {
        const val TAG = "EncryptionFragment"

        /**
         * Creating the fragment through the factory supplies its injected constructor arguments.
         * The parsed URIs travel in the arguments bundle under ARG_URIS.
         */
        fun AppFragmentFactory.newEncryptionInstance(intent: Intent): EncryptionFragment {
            val uris = parseUrisFromIntent(intent)
            val fragment = create<EncryptionFragment>()
            val bundle = Bundle(1).also {
                it[ARG_URIS] = uris
            }
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Only clip data is read. For example, a clip with three items gives three URIs in item
         * order, and no clip data gives an empty list, which makes the screen cancel.
         */
        private fun parseUrisFromIntent(intent: Intent): ArrayList<Uri> {

            val clipData: ClipData? = intent.clipData

            val uris = ArrayList<Uri>()
            if (clipData != null) {
                for (index in 0 until clipData.itemCount) {
                    val clipItem = clipData.getItemAt(index)
                    uris.add(clipItem.uri)
                }
            }
            return uris
        }

        private const val ARG_URIS = "uris"
        /**
         * These three codes tell apart the picker results handled in onActivityResultEmm.
         */
        private const val REQUEST_SIGNING_CERT = 0
        private const val REQUEST_ASSET = 1
        private const val REQUEST_FILE = 2
    }
}

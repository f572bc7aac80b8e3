/*
 * Checks READ_EXTERNAL_STORAGE each time the fragment resumes and reports the outcome to an
 * injected Listener. Callers add the fragment through performPermissionsCheck. On resume it does
 * one of four things: reports a grant, stays quiet after a recreation, shows the rationale dialog,
 * or requests the permission directly. When the dialog is dismissed,
 * onSdCardPermissionsDialogResult issues the system request, and the system's answer arrives in
 * onRequestPermissionsResult.
 */
package com.ralrizo.viivo.permissions

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.add
import androidx.fragment.app.commit
import com.ralrizo.smartcrypt.EmmFragment
import com.ralrizo.viivo.app.AppFragmentFactory
import com.ralrizo.viivo.app.PerActivity
import com.ralrizo.viivo.permissions.SdCardPermissionsDialog.Companion.newSdCardPermissionDialog
import javax.inject.Inject

@PerActivity
class SdCardPermissionFragment @Inject constructor(
    private val listener: Listener,
    private val fragmentFactory: AppFragmentFactory
) : EmmFragment(), SdCardPermissionsDialog.SdCardPermissionsDialogListener {

    /**
     * True when the fragment was recreated from saved state, so onResumeEmm does not prompt again
     * on its own.
     */
    private var isRotatedResume = false

    interface Listener {
        fun onGrantedSdCardPermissions()
        fun onDeniedSdCardPermissions()
    }

    companion object {
        const val TAG = "SdCardPermissionsFragment"
        private const val PERMISSION_EXTERNAL_STORAGE = 5

        /**
         * Adds the fragment under TAG only if none is found, so repeated calls while one is
         * attached start no second check.
         */
        fun FragmentManager.performPermissionsCheck() {
            if (findFragmentByTag(TAG) == null) {
                commit {
                    add<SdCardPermissionFragment>(TAG)
                }
            }
        }
    }

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        super.onCreateEmm(savedInstanceState)
        isRotatedResume = savedInstanceState != null

    }

    override fun onResumeEmm() {
        super.onResumeEmm()
        when {
            // A grant is reported on every resume while the permission is held, so the listener
            // can be called more than once.
            ContextCompat.checkSelfPermission(requireContext(), READ_EXTERNAL_STORAGE).isGranted() -> listener.onGrantedSdCardPermissions()
            isRotatedResume -> Unit // no auto-prompt on rotate
            // The dialog is given request code 5, and its dismissal then triggers the real
            // permission request.
            shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE) -> fragmentFactory
                .newSdCardPermissionDialog(PERMISSION_EXTERNAL_STORAGE)
                .show(childFragmentManager, SdCardPermissionsDialog.TAG)
            else -> requestPermissions(arrayOf(READ_EXTERNAL_STORAGE), PERMISSION_EXTERNAL_STORAGE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSION_EXTERNAL_STORAGE -> {
                // An empty result array gives null, which isGranted treats as not granted, so the
                // outcome is reported as denied.
                val permissionGranted = grantResults.getOrNull(0).isGranted()

                if (permissionGranted) {
                    listener.onGrantedSdCardPermissions()
                } else {
                    listener.onDeniedSdCardPermissions()
                }
            }
            else -> listener.onDeniedSdCardPermissions()
        }
    }

    override fun onSdCardPermissionsDialogResult(requestCode: Int, resultCode: Int) {
        // Only code 5 is handled, and any other code coming from the dialog is ignored.
        when (requestCode) {
            PERMISSION_EXTERNAL_STORAGE -> {
                requestPermissions(arrayOf(READ_EXTERNAL_STORAGE), PERMISSION_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * Accepts null so that a missing grant result compares unequal to PERMISSION_GRANTED.
     */
    private fun Int?.isGranted() = this == PERMISSION_GRANTED
}

/*
 * Routes dialog creation through onCreateDialogEmm. Its default returns DialogFragment's own
 * dialog, so subclasses override the hook to build a custom one.
 */
package com.ralrizo.smartcrypt

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

@SuppressLint("MissingSuperCall")
abstract class EmmDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?) = onCreateDialogEmm(savedInstanceState)

    protected open fun onCreateDialogEmm(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState)
}

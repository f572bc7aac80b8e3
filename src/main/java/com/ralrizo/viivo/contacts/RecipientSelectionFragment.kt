package com.ralrizo.viivo.contacts

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ralrizo.metaclient.KnownPerson
import com.ralrizo.smartcrypt.EmmFragment
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppFragmentFactory
import javax.inject.Inject

class RecipientSelectionFragment @Inject constructor(
	private val onSmartkeyModifiedListener: OnSmartkeyModifiedListener
) : EmmFragment(), DialogInterface.OnDismissListener {

	private lateinit var knownPersons: ArrayList<KnownPersonViewModel>
	private lateinit var recipientView: RecipientSelectionView

	override fun onCreateViewEmm(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// Needed for onCreateOptionsMenuEmm to run and for the done action to appear.
		setHasOptionsMenu(true)
		recipientView =
			inflater.inflate(
				R.layout.view_recipient_selection,
				container,
				false
			) as RecipientSelectionView

		// Saved state wins over the arguments so checkbox changes survive recreation. Whichever
		// bundle is used must hold the list, or the !! throws.
		knownPersons = if (savedInstanceState != null) {
			// if we have saved state, use our local state
			savedInstanceState.getParcelableArrayList<KnownPersonViewModel>(STATE_ALLOWED_RECIPIENTS)!!
		} else {
			// if not, we have fresh state from the launching activity
			requireArguments().getParcelableArrayList<KnownPersonViewModel>(ARG_RECIPIENTS)!!
		}

		// set the known users adapter to show what users are allowed on the key
		recipientView.setAdapter(KnownPersonAdapter(requireActivity(), knownPersons))
		// if we have permission to read contacts, set up the contacts picker
		if (ContextCompat.checkSelfPermission(
					requireActivity(),
					Manifest.permission.READ_CONTACTS
				) == PackageManager.PERMISSION_GRANTED
		) {
			recipientView.setupContactsPicker()
		} else {
			if (ActivityCompat.shouldShowRequestPermissionRationale(
						requireActivity(),
						Manifest.permission.READ_CONTACTS
					)
			) {
				// if we should show the info about why we need permission, go ahead
				// and show it
				requireActivity().showDialog(DIALOG_PERMISSION_REASON)
			} else {
				// request the permission and the rest will be handled in onRequestPermissionsResult
				requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_PERMISSION_CONTACTS)
			}
		}

		return recipientView
	}

	override fun onCreateOptionsMenuEmm(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(R.menu.menu_modify_asset, menu)
	}

	override fun onSaveInstanceStateEmm(outState: Bundle) {
		super.onSaveInstanceStateEmm(outState)
		// Saves the same list the adapter edits in place, so the current checkbox states are kept.
		outState.putParcelableArrayList(STATE_ALLOWED_RECIPIENTS, knownPersons)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			R.id.action_done -> {
                // get any recipients that we added using the chips widget
                val allRecipients = recipientView.getSortedRecipients()
                // build up the list based on the widget data
                val allowed = mutableSetOf<String>()
                // A set drops duplicates, so an email that is both checked and entered as a chip
                // is reported once. An unchecked person is still included if the same email was
                // entered as a chip.
                knownPersons.forEach {
                    val email = it.email

                    if (it.allowed) {
                        allowed.add(email)
                    }
                }
                // Chip destinations are always added, whether or not they match a known person.
                allRecipients.forEach { allowed.add(it.entry.destination) }
                onSmartkeyModifiedListener.onSmartkeyModified(allowed)
                true
            }

			else -> super.onOptionsItemSelected(item)
		}
	}

	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<String>,
		grantResults: IntArray
	) {
		// grantResults can be empty when the permission request is cancelled, so it is checked
		// before reading index 0.
		if (requestCode == REQUEST_PERMISSION_CONTACTS && grantResults.isNotEmpty() &&
			grantResults[0] == PackageManager.PERMISSION_GRANTED
		) {
			recipientView.setupContactsPicker()
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		}
	}

	/**
	 * Every dismissal requests the contacts permission again, whatever the dialog's outcome.
	 */
	override fun onDismiss(dialog: DialogInterface) {
		requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_PERMISSION_CONTACTS)
	}

	interface OnSmartkeyModifiedListener {
		/**
		 * Invoked when recipients for the Smartkey have been modified.
		 *
		 * @param recipientEmails The final set of recipient emails that are allowed on the Smartkey
		 */
		fun onSmartkeyModified(recipientEmails: Set<String>)
	}

	companion object {
		// request codes for our use
		private const val REQUEST_PERMISSION_CONTACTS = 52
		/**
		 * Public so the activity's showDialog can be given this id.
		 */
		const val DIALOG_PERMISSION_REASON = 14

		// keys for argument and saved state Bundles
		private const val ARG_RECIPIENTS = "recipients"
		private const val STATE_ALLOWED_RECIPIENTS = "allowed"

		fun AppFragmentFactory.newRecipientSelection(
            knownPersons: ArrayList<KnownPerson>
        ): RecipientSelectionFragment {
			// Destructuring follows KnownPerson's component order, which is name, email, allowed.
			// Reordering those components would swap these fields.
			val list = knownPersons.mapTo(ArrayList(knownPersons.size)) { (name, email, allowed) ->
				KnownPersonViewModel(
					name,
					email,
					allowed
				)
			}
			return create(RecipientSelectionFragment::class.java).apply {
				arguments = Bundle().apply { putParcelableArrayList(ARG_RECIPIENTS, list) }
			}
		}
	}
}

/*
 * Edits a smartkey's name and participants, or creates one when its URN is empty, and returns the
 * saved URN as the activity result. The view model comes from the intent on first launch and from
 * saved state after recreation. The backend's known-persons list feeds a recipient-selection
 * fragment, which reports the chosen emails through onSmartkeyModified. That callback writes into
 * the shared view model, validates the name, locks the UI and posts the change.
 */
package com.ralrizo.viivo.contacts

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.ralrizo.metaclient.Asset
import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppActivity
import com.ralrizo.viivo.common.Navigator
import com.ralrizo.viivo.contacts.RecipientSelectionFragment.Companion.newRecipientSelection
import javax.inject.Inject
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * Editor to modify access to a list of multiple [KnownPerson]s to an [Asset].
 */
internal class SmartkeyEditorActivity : AppActivity(),
    RecipientSelectionFragment.OnSmartkeyModifiedListener {

    @Inject internal lateinit var backend: SmartkeyEditorBackend

    private lateinit var view: SmartkeyEditorView
    /**
     * Mutated in place by onSmartkeyModified and saved in onSaveInstanceStateEmm, so edits survive
     * recreation.
     */
    private lateinit var smartkey: SmartkeyViewModel
    /**
     * Holds the known-persons load subscription, which onDestroyEmm cancels.
     */
    private lateinit var subscriptions: CompositeSubscription

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        super.onCreateEmm(savedInstanceState)

        subscriptions = CompositeSubscription()
        setContentView(R.layout.smartkey_editor_activity)
        view = findViewById(R.id.root)

        // Both keys must be present, or the !! throws. On first launch the data comes from the
        // intent, and after recreation from the saved bundle.
        smartkey = if (savedInstanceState == null) {
            intent.extras!!.getParcelable<SmartkeyViewModel>(EXTRA_SMARTKEY)!!
        } else {
            savedInstanceState.getParcelable<SmartkeyViewModel>(STATE_SMARTKEY)!!
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        // An empty URN is treated as a new smartkey, which selects the title.
        if (smartkey.urn.isEmpty()) {
            setTitle(R.string.title_new_smartkey)
        } else {
            setTitle(R.string.title_modify_access)
        }
        view.setSmartkeyName(smartkey.name)

        val fragmentManager = supportFragmentManager
        // The fragment manager restores the tagged fragment after recreation. Loading only when it
        // is absent keeps a restored selection from being replaced.
        if (fragmentManager.findFragmentByTag(TAG_MODIFY_FRAGMENT) == null) {
            subscriptions.add(
                backend.loadKnownPersonsForAsset(smartkey)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ knownPersons ->
                        val fragment = fragmentFactory.newRecipientSelection(knownPersons)
                        fragmentManager.beginTransaction()
                            .replace(R.id.content, fragment, TAG_MODIFY_FRAGMENT)
                            .commit()
                    }, { error -> Navigator.handleException(this, error) }),
            )
        }
    }

    override fun onSaveInstanceStateEmm(outState: Bundle) {
        super.onSaveInstanceStateEmm(outState)
        outState.putParcelable(STATE_SMARTKEY, smartkey)
    }

    override fun onDestroyEmm() {
        subscriptions.unsubscribe()
        super.onDestroyEmm()
    }

    override fun onSmartkeyModified(
        participantEmails: Set<String>,
    ) {
        // The emails are stored before the name is checked, so they are kept even when an empty
        // name aborts the save.
        smartkey.participantEmails = participantEmails
        val name = view.getSmartkeyName()
        // With an empty name, the error shows on the field container and the method returns
        // without locking the UI or calling the backend.
        if (name.isEmpty()) {
            (view.findViewById<TextInputLayout>(R.id.smartkeyNameContainer))
                .error = getString(R.string.error_field_must_not_be_empty)
            return
        } else {
            smartkey.name = name
        }

        // Ignore further taps while a change is already in progress.
        if (!view.isUiLocked()) {
            // Locking hides the name field and content behind the progress indicator. isUiLocked
            // reads that same visibility as the busy flag.
            view.lockUi()
            backend.handleActionModifyAccess(smartkey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleSubscriber<Asset>() {
                    override fun onSuccess(smartkey: Asset) {
                        val data = Intent()
                        // Callers read EXTRA_SMARTKEY_URN from the result, taking the URN from the
                        // asset the backend returned.
                        data.putExtra(EXTRA_SMARTKEY_URN, smartkey.urn)
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }

                    // Unlocking first lets the user retry. A MetaClientException cause with error
                    // code 3 has its message shown in a snackbar. Any other code, or any other
                    // error, goes to Navigator.handleException.
                    override fun onError(error: Throwable) {
                        view.unlockUi()
                        when (val cause = error.cause) {
                            is MetaClientException -> when (cause.errorCode) {
                                3 -> {
                                    // This error is shown to the user as is.
                                    Snackbar.make(view, cause.localizedMessage!!, Snackbar.LENGTH_LONG).show()
                                }
                                else ->
                                    Navigator.handleException(this@SmartkeyEditorActivity, cause)
                            }
                            else ->
                                Navigator.handleException(this@SmartkeyEditorActivity, error)
                        }
                    }
                })
        }
    }

    override fun onCreateDialog(id: Int): Dialog? {
        return when (id) {
            // The dismiss listener is the tagged fragment, or null if none is attached. A fragment
            // that does not implement OnDismissListener makes the cast throw.
            14 -> {
                MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.title_contacts_permission)
                    .setMessage(R.string.message_contacts_permission)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(
                        supportFragmentManager
                            .findFragmentByTag(TAG_MODIFY_FRAGMENT) as DialogInterface.OnDismissListener?,
                    )
                    .create()
            }
            else -> null
        }
    }

    companion object {
        /** Intent to ask this Activity to modify the given smartkey. */
        fun newModifySmartkeyIntent(context: Context, smartkey: Asset): Intent {
            // A LinkedHashSet keeps the participants' order and drops repeated emails. For
            // example, participants a, b, a give {a, b}.
            val participantEmails = LinkedHashSet<String>(smartkey.participants.size)
            for (participant in smartkey.participants) {
                participantEmails += participant.email
            }

            return Intent(context, SmartkeyEditorActivity::class.java)
                .putExtra(
                    EXTRA_SMARTKEY,
                    SmartkeyViewModel(
                        smartkey.name,
                        participantEmails,
                        smartkey.urn,
                    ),
                )
        }

        /** Intent to ask this Activity to create a new smartkey. */
        fun newCreateSmartkeyIntent(context: Context): Intent {
            // Creation reuses the modify path with an empty asset.
            return newModifySmartkeyIntent(context, Asset.empty())
        }

        /**
         * The URN of the saved smartkey. This value is put into the result returned from this Activity when the
         * result is 'RESULT_OK'.
         */
        const val EXTRA_SMARTKEY_URN = "smartkey_urn"

        /**
         * Both keys share one value, but they are used in different bundles, the saved state and
         * the intent extras.
         */
        private const val STATE_SMARTKEY = "smartkey"
        private const val EXTRA_SMARTKEY = "smartkey"
        /**
         * The tag lets onCreateEmm and onCreateDialog find the recipient-selection fragment.
         */
        const val TAG_MODIFY_FRAGMENT = "modify_fragment_tag"
    }
}

package com.ralrizo.viivo.contacts

import com.ralrizo.metaclient.Asset
import com.ralrizo.metaclient.KnownPerson
import com.ralrizo.metaclient.MetaClient
import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.viivo.metaclient.ObservableAssets
import javax.inject.Inject
import rx.Single
import rx.exceptions.Exceptions
import rx.schedulers.Schedulers
import timber.log.Timber

/**
 * Loads and saves the data of [SmartkeyEditorActivity].
 */
internal class SmartkeyEditorBackend @Inject constructor(
    private val assets: ObservableAssets,
    private val metaClient: MetaClient,
) {

    /**
     * Loads the known persons together with the current participants of the smartkey, sorted.
     *
     * @param [smartkey] the smartkey being edited.
     * @return A single emitting the known persons.
     */
    fun loadKnownPersonsForAsset(smartkey: SmartkeyViewModel): Single<ArrayList<KnownPerson>> {
        return assets.getAssetForUrn(smartkey.urn)
            .map { asset ->
                Timber.d("Loading known xpids")
                val xpids = metaClient.getXPIDs()

                // Keyed by email, so that participants of the asset replace known xPIDs with the same email.
                val persons = LinkedHashMap<String, KnownPerson>(xpids.size)
                for (xpid in xpids) {
                    persons[xpid.email] = xpid
                }

                for (person in asset.participants) {
                    // Participants are inserted after the xPIDs, so on a shared email the asset's
                    // entry wins while keeping the xPID's position. Example: xPIDs a, b and
                    // participant b give two entries, with b taken from the asset.
                    persons[person.email] = person
                }

                ArrayList(persons.values).apply {
                    // Sorted by the natural ordering of KnownPerson.
                    sort()
                }
            }
    }

    /**
     * Applies the name and participants of [smartkey] to its asset and posts the changes.
     *
     * @param smartkey The edited name and participant emails of the smartkey.
     * @return A single emitting the changed asset.
     */
    fun handleActionModifyAccess(
        smartkey: SmartkeyViewModel,
    ): Single<Asset> {
        return assets.getAssetForUrn(smartkey.urn)
            .map { asset: Asset ->
                asset.copy(
                    name = smartkey.name,
                    participants = smartkey.participantEmails.map { KnownPerson("", it, true) },
                )
            }
            .observeOn(Schedulers.io())
            .map { asset: Asset ->
                // Posting the changes blocks, so it runs on the IO scheduler.
                try {
                    assets.postAssetChanges(asset).also {
                        Timber.d("Completed changing access to smartkey")
                    }
                } catch (exception: MetaClientException) {
                    Timber.e(exception, "There was an error when fetching the sam or setting access for an account")
                    // Logged, then rethrown through Exceptions.propagate so the Single ends in
                    // onError instead of the exception escaping unchecked handling.
                    throw Exceptions.propagate(exception)
                }
            }
    }
}

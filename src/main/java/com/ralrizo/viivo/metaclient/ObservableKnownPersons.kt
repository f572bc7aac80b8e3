/*
 * Supplies sorted known-person lists, either alone or merged with an asset's participants. Both
 * are cold observables that query only when subscribed.
 */
package com.ralrizo.viivo.metaclient

import com.ralrizo.metaclient.KnownPerson
import com.ralrizo.metaclient.MetaClient
import rx.Observable
import javax.inject.Inject

class ObservableKnownPersons @Inject constructor(private val metaClient: MetaClient, private val assets: ObservableAssets) {
    fun knownPersons(): Observable<List<KnownPerson>> {
        return Observable.fromCallable { metaClient.xpiDs.toList().sorted() }
    }

    fun knownPersonsForAssetUrn(assetUrn: String): Observable<List<KnownPerson>> {
        return knownPersons().map { knownPersons ->
            val asset = assets.getAssetForUrn(assetUrn).toBlocking().value()

            // The asset lookup above blocks inside the map. Participants go in first, and known
            // persons only fill emails not yet present: with participant x and known persons x and
            // y, the result holds participant x and known y.
            val map: MutableMap<String, KnownPerson> = HashMap(knownPersons.size)
            for (accessor in asset.participants) {
                map[accessor.email] = accessor
            }

            knownPersons.filterNot { map.containsKey(it.email) }.forEach { map[it.email] = it }

            map.values.toList().sorted()
        }
    }
}

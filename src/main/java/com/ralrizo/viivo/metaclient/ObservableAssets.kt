/*
 * Turns asset listing into a stream. The subject carries only refresh signals, and each signal
 * triggers a fresh listAssets call on the IO scheduler. It is seeded once at creation and
 * BehaviorSubject replays that signal, so every subscriber gets an initial list; postAssetChanges
 * emits again after a successful write.
 */
package com.ralrizo.viivo.metaclient

import android.os.StrictMode
import com.ralrizo.metaclient.Asset
import com.ralrizo.metaclient.MetaClientException
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ObservableAssets @Inject constructor(private val assets: Assets) {
    private val subject = BehaviorSubject.create<Void>()

    init {
        subject.onNext(null)
    }

    fun list(showAllAssets: Boolean): Observable<List<Asset>> {
        return subject.observeOn(Schedulers.io())
                .map {
                    StrictMode.noteSlowCall("Query metaclient for assets")
                    assets.listAssets(showAllAssets)
                }
                .distinctUntilChanged { list1, list2 -> list1.subtract(list2).union(list2.subtract(list1)).isEmpty() }
    }

    @Throws(MetaClientException::class)
    fun postAssetChanges(asset: Asset): Asset {
        val updated = assets.postAssetChanges(asset)
        subject.onNext(null)
        return updated
    }

    fun getAssetForUrn(urn: String): Single<Asset> {
        return Single.fromCallable { assets.getAssetForUrnBlocking(urn) }
    }
}

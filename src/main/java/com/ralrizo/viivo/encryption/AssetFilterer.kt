/*
 * Turns a stream of search queries into scored, filtered lists of assets. Each query passed to
 * onNewFilterQuery replaces the last one in a BehaviorSubject. filteredAssets then switches to a
 * fresh assets.list(false) stream, and filter scores each list against that query.
 */
package com.ralrizo.viivo.encryption

import com.ralrizo.metaclient.Asset
import com.ralrizo.viivo.metaclient.ObservableAssets
import rx.Observable
import rx.subjects.BehaviorSubject
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern
import javax.inject.Inject

class AssetFilterer @Inject constructor(internal val assets: ObservableAssets) {

    /**
     * Starts with an empty query, so a new subscriber first gets every asset, unfiltered.
     */
    private val queryStrings = BehaviorSubject.create("")

    /**
     * switchMap drops the previous query's subscription, so a list that arrives later is never
     * scored against an outdated query.
     */
    internal fun filteredAssets(): Observable<List<FilterScoredAsset>> = queryStrings.switchMap { s ->
        assets.list(false).map { list -> filter(s, list) }
    }

    internal fun onNewFilterQuery(query: String) = queryStrings.onNext(query)

    internal fun filter(newText: String, original: List<Asset>): List<FilterScoredAsset> {
        val list = ArrayList<FilterScoredAsset>(original.size)
        // An empty query keeps every asset in its original order with score 0.
        if (newText.isEmpty()) {
            for (asset in original) {
                list.add(FilterScoredAsset(asset, 0))
            }
        } else {
            val filter = newText.toLowerCase(Locale.getDefault())
            // Quoting makes the lowercased query match as literal text, so dots or brackets in it
            // have no regex meaning; find counts hits that don't overlap.
            val pattern = Pattern.compile(Pattern.quote(filter))
            for (asset in original) {
                val name = asset.name.toLowerCase(Locale.getDefault())

                val m1 = pattern.matcher(name)

                var score = 0

                // Title matches outweigh any number of participant matches
                while (m1.find()) {
                    score += TITLE_MATCH_WEIGHT
                }

                // Each hit in a participant's name and each hit in their email adds 1. For query
                // "an", the title "Plan and scan" has 3 hits and the participant name "Anna" has
                // 1, which scores 3000001.
                for ((name1, email) in asset.participants) {
                    val name2 = name1.toLowerCase(Locale.getDefault())
                    val contactEmail = email.toLowerCase(Locale.getDefault())
                    val nameMatcher = pattern.matcher(name2)
                    while (nameMatcher.find()) {
                        score++
                    }
                    val emailMatcher = pattern.matcher(contactEmail)
                    while (emailMatcher.find()) {
                        score++
                    }
                }
                // Assets with no hit anywhere are dropped.
                if (score != 0) {
                    list.add(FilterScoredAsset(asset, score))
                }
            }
        }
        return list
    }

    companion object {
        private const val TITLE_MATCH_WEIGHT = 1000000
    }
}

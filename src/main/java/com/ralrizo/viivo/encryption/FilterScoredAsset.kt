/*
 * Pairs an asset with an integer score, compared by value.
 */
package com.ralrizo.viivo.encryption

import com.ralrizo.metaclient.Asset

data class FilterScoredAsset(
    val asset: Asset,
    val score: Int
)

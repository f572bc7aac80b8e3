/*
 * Holds a key-management provider name and its data; createSmartcrypt sets provider to
 * "Smartcrypt".
 */
package com.ralrizo.smartcrypt.dsi.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Kms(val provider: String, val data: String) {
    companion object {
        fun createSmartcrypt(assetJson: String): Kms = Kms(
            provider = "Smartcrypt",
            data = assetJson,
        )
    }
}

package com.ralrizo.smartcrypt.mfapolicy

import kotlinx.serialization.json.Json

// Stable configuration with its first two options (encodeDefaults, strictMode) switched off.
val jsonFormat = Json {
    encodeDefaults = false
    ignoreUnknownKeys = true
    isLenient = true
}

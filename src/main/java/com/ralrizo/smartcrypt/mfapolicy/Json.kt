package com.ralrizo.smartcrypt.mfapolicy

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

// Stable configuration with its first two options switched off.
val jsonFormat = Json(
    JsonConfiguration.Stable.copy(false, false)
)

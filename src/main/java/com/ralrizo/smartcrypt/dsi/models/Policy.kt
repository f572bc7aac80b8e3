/*
 * Policy identified only by a numeric long id.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Policy(val id: Long)

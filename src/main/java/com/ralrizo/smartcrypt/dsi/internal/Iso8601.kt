package com.ralrizo.smartcrypt.dsi.internal

import com.squareup.moshi.JsonQualifier

/** @suppress */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
internal annotation class Iso8601

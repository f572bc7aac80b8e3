/*
 * Tells whether a possibly null Uri is a decrypt Uri by its path.
 */
@file:JvmName("DecryptUriKt")

package com.ralrizo.viivo.persistence

import android.net.Uri

val Uri?.isDecrypt get() = this?.path == "/${DecryptUri.DECRYPT_URI_PATH}"

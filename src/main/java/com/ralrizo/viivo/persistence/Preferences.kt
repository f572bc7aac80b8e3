/*
 * Extension members on SharedPreferences store two encrypted passwords as cipher-text-plus-nonce
 * pairs, read and clear the PIN lock flag, and run a one-time cleanup keyed on a stored migration
 * marker.
 */
package com.ralrizo.viivo.persistence

import android.content.SharedPreferences
import androidx.core.content.edit

const val PRIVATE_KEYS_PREFERENCE = "private_keys"
const val LOG_OUT_PREFERENCE = "log_out"
const val SEND_LOGS_PREFERENCE = "upload_logs"
const val PIN_LOCK_PREFERENCE = "passcode_lock_enabled"

private const val PIN = "passcode"
private const val PASSWORD = "password"
private const val PASSWORD_NONCE = "password_nonce"
private const val VIIVO_PASSWORD = "viivo_password"
private const val VIIVO_PASSWORD_NONCE = "viivo_password_nonce"
private const val PREF_HOLDER_LAST_MIGRATION = "pref_holder_last_migration"

/**
 * Cipher text and nonce sit under separate keys but are written in a single edit, so they are
 * applied together.
 */
var SharedPreferences.password: KeystoreCryptor.Encrypted
    get() = KeystoreCryptor.Encrypted(getString(PASSWORD, "")!!, getString(PASSWORD_NONCE, "")!!)
    set(value) = edit {
        putString(PASSWORD, value.cipherText)
        putString(PASSWORD_NONCE, value.nonce)
    }

var SharedPreferences.viivoPassword: KeystoreCryptor.Encrypted
    get() = KeystoreCryptor.Encrypted(
        getString(VIIVO_PASSWORD, "")!!,
        getString(VIIVO_PASSWORD_NONCE, "")!!
    )
    set(value) = edit {
        putString(VIIVO_PASSWORD, value.cipherText)
        putString(VIIVO_PASSWORD_NONCE, value.nonce)
    }

/**
 * Sets the lock flag to false, which isPinSet then reports.
 */
fun SharedPreferences.deletePin(){
    edit {
        putBoolean(PIN_LOCK_PREFERENCE, false)
    }
}

fun SharedPreferences.isPinSet(): Boolean {
    return getBoolean(PIN_LOCK_PREFERENCE, false)
}

/**
 * Example: a marker of 0 is below 4880, so the old key is removed and the marker becomes 5239.
 * Later calls return at once, and a marker from 4880 to 5238 only gets the marker updated.
 */
fun SharedPreferences.migrateIfNeeded() {
    val lastMigration = getInt(PREF_HOLDER_LAST_MIGRATION, 0)
    if (5239 == lastMigration) {
        return
    }

    if (lastMigration < 4880) {
        edit {
            remove("app_rate_show_count")
        }
    }

    // Regardless of what we did or didn't do, update the last migration.
    edit {
        putInt(PREF_HOLDER_LAST_MIGRATION, 5239)
    }
}

package com.ralrizo.viivo.contacts

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * All the data needed to modify a pre-existing [Asset]. Also used if creating a new [Asset]
 * instead of modifying an existing one.
 *
 * @param name The name of the smartkey.
 * @param participantEmails A set of emails that will be mapped as [KnownPerson.email] to the participants of this smartkey.
 * @param urn The urn of the [Asset].
 */
@Parcelize
internal data class SmartkeyViewModel(
    var name: String,
    var participantEmails: Set<String>,
    var urn: String,
) : Parcelable

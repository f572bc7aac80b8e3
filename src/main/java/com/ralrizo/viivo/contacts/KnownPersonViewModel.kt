/*
 * Holds one known person's name, email and allowed flag as a mutable value that can be passed
 * through a Bundle via Parcelable.
 */
package com.ralrizo.viivo.contacts

import android.os.Parcel
import android.os.Parcelable

data class KnownPersonViewModel(
	var name: String,
	var email: String,
	var allowed: Boolean
) : Parcelable {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(name)
		parcel.writeString(email)
		parcel.writeInt(if (allowed) 1 else 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		@Suppress("unused")
		val CREATOR = object : Parcelable.Creator<KnownPersonViewModel> {
			override fun createFromParcel(parcel: Parcel): KnownPersonViewModel {
				// Reads fields in the same order writeToParcel wrote them; the flag comes back
				// from the int, so any nonzero value means allowed.
				return KnownPersonViewModel(
					parcel.readString()!!,
					parcel.readString()!!,
					parcel.readInt() != 0
				)
			}

			override fun newArray(size: Int): Array<KnownPersonViewModel?> {
				return arrayOfNulls(size)
			}
		}
	}
}

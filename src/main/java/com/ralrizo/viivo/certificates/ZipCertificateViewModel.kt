/*
 * A row model for one certificate that can be passed between Android components as a Parcelable.
 */
package com.ralrizo.viivo.certificates

import android.os.Parcel
import android.os.Parcelable

data class ZipCertificateViewModel(
	val name: String,
	val email: String?,
	val isTrusted: Boolean,
	val x509CertAlias: String,
) : Parcelable {

	/**
	 * The write order (name, email, trust flag as 1 or 0, alias) must match the read order in
	 * createFromParcel.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(name)
		parcel.writeString(email)
		parcel.writeInt(if (isTrusted) 1 else 0)
		parcel.writeString(x509CertAlias)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ZipCertificateViewModel> {
		override fun createFromParcel(parcel: Parcel): ZipCertificateViewModel {
			return ZipCertificateViewModel(
				parcel.readString()!!,
				parcel.readString(),
				parcel.readInt() != 0,
				parcel.readString()!!,
			)
		}

		override fun newArray(size: Int): Array<ZipCertificateViewModel?> {
			return arrayOfNulls(size)
		}
	}
}

/*
 * Carries a display name and a Uri through Android Parcels: writeToParcel writes the name and then
 * the Uri, and Creator reads them back in that same order.
 */
package com.ralrizo.viivo.persistence

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 *  Wrapper around a raw [Uri] together with its display name.
 */
data class UnManagedFile(val name: String, val id: Uri) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(name)
            writeParcelable(id, flags)
        }
    }

    class Creator : Parcelable.Creator<UnManagedFile> {
        /**
         * Both reads are asserted non-null, so a parcel missing either value throws here.
         */
        override fun createFromParcel(source: Parcel): UnManagedFile = UnManagedFile(
            source.readString()!!,
            source.readParcelable<Uri>(UnManagedFile::class.java.classLoader)!!
        )
        override fun newArray(size: Int): Array<UnManagedFile?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field where Parcelable lookup finds it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UnManagedFile> = Creator()
    }
}

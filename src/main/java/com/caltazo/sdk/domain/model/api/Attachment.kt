/*
 * Holds one media item of a message and flattens it into a Parcel as three strings, with the type
 * stored by its enum name. Reading must follow the same order: message, type, then source.
 */
package com.caltazo.sdk.domain.model.api

import android.os.Parcel
import android.os.Parcelable

class Attachment(
    val message: String = "",
    var type: AttachmentType,
    val src: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        // On the read side, valueOf rebuilds the constant from this name.
        parcel.writeString(type.name)
        parcel.writeString(src)
    }

    companion object CREATOR : Parcelable.Creator<Attachment> {
        override fun createFromParcel(parcel: Parcel): Attachment {
            return Attachment(
                parcel.readString()!!,
                AttachmentType.valueOf(parcel.readString()!!),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Attachment?> {
            return arrayOfNulls(size)
        }
    }
}

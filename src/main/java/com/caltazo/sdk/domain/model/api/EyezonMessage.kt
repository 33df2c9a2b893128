/*
 * Models one chat message with optional text and media, plus client-side state such as the
 * loading, read and deleted flags and voice playback data, and makes it Parcelable. writeToParcel
 * and createFromParcel must keep the same field order, because the parcel carries no field names.
 * The attachment is written after an int flag, so a null one can be told apart from a present one.
 */
package com.caltazo.sdk.domain.model.api

import android.os.Parcel
import android.os.Parcelable

class EyezonMessage(

    var _id: String = "",                                   //MESSAGE ID
    val createdAt: Long = System.currentTimeMillis(),       //MESSAGE CREATED AT
    val userId: String = "",                                //MESSAGE SENDER
    var messageText: String? = null,                        //TEXT IN MESSAGE
    val attachment: Attachment? = null,                     //MEDIA INSIDE MESSAGE
    val type: MessageType = MessageType.STREAM,             //STREAM OR DIALOG
    val dialog: String = "",                                //DIALOG ID

    var voiceData: Triple<Boolean, Float, ByteArray?> = Triple(false, 0.0f, "".toByteArray()),
    var isLoading: Boolean = false,
    var isRead: Boolean = false,
    var isDeleted: Boolean = false

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeLong(createdAt)
        parcel.writeString(userId)
        // The text may be null, so its matching read is the only one here without a non-null
        // assertion.
        parcel.writeString(messageText)
        if (attachment == null){
            // Zero marks no attachment. createFromParcel reads this flag before deciding whether
            // to read the attachment's three strings.
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            attachment.writeToParcel(parcel, flags)
        }
        parcel.writeString(type.name)
        parcel.writeString(dialog)
        // The Triple goes in as one Serializable object, so its byte array travels together with
        // the boolean flag and the float.
        parcel.writeSerializable(voiceData)
        parcel.writeInt(if (isLoading) 1 else 0)
        parcel.writeInt(if (isRead) 1 else 0)
        parcel.writeInt(if (isDeleted) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<EyezonMessage> {
        override fun createFromParcel(parcel: Parcel): EyezonMessage {
            return EyezonMessage(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    Attachment.createFromParcel(parcel)
                },
                MessageType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readSerializable() as Triple<Boolean, Float, ByteArray?>,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<EyezonMessage?> {
            return arrayOfNulls(size)
        }
    }

}

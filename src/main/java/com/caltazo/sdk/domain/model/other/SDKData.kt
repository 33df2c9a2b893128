/*
 * Carries three SDK strings as a Parcelable; writeToParcel and createFromParcel must keep the same
 * field order, since the parcel stores no field names.
 */
package com.caltazo.sdk.domain.model.other

import android.os.Parcel
import android.os.Parcelable

data class SDKData(
    val businessId: String,
    val buttonId: String,
    val widgetUrl: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(businessId)
        out.writeString(buttonId)
        out.writeString(widgetUrl)
    }

    companion object CREATOR : Parcelable.Creator<SDKData> {
        override fun createFromParcel(parcel: Parcel): SDKData {
            // A null string read from the parcel throws NullPointerException here.
            return SDKData(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SDKData?> {
            return arrayOfNulls(size)
        }
    }
}

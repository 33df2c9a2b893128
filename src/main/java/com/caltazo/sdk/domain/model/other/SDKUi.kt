/*
 * Holds a status bar color and optional toolbar settings as a Parcelable. Each nullable int is
 * stored as a presence flag followed by its value, and createFromParcel reads them back in the
 * write order.
 */
package com.caltazo.sdk.domain.model.other

import android.os.Parcel
import android.os.Parcelable

data class SDKUi(
    val statusBarColor: Int,
    val toolbarColor: Int? = null,
    val toolbarTextColor: Int? = null,
    val toolbarText: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(statusBarColor)
        // Flag 0 means null and no value follows; for example, toolbarColor 255 writes 1 and then
        // 255.
        if(toolbarColor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(toolbarColor)
        }
        if(toolbarTextColor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(toolbarTextColor)
        }
        out.writeString(toolbarText)
    }

    companion object CREATOR : Parcelable.Creator<SDKUi> {
        override fun createFromParcel(parcel: Parcel): SDKUi {
            return SDKUi(
                statusBarColor = parcel.readInt(),
                toolbarColor = if(parcel.readInt() == 0) null else parcel.readInt(),
                toolbarTextColor = if(parcel.readInt() == 0) null else parcel.readInt(),
                toolbarText = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SDKUi?> {
            return arrayOfNulls(size)
        }
    }
}

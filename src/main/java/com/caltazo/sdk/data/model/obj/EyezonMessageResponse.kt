/*
 * Gson model of one chat message: its id, creation time, sender, dialog, optional text and
 * attachment, type, and read and deleted flags.
 */
package com.caltazo.sdk.data.model.obj

import com.google.gson.annotations.SerializedName

data class EyezonMessageResponse(
    @SerializedName("_id") val _id: String? = "",
    @SerializedName("createdAt") val createdAt: String? = "",
    @SerializedName("user") val user: String? = "",
    @SerializedName("messageText") val messageText: String? = null,
    @SerializedName("attachment") val attachment: AttachmentResponse? = null,
    @SerializedName("type") val messageType: String? = "",
    @SerializedName("dialog") val dialog: String? = "",
    @SerializedName("isRead") val isRead: Boolean? = true,
    @SerializedName("isDeleted") val isDeleted: Boolean? = false,
)

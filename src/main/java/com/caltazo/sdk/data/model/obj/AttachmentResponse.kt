/*
 * Gson model of a message attachment: text, type and source, each nullable with empty defaults.
 */
package com.caltazo.sdk.data.model.obj

import com.google.gson.annotations.SerializedName

data class AttachmentResponse(
    @SerializedName("message") val message: String? = "",
    @SerializedName("type") val attachmentType: String? = "",
    @SerializedName("src") val src: String? = ""
)

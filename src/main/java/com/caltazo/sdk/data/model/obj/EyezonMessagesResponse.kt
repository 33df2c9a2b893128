/*
 * Gson model pairing a message count with its message list, which defaults to empty.
 */
package com.caltazo.sdk.data.model.obj

import com.google.gson.annotations.SerializedName

data class EyezonMessagesResponse(
    @SerializedName("count") val count: Int? = 0,
    @SerializedName("data") val data: List<EyezonMessageResponse> = emptyList()
)

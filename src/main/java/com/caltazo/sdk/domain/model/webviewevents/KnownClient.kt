/*
 * Gson model that maps the JSON key eyezonClientId to a client ID string.
 */
package com.caltazo.sdk.domain.model.webviewevents

import com.google.gson.annotations.SerializedName

data class KnownClient(
    @SerializedName("eyezonClientId") val eyezonClientId: String
)

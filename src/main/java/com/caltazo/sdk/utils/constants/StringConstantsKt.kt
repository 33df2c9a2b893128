package com.caltazo.sdk.utils.constants

/**
 * Appends a literal ampersand, for chaining query parameters.
 */
fun String.addAmp() =  this + StringConstants.AMP

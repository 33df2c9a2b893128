/*
 * Holds shared string literals for separators, URL-encoded characters, server region codes, push
 * data keys, a colour and file extensions, plus an extension that appends an ampersand.
 */
package com.caltazo.sdk.utils.constants

internal object StringConstants {

    const val EMPTY = ""
    const val SPACE = " "
    const val COMMA = ","
    const val NEW_LINE = "\n"
    const val NONE = "NONE"
    /**
     * DOT is a Char, not a String.
     */
    const val DOT = '.'
    const val UNDERLINE = "_"
    const val MINUS = "-"
    const val PLUS = "+"
    const val STAR = "*"
    const val SHARP = "#"
    const val SLASH = "/"
    const val QUESTION = "?"
    const val AMP = "&"
    const val COLON = ":"
    /**
     * Percent-encoded forms of a space and a slash, for building URLs.
     */
    const val SPACE_URL = "%20"
    const val URL_SLASH = "%2F"
    const val LOG_DIVIDER = " -> "
    const val WIDGET_PARAMETER = "eyezon"
    const val SERVER_US = "US"
    const val SERVER_RU = "RU"
    const val SERVER_EU = "EU"
    const val SERVER_DEBUG = "SANDBOX"
    /**
     * Data keys that RemoteMessage.convert reads from a push message.
     */
    const val PUSH_TITLE = "title"
    const val PUSH_BODY = "body"
    const val FF2D55 = "#ff2d55"
    const val X = "X"
    const val WEBM_EXT = ".webm"
    const val MP4_EXT = ".mp4"
    const val GIF_EXT = ".gif"
    const val JPG_EXT = ".jpg"
    const val JPEG_EXT = ".jpeg"
    const val JSON_EXT = ".json"
}

/**
 * Appends one ampersand to join query parameters; for example, "a=1".addAmp() gives "a=1&".
 */
fun String.addAmp() =  this + StringConstants.AMP

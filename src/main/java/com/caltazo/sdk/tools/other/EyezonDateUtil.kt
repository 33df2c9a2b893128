package com.caltazo.sdk.tools.other

import com.caltazo.sdk.utils.constants.FormatConstants
import com.caltazo.sdk.utils.ext.printError
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

internal object EyezonDateUtil {

    /**
     * Reads a server date as UTC; a value that does not parse gives the current time.
     */
    fun getTimeInMillis(date: String): Long =
        try {
            // A new format is made on each call, as SimpleDateFormat is not thread-safe;
            // "2024-03-05T10:20:30.456Z" gives 1709634030456.
            SimpleDateFormat(FormatConstants.SERVER_DATE_FORMAT, Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .parse(date)!!.time
        } catch (ex: ParseException) {
            // An empty string also fails to parse and gives the current time.
            ex.printError()
            System.currentTimeMillis()
        }
}

package com.caltazo.sdk.utils

import java.util.Locale

/**
 * defaultLocale is read anew on each access, so a change of device locale is seen.
 */
internal object CountriesUtil {

    /**
     * The device's language code, such as "en".
     */
    val defaultLocale: String
        get() = Locale.getDefault().language
}

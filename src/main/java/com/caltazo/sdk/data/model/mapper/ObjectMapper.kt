/*
 * Parses a JSON string into an instance of the given class using a default Gson.
 */
package com.caltazo.sdk.data.model.mapper

import com.google.gson.Gson

class ObjectMapper {

    fun <T : Any> mapFrom(type: String, clazz: Class<T>): T =
        Gson().fromJson(type, clazz)
}

/*
 * Retrofit service that fetches language JSON files from Google Cloud Storage and returns the raw
 * response as an RxJava Single.
 */
package com.caltazo.sdk.data.api

import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface LanguagesApi {

    @GET
    fun getAvailableLanguages(
        @Url url: String = STORAGE_BASE_URL + STORAGE_ANDROID + LANGUAGES_JSON
    ): Single<Response<JsonObject>>

    @GET
    fun getLanguageByKey(@Url url: String): Single<Response<JsonObject>>

    companion object {
        // RetrofitBuilder also uses this as its base URL, which Retrofit requires to end with a
        // slash.
        const val STORAGE_BASE_URL = "https://storage.googleapis.com/"
        const val STORAGE_ANDROID = "eyezon_language/android/"
        const val LANGUAGES_JSON = "languages.json"
    }
}

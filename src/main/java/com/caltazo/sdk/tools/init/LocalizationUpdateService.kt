/*
 * Refreshes the stored UI strings for the device's default locale from remote storage.
 * updateLocalization first asks the preferences interactor whether this locale needs an update. If
 * it does, it fetches the language list on the IO scheduler and checks for the locale key. It then
 * downloads that locale's JSON file, or the "en" file when the key is not listed, and stores the
 * text through the interactor. The API client and the interactor are created lazily on first use.
 */
package com.caltazo.sdk.tools.init

import android.content.Context
import com.caltazo.sdk.data.RetrofitBuilder
import com.caltazo.sdk.data.api.LanguagesApi
import com.caltazo.sdk.domain.interactor.preferences.PreferencesInteractor
import com.caltazo.sdk.utils.CountriesUtil
import com.caltazo.sdk.utils.constants.StringConstants
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class LocalizationUpdateService(private val context: Context) {

    companion object {
        private const val DEFAULT_LOCALE = "en"
    }

    private val retrofit: LanguagesApi by lazy {
        RetrofitBuilder().getLanguagesApi()
    }

    private val preferencesInteractor: PreferencesInteractor by lazy {
        PreferencesInteractor(context)
    }

    /**
     * Emits true after strings are stored, false when no update was needed; network errors and
     * a failed locale file request propagate as Single errors.
     */
    fun updateLocalization(): Single<Boolean> {
        val localizationKey = CountriesUtil.defaultLocale
        val updateNeeded = preferencesInteractor.needToUpdateLocalization(localizationKey)
        return if (updateNeeded) {
            retrofit.getAvailableLanguages()
                .subscribeOn(Schedulers.io())
                .flatMap { response -> Single.just(response.body()?.toString().orEmpty()) }
                .flatMap { response -> handleLanguages(response, localizationKey) }
                .flatMap { languageAvailable -> updateLanguage(languageAvailable, localizationKey) }
        } else {
            Single.just(false)
        }
    }

    private fun handleLanguages(languages: String, languageKey: String): Single<Boolean> {
        // This is a substring test on the raw response text, so the key matches anywhere in it,
        // including inside a longer entry.
        return Single.just(languages.contains(languageKey))
    }

    private fun updateLanguage(languageAvailable: Boolean, languageKey: String): Single<Boolean> {
        val localeKey =
            if (languageAvailable) languageKey else DEFAULT_LOCALE
        // For example, key "de" gives STORAGE_BASE_URL + STORAGE_ANDROID + "de" + JSON_EXT.
        val url =
            LanguagesApi.STORAGE_BASE_URL + LanguagesApi.STORAGE_ANDROID + localeKey + StringConstants.JSON_EXT
        return retrofit.getLanguageByKey(url)
            .flatMap { response ->
                if (response.isSuccessful) Single.just(response.body()?.toString().orEmpty())
                else Single.error(HttpException(response))
            }
            .flatMap { strings ->
                preferencesInteractor.updateLocalization(
                    strings,
                    CountriesUtil.defaultLocale
                )
                Single.just(true)
            }
    }
}

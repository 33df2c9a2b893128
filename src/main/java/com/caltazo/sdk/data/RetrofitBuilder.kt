/*
 * Builds a Retrofit implementation of LanguagesApi on a new OkHttp client each time
 * getLanguagesApi is called, with nothing cached between calls. buildClient sets 90-second
 * timeouts, a network logging interceptor and an application interceptor that routes every request
 * through makeHeaders to add a JSON content-type header. buildEyezonRetrofit then joins that
 * client with a Gson converter and an RxJava2 call adapter, rooted at the storage base URL.
 */
package com.caltazo.sdk.data

import com.google.gson.GsonBuilder
import com.caltazo.sdk.data.api.LanguagesApi
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** The centralized retrofit build.
 *
 */
class RetrofitBuilder {

    companion object {
        /**
         * Read as seconds, since buildClient passes TimeUnit.SECONDS with each of these values.
         */
        private const val CONNECTION_TIMEOUT = 90L
        private const val READ_TIMEOUT = 90L
        private const val WRITE_TIMEOUT = 90L
    }

    /**
     * Passed to makeHeaders as a one-element header list for every request.
     */
    private val contentType = "content-type" to "application/json"

    private fun makeBaseUrl(): String {
        return LanguagesApi.STORAGE_BASE_URL
    }

    /** The default eyezonRetrofit build.
     * @param client The OkHttpClient for this Eyezon.
     */
    private fun <T> buildEyezonRetrofit(client: OkHttpClient, clazz: Class<T>): T =
        Retrofit.Builder().baseUrl(makeBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client).build()
            .create(clazz)

    /** The OkHttp client builder.
     * @return The OkHttp client.
     */
    private fun buildClient(): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder().apply {
            connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
            writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            addNetworkInterceptor(makeLoggingInterceptor())
        }

        // The header interceptor is added after the logging interceptor, but as an application
        // interceptor it still runs first, before the request reaches the network layer.
        clientBuilder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response =
                makeHeaders(chain, listOf(contentType))
        })

        return clientBuilder.build()
    }

    /** Chain headers builder.
     * @param chain The interceptor chain.
     * @param headers The list of headers.
     * @return The OkHttp response.
     */
    private fun makeHeaders(chain: Interceptor.Chain, headers: List<Pair<String, String>>): Response {
        val requestBuilder = chain.request().newBuilder()

        headers.forEach {
            // addHeader appends rather than replaces, so a request that already has a content-type
            // header ends up carrying two.
            requestBuilder.addHeader(it.first, it.second)
        }

        return chain.proceed(requestBuilder.build())
    }

    /** Makes interceptor for query logging.
     * @return The HttpLoggingInterceptor.
     */
    private fun makeLoggingInterceptor(): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor()
        // With level NONE the interceptor logs nothing, and raising this level is what turns on
        // traffic logging.
        logging.level = HttpLoggingInterceptor.Level.NONE
        return logging
    }

    /**
     * Each call builds a separate OkHttpClient and Retrofit instance.
     */
    fun getLanguagesApi(): LanguagesApi = buildEyezonRetrofit(buildClient(), LanguagesApi::class.java)

}

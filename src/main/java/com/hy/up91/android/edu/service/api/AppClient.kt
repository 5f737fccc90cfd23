/*
 * Builds one Retrofit RestAdapter lazily on first use, and lazily creates all three API interfaces
 * from it, so they share one HTTP client, converter and error mapping. An interceptor adds the
 * bearer token to each request, and toApiException turns each failure into an ApiException. The
 * same Jackson mapper converts bodies and parses error answers.
 */
package com.hy.up91.android.edu.service.api

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.PropertyNamingStrategy
import com.fasterxml.jackson.databind.SerializationFeature
import com.hy.up91.android.edu.base.config.AppConfig
import com.hy.up91.android.edu.service.auth.AuthProvider
import com.squareup.okhttp.OkHttpClient
import retrofit.Endpoint
import retrofit.ErrorHandler
import retrofit.RestAdapter
import retrofit.RetrofitError
import retrofit.client.OkClient
import retrofit.converter.JacksonConverter
import java.util.concurrent.TimeUnit

/**
 * Retrofit clients of the app's backend at AppConfig.COURSE_BASE_URL (read on every call, so a
 * test may point it at its server at any time). JSON is snake_case; the signed-in session goes
 * along as "Authorization: Bearer <token>".
 */
object AppClient {

    /**
     * Unknown JSON properties are ignored, so extra server fields don't fail parsing, and beans
     * without properties serialize as empty objects instead of throwing.
     */
    private val mapper: ObjectMapper = ObjectMapper()
            .setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)

    private val restAdapter: RestAdapter by lazy {
        val http = OkHttpClient()
        // A call waits 15 s to connect and 30 s per read. A timeout has no response, so
        // toApiException gives it code -1.
        http.setConnectTimeout(15, TimeUnit.SECONDS)
        http.setReadTimeout(30, TimeUnit.SECONDS)
        RestAdapter.Builder()
                .setEndpoint(object : Endpoint {
                    override fun getUrl(): String = AppConfig.COURSE_BASE_URL
                    override fun getName(): String = "up591"
                })
                .setClient(OkClient(http))
                .setConverter(JacksonConverter(mapper))
                .setRequestInterceptor { request ->
                    val token = AuthProvider.getAccessToken()
                    // The token is read for each request, so signing in or out takes effect on the
                    // next call without rebuilding the adapter. With no session the header is left
                    // off.
                    if (token != null) {
                        request.addHeader("Authorization", "Bearer $token")
                    }
                }
                .setErrorHandler(ErrorHandler { error -> toApiException(error) })
                .build()
    }

    /** Blocking calls. */
    val api: AppApi by lazy { restAdapter.create(AppApi::class.java) }

    /** Observable calls. */
    @JvmStatic
    val rxApi: AppRxApi by lazy { restAdapter.create(AppRxApi::class.java) }

    /** Unversioned calls that answer with the bare value. */
    val javaNoVerApi: NoVerApi by lazy { restAdapter.create(NoVerApi::class.java) }

    /**
     * Example: a 400 answer with body {"code":1002,"message":"bad"} becomes ApiException(1002,
     * "bad"). A 502 with an HTML body fails to parse, so it keeps code 502 and gets the message
     * "502 Bad Gateway" from its status and reason.
     */
    private fun toApiException(error: RetrofitError): Throwable {
        val response = error.response
        if (response != null) {
            var message: String? = null
            var code = response.status
            try {
                val body = response.body
                if (body != null) {
                    val tree = body.`in`().use { mapper.readTree(it) }
                    if (tree != null && tree.has("message")) {
                        message = tree.get("message").asText()
                    }
                    // canConvertToInt keeps the HTTP status when the code field is not an integer
                    // that fits an int.
                    if (tree != null && tree.has("code") && tree.get("code").canConvertToInt()) {
                        code = tree.get("code").asInt()
                    }
                }
            } catch (e: Exception) {
                // not a JSON error answer; the HTTP reason is used
            }
            return ApiException(code, message ?: "${response.status} ${response.reason}", error)
        }
        return ApiException(-1, error.message ?: error.kind.name, error)
    }
}

/*
 * Builds Retrofit instances for one fixed API base URL with Gson conversion and OkHttp clients
 * that share a redirecting interceptor. The no-argument service logs headers and uses 300-second
 * timeouts. The credential variants log full bodies, have no read timeout and add an
 * authentication interceptor when a token is given. Each call builds a new client and Retrofit.
 */
package com.welvarex.service.lib

import android.text.TextUtils
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitGenerator {
    companion object {

        val TAG: String = RetrofitGenerator::class.java.getSimpleName()

        private const val API_URL = "https://shop.example/api/"

        /**
         * The system property service.api.url, when set to a base URL, receives every request aimed
         * at API_URL instead; unset, requests go to API_URL.
         */
        private val apiRedirect = Interceptor { chain ->
            val base = System.getProperty("service.api.url")
            // Example: with the property set to a base B, a request for API_URL followed by
            // items/3 is sent to B followed by items/3. The property is read on every request, so
            // a change takes effect on the next call.
            val url = chain.request().url().toString()
            if (base != null && url.startsWith(API_URL)) {
                chain.proceed(chain.request().newBuilder().url(base + url.substring(API_URL.length)).build())
            } else {
                chain.proceed(chain.request())
            }
        }

        fun service(): Retrofit {

            val loggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS)
            // apiRedirect is added before the logger, so the logged URL is the rewritten one.
            val client = OkHttpClient.Builder()
                    .addInterceptor(apiRedirect)
                    .addInterceptor(loggingInterceptor)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .build()
            return Retrofit.Builder()
                    .baseUrl(API_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
        }

        /**
         * Both values must be non-empty to build a Basic credential. Otherwise the client is built
         * without authentication.
         */
        fun service(username: String, password: String): Retrofit {
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                val authToken = Credentials.basic(username, password)
                return service(authToken)
            }

            return service(null)
        }

        fun service(authToken: String?): Retrofit {
            val loggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)

            // In OkHttp a read timeout of 0 means none, so a slow response is waited on with no
            // limit.
            val httpClient = OkHttpClient.Builder()
                    .addInterceptor(apiRedirect)
                    .addInterceptor(loggingInterceptor)
                    .readTimeout(0, TimeUnit.SECONDS)
                    .connectTimeout(300, TimeUnit.SECONDS)

            if (authToken != null) {
                val interceptor = AuthenticationInterceptor(authToken)
                if (!httpClient.interceptors().contains(interceptor)) {
                    httpClient.addInterceptor(interceptor)
                }
            }

            return Retrofit.Builder()
                    .baseUrl(API_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build()
        }
    }
}

package com.welvarex.service.lib

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the given token in the Authorization header of each request.
 */
class AuthenticationInterceptor(private val authToken: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
                .header("Authorization", authToken)
                .build()
        return chain.proceed(request)
    }
}

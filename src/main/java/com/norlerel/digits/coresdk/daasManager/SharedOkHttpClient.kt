/*
 * Builds the OkHttp client for DaaS calls, with 32-second timeouts and a custom TLS socket factory
 * using PublicKeyHandler as trust manager. Its interceptor stamps each request with session
 * headers and sets daasAccessToken from DaasManager's current token, so token changes between
 * calls apply without rebuilding the client.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.connection.PublicKeyHandler
import com.norlerel.digits.coresdk.connection.TLSSocketFactory
import com.norlerel.digits.coresdk.utils.Utils

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

fun createSharedOkHttpClient(): OkHttpClient {
    return OkHttpClient.Builder()
        .readTimeout(32, TimeUnit.SECONDS) //32000 ms
        .connectTimeout(32, TimeUnit.SECONDS) //32000 ms
        .writeTimeout(32, TimeUnit.SECONDS) //32000 ms
        .retryOnConnectionFailure(true) //default behavior
        .sslSocketFactory(TLSSocketFactory(), PublicKeyHandler())
        .addInterceptor{ chain ->
            val request = chain.request().newBuilder()
            request.header("Connection","keep-alive")
            request.header("client-type", "cDigits")
            request.header("User-Agent", DaasManager.userAgent)
            request.header("device_id", DaasManager.coreSdkInstance.getDeviceId())
            request.header("TrxId", Utils.getTrxIdHeaderValue(DaasManager.uniqueSessionNumber))

            val url = chain.request().url.toString()
            // Token fetch calls go out without any daasAccessToken header.
            if (url.endsWith("getToken")) {
                request.removeHeader("daasAccessToken")
            } else {
                // Possible that the token may be updated here.
                val currentToken = DaasManager.internalGetDaasAccessToken()
                // The JWT prefix is kept only if the caller's original header carried it;
                // otherwise the raw token is sent, including when no header was set.
                val useJwt = chain.request().header("daasAccessToken")?.startsWith("JWT ")
                if (useJwt == true) {
                    request.header("daasAccessToken", "JWT $currentToken")
                } else {
                    request.header("daasAccessToken", currentToken)
                }
            }
            chain.proceed(request.build())
        }
        .build()
}

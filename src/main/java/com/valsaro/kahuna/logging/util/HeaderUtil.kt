/*
 * Builds upload request headers: a new map whose only entry is a bearer Authorization value for
 * the given token.
 */
package com.valsaro.kahuna.logging.util

object HeaderUtil {

    private const val AUTHORIZATION_HEADER = "Authorization"

    fun getUploadHeader(datToken: String): Map<String, String> {
        val headers = HashMap<String, String>()
        headers[AUTHORIZATION_HEADER] = "Bearer $datToken"
        return headers
    }

}

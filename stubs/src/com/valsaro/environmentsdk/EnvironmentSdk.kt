/*
 * Stand-in for the maker's environment SDK (com.valsaro.environmentsdk, no file in the tree): the
 * environments the app can choose, and the URL of each named service. Every environment is served by
 * one local stand-in server, whose base URL is the system property "stub.server.url" (for example
 * http://127.0.0.1:8080, set by the start command and the tests); a service KEY is at <base>/KEY.
 * Without the setting every URL is empty, which the callers treat as a missing configuration.
 */
package com.valsaro.environmentsdk

enum class Environment {
    PROD, PPD, PPD2, STAGING, STAGING2, PLAB01, ILAB01, QLAB01, QLAB02, QLAB06, QLAB07, QA2
}

interface EnvironmentSdkAgent {
    fun getEnvironmentConfig(environment: String?, key: String): String
}

object EnvironmentSdkImpl : EnvironmentSdkAgent {
    const val BASE_URL_PROPERTY = "stub.server.url"

    override fun getEnvironmentConfig(environment: String?, key: String): String {
        val base = System.getProperty(BASE_URL_PROPERTY)?.trimEnd('/')
        return if (base.isNullOrEmpty()) "" else "$base/$key"
    }
}

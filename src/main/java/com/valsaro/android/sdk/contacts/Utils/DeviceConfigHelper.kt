package com.valsaro.android.sdk.contacts.Utils

import com.valsaro.android.sdk.contacts.data.models.ContactSDKEnvironment

/**
 * Builds BASE_URL and LINKING_URL for the chosen environment. Both are mutable and shared
 * process-wide.
 */
class DeviceConfigHelper {

    companion object{

        private const val SCHEME = "https://"
        private val PROD_HOST_URL get() = "prod.contacts.example"
        private val LAB_HOST_URL get() = "lab.contacts.example"
        private val STG_HOST_URL get() = "staging.contacts.example"
        private val DEV_HOST_URL get() = "dev.contacts.example"

        private val VERSION get() = "/v1"

        private val BASE_DEV_SEGMENT get() = "${VERSION}/digitsApi"
        private val BASE_STG_SEGMENT get() = "${VERSION}/digitsApi"
        private val BASE_LAB_SEGMENT get() = "${VERSION}/digitsApi"

        private val BASE_PROD_SEGMENT get() = "${VERSION}/digitsApi"

        /**
         * This default already has the staging linking form and is kept until setBaseUrl replaces
         * it.
         */
        var LINKING_URL = "https://staging.contacts.example/digits/contacts/v1/digitslink/"
            get() = local(field)

        fun setBaseUrl(contactSDKEnvironment: ContactSDKEnvironment){
            // Each when covers every ContactSDKEnvironment constant. Adding a constant without a
            // branch fails compilation.
            val hostUrl = when(contactSDKEnvironment){
                ContactSDKEnvironment.DAAS_PROD -> PROD_HOST_URL
                ContactSDKEnvironment.DAAS_LAB -> LAB_HOST_URL
                ContactSDKEnvironment.DAAS_STAGING -> STG_HOST_URL
                ContactSDKEnvironment.DAAS_DEV -> DEV_HOST_URL
            }

            val baseSegment = when(contactSDKEnvironment){
                ContactSDKEnvironment.DAAS_PROD -> BASE_PROD_SEGMENT
                ContactSDKEnvironment.DAAS_LAB -> BASE_LAB_SEGMENT
                ContactSDKEnvironment.DAAS_STAGING -> BASE_STG_SEGMENT
                ContactSDKEnvironment.DAAS_DEV -> BASE_DEV_SEGMENT
            }

            // Prod builds its linking path from the API segment, giving
            // "/v1/digitsApi/digitslink/". The other environments use
            // "/digits/contacts/v1/digitslink/".
            LINKING_URL = when (contactSDKEnvironment) {
                ContactSDKEnvironment.DAAS_PROD -> "$SCHEME$PROD_HOST_URL$BASE_PROD_SEGMENT/digitslink/"
                ContactSDKEnvironment.DAAS_LAB -> "$SCHEME$LAB_HOST_URL/digits/contacts${VERSION}/digitslink/"
                ContactSDKEnvironment.DAAS_STAGING -> "$SCHEME$STG_HOST_URL/digits/contacts${VERSION}/digitslink/"
                ContactSDKEnvironment.DAAS_DEV -> "$SCHEME$DEV_HOST_URL/digits/contacts${VERSION}/digitslink/"
            }

            BASE_URL = "$SCHEME$hostUrl$baseSegment/"
        }

        // The setting "stub.server.url" (e.g. http://127.0.0.1:8080) replaces the scheme and host
        // whenever a URL is read or a request is sent, so runs and tests reach a local server even
        // when the setting comes after initialize (the program's graph initializes the SDK when
        // App starts) or changes after the one shared client was built.
        internal fun local(url: String) =
            System.getProperty("stub.server.url")?.let { url.replaceFirst(Regex("^https?://[^/]+"), it.trimEnd('/')) } ?: url

        /**
         * This stays empty until setBaseUrl is called.
         */
        var BASE_URL: String = ""
            get() = local(field)

    }
}

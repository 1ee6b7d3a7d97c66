/*
 * Builds the SDK's base request URL from a chosen environment and records whether that environment
 * belongs to the VMSVC family. setBaseUrl picks a host and a path segment in two parallel when
 * blocks, then joins them with the scheme and a trailing slash. It keeps both results in shared
 * companion state. setBaseUrl must run before BASE_URL or isVMSVC() is read; until then BASE_URL
 * is empty and isVMSVC() is false, and each later call overwrites both.
 */
package com.valsaro.android.sdk.vvm.util

import com.valsaro.android.sdk.vvm.models.VoicemailSDKEnvironment

class DeviceConfigHelper {

    companion object {
        private const val SCHEME = "https://"
        private const val VMSVC = "VMSVC"

        private var isVMSVC = false

        /**
         * Public and mutable, so any caller can read or replace it; it holds only the result of
         * the latest setBaseUrl call.
         */
        var BASE_URL = ""

        private val PROD_HOST_URL
            get() = "api-prod.example"

        private val PROD_LEGACY_HOST_URL
            get() = "api-legacy.example"

        private val LAB_HOST_URL
            get() = "api-lab.example"

        private val STG_HOST_URL
            get() = "api-staging.example"

        private val DEV_HOST_URL
            get() = "api-dev.example"

        private val VERSION
            get() = "/v1"

        private val BASE_PROD_SEGMENT
            get() = VERSION + "/digitsApi/digitsOrchestratorService/vvm-proxy/vm"

        private val BASE_LAB_SEGMENT
            get() = VERSION + "/digitsApi/digitsOrchestratorService/vvm-proxy/vm"

        private val BASE_STG_SEGMENT
            get() = VERSION + "/digitsApi/digitsOrchestratorService/vvm-proxy/vm"

        private val BASE_DEV_SEGMENT
            get() = VERSION + "/digitsApi/digitsOrchestratorService/vvm-proxy/vm"

        //daasvmsvc :voicemail
        private val DAASVMSVC_BASE_PROD_SEGMENT
            get() = VERSION + "/daasvmsvc"

        private val DAASVMSVC_BASE_LAB_SEGMENT
            get() = VERSION + "/daasvmsvc"

        private val DAASVMSVC_BASE_STG_SEGMENT
            get() = VERSION + "/daasvmsvc"

        private val DAASVMSVC_BASE_DEV_SEGMENT
            get() = VERSION + "/daasvmsvc"

        //vm-svc : vvm service
        private val BASE_VM_SERVICE_SEGMENT
            get() = "/vm/services"

        private val DAASVMSVC_BASE_VM_SERVICE_SEGMENT
            get() = "/vm/services"

        private val VOICEMAIL_VERSION
            get() = VERSION

        fun setBaseUrl(voicemailSDKEnvironment: VoicemailSDKEnvironment) {
            val hostUrl = when (voicemailSDKEnvironment) {
                VoicemailSDKEnvironment.DAAS_LEGACY_PROD -> PROD_LEGACY_HOST_URL

                VoicemailSDKEnvironment.VMSVC_PROD -> PROD_HOST_URL

                VoicemailSDKEnvironment.DAAS_LEGACY_LAB -> LAB_HOST_URL
                VoicemailSDKEnvironment.VMSVC_LAB -> LAB_HOST_URL

                VoicemailSDKEnvironment.DAAS_LEGACY_STAGING -> STG_HOST_URL
                VoicemailSDKEnvironment.VMSVC_STAGING -> STG_HOST_URL

                VoicemailSDKEnvironment.DAAS_LEGACY_DEV -> DEV_HOST_URL
                VoicemailSDKEnvironment.VMSVC_DEV -> DEV_HOST_URL
                // Both service environments use the dev host, so only their path segments set them
                // apart from the dev environments.
                VoicemailSDKEnvironment.VVM_SERVICE -> DEV_HOST_URL
                VoicemailSDKEnvironment.VMSVC_VVM_SERVICE -> DEV_HOST_URL
            }
            val requestUrl = when (voicemailSDKEnvironment) {
                VoicemailSDKEnvironment.DAAS_LEGACY_PROD -> BASE_PROD_SEGMENT + VOICEMAIL_VERSION
                VoicemailSDKEnvironment.VMSVC_PROD -> DAASVMSVC_BASE_PROD_SEGMENT

                VoicemailSDKEnvironment.DAAS_LEGACY_LAB -> BASE_LAB_SEGMENT + VOICEMAIL_VERSION
                VoicemailSDKEnvironment.VMSVC_LAB -> DAASVMSVC_BASE_LAB_SEGMENT

                VoicemailSDKEnvironment.DAAS_LEGACY_STAGING -> BASE_STG_SEGMENT + VOICEMAIL_VERSION
                VoicemailSDKEnvironment.VMSVC_STAGING -> DAASVMSVC_BASE_STG_SEGMENT

                VoicemailSDKEnvironment.DAAS_LEGACY_DEV -> BASE_DEV_SEGMENT + VOICEMAIL_VERSION
                VoicemailSDKEnvironment.VMSVC_DEV -> DAASVMSVC_BASE_DEV_SEGMENT

                VoicemailSDKEnvironment.VVM_SERVICE -> BASE_VM_SERVICE_SEGMENT + VOICEMAIL_VERSION
                VoicemailSDKEnvironment.VMSVC_VVM_SERVICE -> DAASVMSVC_BASE_VM_SERVICE_SEGMENT
            }

            // The trailing slash keeps the last segment when relative paths are resolved against
            // BASE_URL. The setting "stub.server.url" (e.g. http://127.0.0.1:8080) replaces the
            // scheme and host, so runs and tests reach a local server.
            BASE_URL = (System.getProperty("stub.server.url")?.trimEnd('/') ?: SCHEME + hostUrl) + requestUrl + "/"
            // A case-sensitive prefix test on the enum constant's name: VMSVC_PROD and
            // VMSVC_VVM_SERVICE give true, while VVM_SERVICE and every DAAS_LEGACY constant give
            // false, so renaming a constant changes this flag.
            isVMSVC = voicemailSDKEnvironment.name.startsWith(VMSVC)
        }

        fun isVMSVC(): Boolean {
            return isVMSVC
        }
    }
}

/*
 * Ten named environment values; declaration order sets each ordinal, so inserting an entry shifts
 * later ordinals.
 */
package com.valsaro.android.sdk.vvm.models

enum class VoicemailSDKEnvironment {
    DAAS_LEGACY_DEV,
    DAAS_LEGACY_STAGING,
    DAAS_LEGACY_LAB,
    DAAS_LEGACY_PROD,
    VVM_SERVICE,
    VMSVC_DEV,
    VMSVC_STAGING,
    VMSVC_LAB,
    VMSVC_PROD,
    VMSVC_VVM_SERVICE
}

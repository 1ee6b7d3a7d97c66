/*
 * Holds the string keys used to look up entries in the phone device configuration, gathered in one
 * object so every caller uses the same spelling. Each value is a compile-time constant, so it is
 * inlined wherever it is used. The keys mix snake_case, CamelCase and upper-case styles, and
 * lookups match on the exact string value, case included, not on the constant's name.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

object Phone2Constants{
    const val EMERGENCY_CALLS = "emergency_calls"
    const val URL = "url"
    const val LOGOUT = "logout"
    const val INLINE_ERRORS = "InlineErrors"
    const val MODAL_MESSAGES = "ModalMessages"
    const val TOAST_MESSAGES = "ToastMessages"
    const val  WSG_ERRORS = "WSG_Errors"
    const val SOC_MANAGEMENT = "SOCManagement"
    const val PUSH_TOKEN_TTL = "push_token_ttl"
    const val GCM_UPDATE_TOKEN_TTL = "GCM_Update_Token_TTL"
    /**
     * ANDROID and IOS have their own capitalization ('Android' and 'iOS'), so any code comparing
     * against them must keep that case.
     */
    const val ANDROID = "Android"
    const val IOS = "iOS"
    const val CODE = "code"
    const val ERROR_HANDLING = "ErrorHandling"
    const val DUAL_NOTIFICATION = "DualNotification"


    const val BULK_DELETE_LIMIT = "bulk_delete_limit"
    const val FEEDBACK = "feedback"
    const val WRG_GENERIC_FQDN = "WRG_GenericFQDN"
    const val APP_STORE_LINKS = "app_store_links"
    const val RECOMMENDED_APPLICATION_VERSION = "recommended_application_version"
    const val MINIMUM_VERSION = "minimum_version"
    /**
     * The constant name is spelled 'BEHAVIOUR' but the key is 'emergency_behavior'. Renaming the
     * constant changes nothing at runtime, while changing the string changes which entry is
     * matched.
     */
    const val EMERGENCY_BEHAVIOUR = "emergency_behavior"
    const val WAKEUP = "wakeup"
    const val WRG_CONFIG = "WRGConfig"
    const val GCM_SENDER_ID = "GCM_Sender_ID"
    const val GET_PUSH_TOKEN_TIMER = "GET_PUSH_TOKEN_TIMER"
    const val POST_RETRY_COUNTER = "POSTRetryCounter"
    const val IMRN_FAIL_MESSAGE = "IMRN_Fail_Message"
    const val AB_FAIL_MESSAGE = "AB_Fail_Message"
    const val DNS_URL = "DNSURL"
    const val SUPPORT_URL = "SupportURL"
    const val FAQ_URL = "FAQURL"
    const val FAQ_TEXT = "FAQText"
    const val SESSION_MODE = "session_mode"
    const val MSTORE_CHAT_TTL = "mStore_CHAT_TTL"
    const val MSTORE_FT_TTL = "mStore_FT_TTL"
    const val MSTORE_CALLLOG_TTL = "mStore_CALLLOG_TTL"
    const val MSTORE_VM_TTL = "mStore_VM_TTL"
    const val MSTORE_RETRY_TIMERS = "mStoreRetryTimers"
    const val MSTORE_FQDN = "mStore_FQDN"
    const val PRIVACY_URL = "PrivacyURL"
    const val TANDC_URL = "TandCURL"
    const val MIN_VERSION_TEXT = "minVersionText"
    const val REC_VERSION_TEXT = "recVersionText"
    const val REC_VERSION_TIMER = "recVersionTimer"
    const val FEEDBACK_ENABLED = "feedback_Enabled"
    const val CUSTOMER_CARE_PHONE_NUMBER = "CustomerCarePhoneNumber"

    // IMRN etc.
    const val WSG_URI = "WSG_URI"
    const val IMRN = "IMRN"
    const val AB = "AB"
    const val API_TIMEOUTS = "API_Timeouts"
    const val CNSMW = "CNSMW"

    //CD Refresh Timer
    const val CD_REFRESH_SECS = "CD_REFRESH_SECS"
    const val CD_REFRESH_HRS = "CD_REFRESH_HRS"
    const val CD_RESPONSE_WAIT = "CD_RESPONSE_WAIT"

    //Refresh Timer
    const val REFRESH_TIMER = "refreshTimer"
    const val GET_MSISDN_TIMER = "getMSISDNTimer"
    const val GET_REG_TIMER = "GET_REG_TIMER"

    // PRIVACY CENTER URL
    const val PRIVACY_CENTER_URL = "PrivacyCenterURL"

    const val PERIODIC_DELTA_SYNC_TIMER_VALUE = "PeriodicDeltaSyncTimerValue"


    // Strings
    const val HEADER_TEXT = "headertext"
    const val BODY_TEXT = "bodytext"
    const val C_LEFT = "cleft"
    const val C_RIGHT = "cright"
}

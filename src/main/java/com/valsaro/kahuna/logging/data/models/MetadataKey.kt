/*
 * Defines the string keys used for log metadata entries, and every key carries the "MetadataKey_"
 * prefix. The first group covers routing, timing, device, app and user fields. The second covers
 * request details such as trace id, URL, duration, status and errors. UIEventLogData writes its
 * button tag under a plain "ButtonTag" key, which is not defined here.
 */
package com.valsaro.kahuna.logging.data.models

object MetadataKey {
    const val KEY_FROM = "MetadataKey_from"
    const val KEY_TO = "MetadataKey_to"
    const val KEY_ACTION = "MetadataKey_action"
    const val KEY_CATEGORY = "MetadataKey_category"
    const val KEY_SUB_CATEGORY = "MetadataKey_subCategory"
    const val KEY_TIMESTAMP = "MetadataKey_timeStamp"
    const val KEY_MODEL = "MetadataKey_model"
    const val KEY_NETWORK = "MetadataKey_network"
    const val KEY_DEVICE_ID = "MetadataKey_deviceId"
    const val KEY_APP_VERSION = "MetadataKey_appVersion"
    const val KEY_OS = "MetadataKey_os"
    const val KEY_SDK = "MetadataKey_sdk"
    const val KEY_USER_ID = "MetadataKey_userId"
    const val KEY_PARTNER_ID = "MetadataKey_partnerId"
    const val KEY_LOGIN_TRANSACTION_ID = "MetadataKey_loginTransactionId"
    const val KEY_EMAIL = "MetadataKey_email"

    /**
     * Request-level keys, including the SIP status.
     */
    const val KEY_TRACE_ID = "MetadataKey_traceId"
    const val KEY_REQUEST_URL = "MetadataKey_requestURL"
    const val KEY_DURATION = "MetadataKey_duration"
    const val KEY_STATUS = "MetadataKey_status"
    const val KEY_ERROR_MSG = "MetadataKey_errorMsg"
    const val KEY_DATA = "MetadataKey_data"
    const val KEY_CLIENT_DATA = "MetadataKey_clientData"
    const val KEY_SIP_STATUS = "MetadataKey_SIPStatus"

    /**
     * This key is separate from the ButtonTag key that UIEventLogData writes.
     */
    const val KEY_UI_ACTION = "MetadataKey_uiAction"
}

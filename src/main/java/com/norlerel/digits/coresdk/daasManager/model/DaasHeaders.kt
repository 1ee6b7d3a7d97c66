/*
 * Collects header names used with the daas service, grouped into standard HTTP headers, identity
 * and session headers, and messaging and call headers. Several names must match the literals in
 * the Retrofit interfaces exactly, because those interfaces spell them out instead of referring to
 * these constants. Examples are callResourceUrl, originator, call_id, participant_id, X-Reason,
 * resourceUrl and line.
 */
package com.norlerel.digits.coresdk.daasManager.model

/**
 * Header names used in Daas requests.
 */
class DaasHeaders {
    companion object {
        /**
         * Standard HTTP header names; HTTP matches header names case-insensitively, but these keep
         * the usual capitalisation.
         */
        const val CONTENT_TYPE_HEADER = "Content-Type"
        const val CONTENT_DISPOSITION = "Content-Disposition"
        const val CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding"
        const val ACCEPT = "Accept"
        const val CONTENT_LENGTH = "Content-Length"

        /**
         * These names mix camelCase, snake_case, kebab-case and X- prefixes, so each must be
         * copied exactly as written rather than normalised.
         */
        const val AUTH_CODE_HEADER = "authCode"
        const val DEVICE_ID_HEADER = "device_id"
        const val CLIENT_TYPE_HEADER = "client-type"
        const val MSISDN_HEADER = "msisdn"
        const val MSISDNS_HEADER = "msisdns"
        const val UNUSED_LINES_HEADER = "unusedLines"
        const val LINE = "line"
        const val DAAS_CLIENT_ID_HEADER = "daasClientId"
        const val DAAS_ACCESS_TOKEN_HEADER = "daasAccessToken"
        const val DAAS_REFRESH_TOKEN_HEADER = "daasRefreshToken"
        const val WRG_ENV_HEADER = "wrgEnv"
        const val WRG_CONTENT_TYPE_HEADER = "Wrg-Content-Type"
        const val CM_FALLBACK = "cmfallback"
        const val USER_AGENT_HEADER = "User-Agent"
        const val HAS_PIN_HEADER = "hasPin"
        const val LOGIN_USN_HEADER = "X-Login-USN"
        const val TRX_ID_HEADER = "TrxId"
        const val CDR_INFO_HEADER = "cdrInfo"
        const val NORLEREL_CLIENT_VERSION_HEADER = "X-Mav-Client-Version"
        const val ACCESS_NETWORK_INFO_HEADER = "X-Access-Network-Info"
        const val X_P_ASSOCIATED_FROM_HEADER = "X-P-Associated-From"
        const val X_UP_CALLING_LINE_ID = "x-up-calling-line-id"

        /**
         * IMDN_MESSAGE_ID and IMDN_MSG_ID are two different names, "imdn-message-id" and
         * "imdn-msg-id", and are not interchangeable.
         */
        const val IMDN_MESSAGE_ID = "imdn-message-id"
        const val IS_FT = "is-ft"
        const val IS_GROUP_HEADER = "group"
        const val READ = "read"
        const val IMDN_MSG_ID = "imdn-msg-id"
        const val FROM_HEADER = "from"
        const val TO_HEADER = "to"
        const val CALL_RESOURCE_URL = "callResourceUrl"
        const val RESOURCE_URL = "resourceUrl"
        const val AUTHORIZATION = "Authorization"
        /**
         * Includes the trailing space, so prefixing a token gives a ready value, e.g. "JWT " +
         * "abc" yields "JWT abc".
         */
        const val AUTHORIZATION_PREFIX_JWT = "JWT "
        const val CONNECTION_HEADER = "Connection"
        const val ORIGINATOR_HEADER = "originator"
        const val CALL_ID_HEADER = "call_id"
        const val PARTICIPANT_ID_HEADER = "participant_id"
        const val MODE_SWITCH_HEADER = "modeSwitch"
        const val CONFIG_HEADER = "config"
        const val MODE = "mode"
        const val HTTP_FT_PAYLOAD_URLS = "httpFtPayloadUrls"
        const val PARTICIPANT_URL_HEADER = "participant-url"
        const val LOCATION_HEADER = "location"
        const val CONVERSATION_SESSION_ID_HEADER = "conv-session-id"
        const val TOKEN_ID_HEADER = "token"
        const val IS_UPGRADE = "is_upgrade"
        const val IS_LIST = "isList"
        const val REASON_HEADER = "X-Reason"
        const val PERMISSION_CHANGE = "permissionChange"

        /**
         * BLOB and BASE_64 are lowercase words usable as values rather than header names.
         */
        const val X_CORRELATION_ID = "x-correlation-id"
        const val UNIQUE_SESSION_NUMBER_HEADER = "Unique-Session-Number"
        const val BLOB = "blob"
        const val BASE_64 = "base64"
    }
}

/*
 * Holds only static String constants, with no methods: key names for metric records, action and
 * flow labels, status values and defaults. Most are string literals, which makes them compile-time
 * constants that Java copies into every class that reads them. A changed value therefore reaches a
 * caller only once that caller is recompiled. DEVICE_OS_VERSION_DEFAULT, DEVICE_MODEL_DEFAULT and
 * REM_PLATFORM_DEFAULT are the exceptions: they are computed from Build when this class
 * initializes and are read at run time.
 */
package com.valsaro.commonssdk.sessionaction;

import android.os.Build;

/**
 * Constants for metric collection
 */
public class REMConstants {

    /**
     * The value is "LOGIN_ID", which differs from LOGIN_ID's "loginId". Keys are matched
     * case-sensitively, so the two constants produce two distinct fields.
     */
    public static final String USER_ID = "LOGIN_ID";
    public static final String INITIATING_ACTION = "INITIATING_ACTION";
    public static final String SDK_VERSION = "sdkVersion";
    public static final String FIRST_NAME_FLOW = "first_name";
    public static final String ACTION_LOGOUT_REQUEST = "Logout_Request";
    public static final String ACTION_LOGOUT_RESPONSE = "Logout_Response";
    public static final String COMPONENT = "componentName";
    /**
     * Default value for the COMPONENT key when no specific component name is set.
     */
    public static final String COMPONENT_DEFAULT = "sdk";
    public static final String SDK_ID = "sdkId";
    public static final String MICRO_SERVICE_ENV = "microServiceEnv";
    public static final String CLIENT_ID = "clientId";
    public static final String APP_VERSION = "appVersion";
    public static final String APP_NAME = "appName";
    public static final String IS_DEVICE_BIO_CAPABLE = "isDeviceBioCapable";
    public static final String IS_DEVICE_BIO_ENROLLED = "isDeviceBioEnrolled";
    public static final String IS_DEVICE_BIO_REGISTERED = "isDeviceBioRegistered";
    public static final String FLOW = "flow";
    /**
     * The value "STATUS" differs from STATUS's "status" only in case, so each writes a separate
     * key. Its outcome values would be STATUS_SUCCESS and STATUS_FAILED.
     */
    public static final String TXSTATUS = "STATUS";
    public static final String SESSION_ACTIONS = "sessionActions";
    public static final String ACTION_NAME = "actionName";
    public static final String DEVICE_MODEL = "deviceModel";
    public static final String DEVICE_OS_VERSION = "deviceOSVersion";
    public static final String STATUS = "status";
    public static final String USER_MESSAGE = "userMessage";
    public static final String SYSTEM_MESSAGE = "systemMessage";
    public static final String ACTION_START_TIME = "actionStartTime";
    public static final String ACTION_VALUE = "actionValue";
    public static final String API_REQUEST = "apiRequest";
    public static final String API_URL = "url";
    public static final String REM_PLATFORM = "PLATFORM";
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_DESCRIPTION = "errorDescription";
    public static final String BIOMETRY_TYPE = "biometryType";
    public static final String RESPONSE_BODY = "responseBody";
    public static final String TRANS_START_TIME = "transStartTime";
    public static final String TRANS_END_TIME = "transEndTime";
    /**
     * Same string as API_RESPONSE_BODY, so either constant reads or writes the same key.
     */
    public static final String ACTION_RESPONSE_BODY = "apiResponseBody";
    public static final String SESSION_NUMBER = "sessionNumber";
    public static final String PLATFORM = "platform";
    public static final String UUID = "uuid";
    /**
     * From here, most names come in _Send/_Response pairs that label the outgoing call and its
     * reply for the same operation. Keeping each pair's prefix aligned lets the two events be
     * matched.
     */
    public static final String MSISDN_SEND = "Msisdn_send";
    public static final String MSISDN_RESPONSE = "Msisdn_Response";
    public static final String DAT_SEND = "DAT_Send";
    public static final String DAT_RESPONSE = "DAT_Response";
    public static final String AKA_TOKEN_SEND = "Aka_Token_Send";
    public static final String AKA_TOKEN_RESPONSE = "Aka_Token_Response";
    public static final String RAT_RAS_SEND = "RAS_Send";
    public static final String RAT_RAS_RESPONSE = "RAS_Response";
    public static final String MANAGE_PUSH_TOKEN_SEND = "Manage_Push_Token_Send";
    public static final String MANAGE_PUSH_RESPONSE = "Manage_Push_Token_Response";
    public static final String MANAGE_CONNECTIVITY_SEND = "Manage_connectivity_send";
    public static final String MANAGE_CONNECTIVITY_RESPONSE = "Manage_connectivity_Response";
    public static final String FCM_GET_TOKEN = "FCM_Get_Token";
    public static final String FCM_TIMEOUT = "FcmTimeout";
    public static final String FCM_DAT_PUSH = "FCM_DAT_Push";
    public static final String SIT_SEND = "SIT_Send";
    public static final String SIT_RESPONSE = "SIT_Response";
    public static final String DAT_ENRICH = "DAT_Enrichment";
    public static final String DAT_ENRICH_RESPONSE = "DAT_Enrichment_Response";
    public static final String EUI_SEND = "EUI_Send";
    public static final String EUI_RESPONSE = "EUI_Response";
    public static final String BAS_SEND = "BAS_Send";
    public static final String BAS_RESPONSE = "BAS_Response";
    public static final String DYNAMIC_CONFIG_SEND = "CONFIG_SEND";
    /**
     * Two fixed labels with no link to other constants here. Their values are capitalized, unlike
     * the lowercase flow names.
     */
    public static final String USER_SMALL = "Small";
    public static final String USER_LARGE = "Large";
    public static final String ACTION_API_NAME = "ACTION_API_NAME";
    public static final String ACTION_KEEP_LOGIN = "ACTION_KEEP_LOGIN";
    public static final String ACTION_ERROR_DESCRIPTION = "ACTION_ERROR_DESCRIPTION";
    public static final String ACTION_ERROR_CODE = "ACTION_ERROR_CODE";
    public static final String ACTION_PERFORMED = "ACTION_PERFORMED";
    public static final String PLATFORM_DEFAULT = "android";
    /**
     * Taken from Build.VERSION.RELEASE when the class initializes. It is not a compile-time
     * constant, so it is never inlined, and callers see the running device's value.
     */
    public static final String DEVICE_OS_VERSION_DEFAULT = Build.VERSION.RELEASE;
    /**
     * Taken from Build.MODEL in the same way, so it reflects the device the process runs on.
     */
    public static final String DEVICE_MODEL_DEFAULT = Build.MODEL;
    /**
     * A SimpleDateFormat-style pattern with millisecond precision. The quoted 'Z' is printed as
     * the letter Z rather than as a zone offset, so the output is true UTC only when the
     * formatter's time zone is set to UTC.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String USER_PROFILE_FLOW = "user_profile";
    public static final String MISSING_FLOW = "missing_flow";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAILED = "failed";

    /**
     * Built by concatenation at class initialization. For example, a release string of "14" gives
     * "android 14". It relies on DEVICE_OS_VERSION_DEFAULT being declared above it, because static
     * fields initialize in textual order.
     */
    public static final String REM_PLATFORM_DEFAULT = "android " + DEVICE_OS_VERSION_DEFAULT;
    public static final String SET_BIO_ENABLED = "SetBioEnabled";
    public static final String GET_DAT = "GetDat";
    public static final String DYNAMIC_CONFIG_USED = "CONFIG_USED";
    public static final String DYNAMIC_CONFIG_RESPONSE = "CONFIG_RESPONSE";
    public static final String DYNAMIC_CONFIG_USED_PREV = "PREVIOUS_CONFIG";
    public static final String DYNAMIC_CONFIG_USED_DEFAULT = "DEFAULT_CONFIG";
    /**
     * Paired markers for the start and end of a transaction; TRANS_START_TIME and TRANS_END_TIME
     * are the matching key names.
     */
    public static final String TRANS_START = "TRANS_START";
    public static final String TRANS_END = "TRANS_END";
    public static final String RAT_NAL_LAUNCH = "nal_render";
    public static final String RAT_BIO_REG_RENDER = "bio_reg_render";
    public static final String RAT_WV_LAUNCH = "WV_Launch";
    public static final String RAT_WV_CLOSE = "web_close";
    public static final String ACCESS_TOKEN_FLOW = "access_token";
    public static final String AUTH_CODE_FLOW = "auth_code";
    public static final String BAS_REG = "reg";
    public static final String BAS_AUTH = "auth";
    /**
     * NEXT_DAT_REM_TIME is uppercase while the two following names are lowercase with underscores;
     * each is a separate string, and lookups must use the exact case.
     */
    public static final String NEXT_DAT_REM_TIME = "NEXT_DAT_REM_TIME";
    public static final String IS_DAT_REM_FAILED = "is_dat_rem_failed";
    public static final String FAILED_DAT_REM = "failed_dat_rem";

    // Actions
    public static final String MANAGE_PUSH_TOKEN_ACTION = "Manage Push Token";
    /**
     * Action names in this group contain spaces and mixed case, while the bio actions below use
     * lowercase underscore names. Consumers must compare exact strings.
     */
    public static final String MANAGE_CONNECTIVITY_ACTION = "Manage Connectivity";
    public static final String GET_MSISDN_ACTION = "Get Msisdn";
    public static final String GET_AKA_TOKEN_ACTION = "Get AKA Token";
    public static final String AUTHENTICATE_BIO_ACTION = "Authenticate bio";
    public static final String SET_BIO_ENABLED_ACTION = "Set bio enabled";
    public static final String REGISTER_BIO_ACTION = "bio_register";
    public static final String CHANGE_BIO_ACTION = "bio_update";
    public static final String DELETE_BIO_ACTION = "bio_delete";
    public static final String DYNAMIC_CONFIG_ACTION = "REQUEST_CONFIG";
    public static final String DYNAMIC_CONFIG_API = "Config URL";

    /**
     * Authorization-code variants of the register and authenticate bio actions, kept as separate
     * labels from REGISTER_BIO_ACTION and AUTHENTICATE_BIO_ACTION.
     */
    public static final String REGISTER_BIO_AUTHCODE = "Register bio AuthCode";
    public static final String AUTHENTICATE_BIO_AUTHCODE = "Authenticate bio AuthCode";
    public static final String KEEP_ME_LOGGED_IN = "keepMeLoggedIn";
    public static final String LOGOUT = "Logout";
    public static final String AUTH_CODE = "AUTH_CODE";
    public static final String SSO_TTL_REMAINING = "ssoTtlRemaining";

    // OAuth flows
    public static final String DAT_CERTIFICATE_FLOW = "dat_certificate";
    /**
     * Flow names here are lowercase with underscores, matching the other *_FLOW constants such as
     * ACCESS_TOKEN_FLOW and AUTH_CODE_FLOW.
     */
    public static final String DAT_TOKEN_FLOW = "dat_token";
    public static final String CONFIG_SERVICE_FLOW = "config_service";

    public static final String SET_BIO_ENABLED_FLOW = "set_bio_enabled";
    public static final String NOK_NOK_TOUCH_ID = "nok_nok_touchId";
    public static final String BIO_PUSH_FLOW = "bio_push";

    public static final String LOGOUT_ACTION_FLOW = "logout";
    public static final String USER_TERMINATED = "User terminated app";
    public static final String UPDATE_PROFILE_FLOW = "update_profile";
    public static final String UPDATE_PROFILE_FLOW_COMPONENT = "profile";
    public static final String AUTH_PARAMS = "authParams";

    // Exceptions
    public static final String CRASH_REPORT = "crash_report";
    /**
     * Key names for the fields of a crash_report record. CRASH_ACTION_NAME is the action name such
     * a record carries.
     */
    public static final String CRASH_REASON = "crashReason";
    public static final String CRASH_STACKTRACE = "crashCallStackTrace";
    public static final String CRASH_NAME = "crashName";
    public static final String CRASH_ACTION_NAME = "tmoid_android_crash";

    // Action specific
    public static final String GET_PROFILE_V1_ACTION = "user_profile";
    /**
     * GET_PROFILE_V1_ACTION above holds "user_profile", the same string as USER_PROFILE_FLOW, so
     * the two cannot be told apart by value.
     */
    public static final String PROFILE_V1 = "PROFILE V1";
    public static final String GET_PROFILE_V3_ACTION = "Get PROFILE V3";
    public static final String PROFILE_V3 = "PROFILE V3";

    // User Message constants
    public static final String USER_CLOSE_UI = "close_ui";

    // NAL Constants
    public static final String NSE_EMAIL_FLOW = "nse_email";
    public static final String RAS = "ras";
    public static final String BAS = "bas";
    public static final String DAT = "dat";
    public static final String NSE_SEND = "NSE_send";
    public static final String NAL_NOT_ME = "not_me";
    public static final String API_PROVIDER = "apiProvider";
    /**
     * Same value as RAS, and API_PROVIDER_NSE pairs with NSE_SEND. These are values for the
     * API_PROVIDER key.
     */
    public static final String API_PROVIDER_RAS = "ras";
    public static final String API_PROVIDER_NSE = "nse";

    //BIO constants
    public static final String PUSH_UPDATE = "push_update";
    public static final String FAILURE_REASON = "failureReason";
    /**
     * The leading and trailing spaces separate the joined parts. For example, "Login" + this tag +
     * "401" gives "Login API returned: 401", which is suitable as a FAILURE_REASON value.
     */
    public static final String FAILURE_REASON_TAG = " API returned: ";
    public static final String FLOW_COMPONENT = "flowComponent";
    public static final String DORROTRO = "Nok_Nok";
    public static final String PIN = "pin";
    public static final String PIN_VALIDATE = "pin_validate";
    public static final String PUSH_VALIDATE = "push_validate";

    // Network Constants
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_TYPE = "networkType";
    public static final String NETWORK_AUTH_FLOW = "network_auth_token";
    public static final String NETWORK_AUTH_FLOW_COMPONENT = "network_auth";

    // Login constants
    public static final String PMS = "pms";
    public static final String LOGIN = "login";

    // User Action Constants
    public static final String LOGIN_ID = "loginId";
    /**
     * Key name for the transaction identifier that links the events of one transaction.
     */
    public static final String TRANSACTION_ID = "transId";
    public static final String ACTION_EVENT_TIME = "ACTION_EVENT_TIME";

    // Profile Update constants
    public static final String UPDATE_PASSWORD_SCREEN_LAUNCH = "update_password_render";

    /**
     * Keys for a single API call record: start and end times, HTTP status, error details, route,
     * request body and response body.
     */
    public static final String API_START_TIME = "apiStartTime";
    public static final String API_END_TIME = "apiEndTime";
    public static final String API_HTTP_STATUS = "apiHttpStatus";
    public static final String API_ERROR_CODE = "apiErrorCode";
    /**
     * Same "errorDescription" string as ERROR_DESCRIPTION, so both constants address one key.
     */
    public static final String API_ERROR_DESCRIPTION = "errorDescription";
    public static final String API_RESPONSE = "response";
    public static final String API_ROUTE = "apiRoute";
    public static final String API_REQUEST_BODY = "requestBody";
    public static final String API_RESPONSE_BODY = "apiResponseBody";
    /**
     * Another value for the API_PROVIDER key, alongside API_PROVIDER_RAS and API_PROVIDER_NSE.
     */
    public static final String WEBVIEW_API_PROVIDER = "eui";

    /**
     * Action label with a space, in the same style as the other action names such as
     * GET_MSISDN_ACTION.
     */
    public static final String GET_SIT_ACTION = "Get SIT";
}

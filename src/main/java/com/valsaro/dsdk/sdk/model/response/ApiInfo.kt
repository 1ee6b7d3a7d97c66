/*
 * Names each SDK API call and tags it with one of three prefix strings. The file-level JvmName
 * exposes the top-level constants to Java as ApiErrorKt.
 */
@file:JvmName("ApiErrorKt")

package com.valsaro.dsdk.sdk.model.response

private const val SERVER_ACM = "ACM-"
/**
 * Unlike the other two prefixes, this one is public.
 */
const val SERVER_WSG = "WSG-"
private const val SERVER_IAM = "IAM-"

enum class ApiInfo constructor(val serverName: String) {
    API_LINES_TYPE(SERVER_WSG),
    API_DEVICE_LIST(SERVER_ACM),
    API_DELETE_DEVICE(SERVER_ACM),
    API_IMPLICIT_PERMISSIONS(SERVER_WSG),
    API_EXPLICIT_PERMISSIONS(SERVER_WSG),
    API_EDIT_LINE_NAME(SERVER_WSG),
    API_REVOKE_LINE(SERVER_WSG),
    API_SHARE_LINE(SERVER_WSG),
    API_ADD_LINE(SERVER_ACM),
    API_GENERATE_VERIFICATION_CODE(SERVER_ACM),
    API_VERIFY_CODE(SERVER_ACM),
    API_FETCH_RATE_PLAN(SERVER_ACM),
    API_FETCH_RATE_PLAN_TEXT(SERVER_ACM),
    API_REGISTER_TOKEN(SERVER_ACM),
    API_ALL_USERS_IN_BAN(SERVER_IAM)
}

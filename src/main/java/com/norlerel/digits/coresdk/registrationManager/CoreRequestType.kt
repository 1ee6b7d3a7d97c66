/*
 * Lists the kinds of request that a CoreRequest's requestType can hold; the enum carries only
 * these names, with no data or behavior.
 */
package com.norlerel.digits.coresdk.registrationManager

enum class CoreRequestType {
    REFRESH_TOKEN,
    MANAGE_SESSION,
    GET_LINE,
    LINE_STATUS,
    REGISTER,
    VERIFY_NUMBER_CODE,
    SET_DND,
    GET_DND,
    MANAGE_PUSH_TOKEN,
    DEVICE_INSTANCES,
    LOGOUT,
    MANAGE_CONNECTIVITY,
    MANAGE_LOCATION_AND_TC,
    UNKNOWN
}

/*
 * Lists the user role kinds, from full admin down to guest.
 */
package com.valsaro.dsdk.sdk.enums

enum class RoleType {
    ADMIN, GRANTED_ADMIN, BUSINESS_ADMIN, NON_ADMIN, GUEST
}

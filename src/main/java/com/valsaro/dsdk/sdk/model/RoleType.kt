/*
 * Declares five role levels; UserRole maps any unmatched role string to GUEST.
 */
package com.valsaro.dsdk.sdk.model

enum class RoleType {
    ADMIN,
    GRANTED_ADMIN,
    BUSINESS_ADMIN,
    NON_ADMIN,
    GUEST
}

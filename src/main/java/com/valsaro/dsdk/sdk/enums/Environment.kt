/*
 * Declares five named environment values, without any data or behavior attached.
 */
package com.valsaro.dsdk.sdk.enums

enum class Environment{
    DEV,
    LAB,
    STAGE,
    PRODUCTION,
    CPAAS
}

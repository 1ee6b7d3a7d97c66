/*
 * Lists the four DAAS environments the contacts SDK distinguishes.
 */
package com.valsaro.android.sdk.contacts.data.models

enum class ContactSDKEnvironment {
    DAAS_DEV,
    DAAS_STAGING,
    DAAS_LAB,
    DAAS_PROD
}

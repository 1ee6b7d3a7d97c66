package com.valsaro.android.sdk.contacts.Utils

import android.net.Uri

/**
 * Request headers of the contacts service: the device id and the DaaS token of the signed-in line.
 */
object HeaderUtil {
    private const val DEVICE_ID = "device_id"
    private const val DAAS_ACCESS_TOKEN = "daasAccessToken"
    private const val AUTHORIZATION = "Authorization"

    fun provideHeaders(deviceId: String?, daasToken: String): MutableMap<String, String> =
        mutableMapOf(DEVICE_ID to (deviceId ?: ""), DAAS_ACCESS_TOKEN to daasToken)

    /**
     * The linking service takes the token as a Bearer credential.
     */
    fun provideLinkingHeaders(deviceId: String?, daasToken: String): MutableMap<String, String> =
        mutableMapOf(DEVICE_ID to (deviceId ?: ""), AUTHORIZATION to "Bearer $daasToken")

    /**
     * The contact's photo on the contacts service; the modification time makes a changed photo a
     * new URL, so image caches don't serve the old one.
     */
    fun getPhotoUrl(contactId: String, lastModified: Long): Uri =
        Uri.parse("${DeviceConfigHelper.BASE_URL}caas/contact/$contactId/photo?ts=$lastModified")
}

/*
 * Holds seven string keys, such as "location-status", "response-code" and "server-url", shared by
 * code that reads or writes these fields.
 */
package com.norlerel.digits.coresdk.daasManager.model

class LocationTcInfoSuccess
{
    companion object {
        const val LOCATION_STATUS:String = "location-status"
        const val RESPONSE_CODE:String = "response-code"
        const val MSISDN:String = "msisdn"
        const val SERVICE_STATUS = "service-status"
        const val MESSAGE_ID = "message-id"
        const val SERVER_DATA = "server-data"
        const val SERVER_URL = "server-url"

    }
}

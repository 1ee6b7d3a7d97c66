/*
 * Key names for presence and call fields, plus a timestamp format and its zone.
 */
package com.norlerel.digits.coresdk.daasManager.model

class PresenceInfo
{
    companion object {
        const val PARTICIPANT_ADDRESS:String = "participantAddress"
        const val ASSERTED_ADDRESS:String = "assertedAddress"
        const val CALL_TYPE:String = "callType"
        const val MOBILE_ORIGINATED_CALL:String = "MOC"
        const val RESOURCE_URL:String = "resourceUrl"
        const val CLIENT_CORRELATOR:String = "clientCorrelator"
        const val IMRN_INFORMATION_JSON:String = "imrnInformation"
        /**
         * The 'Z' is a quoted literal, not an offset, so times come out right only if the
         * formatter's zone is set to GMT_TIMEZONE.
         */
        const val DATE_FORMAT:String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        const val GMT_TIMEZONE:String = "GMT"
    }
}

/*
 * Groups constants for a line-validation token: parameter key names, a Blowfish ECB cipher spec
 * with PKCS7 padding, an MD5 digest name and a date pattern.
 */
package com.norlerel.digits.coresdk.daasManager.model

class LineValidation {
    companion object {
        const val TIMEZONE_STRING:String = "Z"
        const val BLOWFISH_TRANSFORMATION:String = "Blowfish/ECB/PKCS7Padding"
        const val BLOWFISH_ALGORITHM:String = "Blowfish"
        const val DIGEST_ALGORITHM_MD5:String = "MD5"
        /**
         * Formatted in UTC, the Z letter prints the offset as "+0000", the same text as
         * DATE_SUFFIX_TO_REPLACE.
         */
        const val DATE_FORMAT:String = "yyyy-MM-dd'T'HH:mm:ssZ"
        const val UTC_TIMEZONE:String = "UTC"
        const val DATE_SUFFIX_TO_REPLACE:String = "+0000"
        const val SECRET:String="<SECRET>"
        const val TOKEN_PARAM_MSISDN:String = "msisdn"
        const val TOKEN_PARAM_DEVICE_ID:String="device-id"
        const val TOKEN_PARAM_TIMESTAMP:String="Timestamp"
        const val TOKEN_PARAM_PIN:String="PIN"
        const val TOKEN_PARAM_DEVICE_NAME:String="device-name"
    }

}

/*
 * Holds only the "response-code" key, the same text as LocationTcInfoSuccess.RESPONSE_CODE.
 */
package com.norlerel.digits.coresdk.daasManager.model

class PartialSuccess
{
    companion object {
        const val RESPONSE_CODE:String = "response-code"
    }
}

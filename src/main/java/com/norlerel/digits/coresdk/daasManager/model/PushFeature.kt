/*
 * Push topic names, two 32-character bitmask strings that differ only in their last four
 * characters, and integer flag codes.
 */
package com.norlerel.digits.coresdk.daasManager.model

class PushFeature {
    companion object {
        const val SES_CLIENT_ID:String = "<SES_CLIENT_ID>"
        const val PUSH_TOPIC_ACCOUNT_LEVEL:String = "conn-mgr"
        const val PUSH_TOPIC_VOWIFI : String = "vowifi"
        const val PUSH_TOPIC_VOWIFI_DND : String = "vowifi-dnd"
        const val BITMASK_DND_OFF: String = "00000000000000000000000000000110"
        const val BITMASK_DND_ON: String = "00000000000000000000000000001111"
        const val DAAS_NO_VALUE:Int = -1
        /**
         * The DAAS codes use 0 for enabled and 1 for disabled, the reverse of the DB codes, so
         * converting between them must map values, not copy them.
         */
        const val DAAS_ENABLED:Int = 0
        const val DAAS_DISABLED:Int = 1
        const val DB_DISABLED:Int = 0
        const val DB_ENABLED:Int = 1
        const val DB_VALUE_NOT_AVAILABLE:Int = -1

    }
}

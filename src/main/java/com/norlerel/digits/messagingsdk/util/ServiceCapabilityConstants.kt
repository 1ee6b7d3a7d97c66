package com.norlerel.digits.messagingsdk.util

/**
 * Values are matched as exact strings, so a change of case or spelling stops every match against
 * them.
 */
class ServiceCapabilityConstants {

    /**
     * "FileTransfer" is a prefix of "FileTransferViaHTTP", so a startsWith or contains test on
     * FILE_TRANSFER also hits the HTTP variant.
     */
    companion object{

        /**
         * Constant value to indicate service support for IP VideoCall type
         */
        const val IP_VIDEO_CALL: String = "IPVideoCall"

        /**
         * Constant value to indicate service support for IP VoiceCall type
         */
        const val IP_VOICE_CALL: String = "IPVoiceCall"

        /**
         * Constant value to indicate service support for CAPABILITY DISCOVERY VIA PRESENCE type
         */
        const val CAPABILITY_DISCOVERY_VIA_PRESENCE: String = "CapabilityDiscoveryViaPresence"

        /**
         * Constant value to indicate service support for FILE TRANSFER type
         */
        const val FILE_TRANSFER: String = "FileTransfer"

        /**
         * Constant value to indicate service support for FILE TRANSFER VIA HTTP type
         */
        const val FILE_TRANSFER_VIA_HTTP: String = "FileTransferViaHTTP"

        /**
         * Constant value to indicate service support for GEO LOCATION PUSH type
         */
        const val GEO_LOCATION_PUSH: String = "GeoLocationPush"

        /**
         * Constant value to indicate service support for CHAT type
         */
        const val CHAT: String = "Chat"

        /**
         * Constant value to indicate service support for STANDALONE MESSAGING type
         */
        const val STANDALONE_MESSAGING: String = "StandaloneMessaging"
    }
}

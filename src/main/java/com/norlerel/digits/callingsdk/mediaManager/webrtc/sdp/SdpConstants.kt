/*
 * Collects the SDP line prefixes, delimiters and token positions that CodecDescription and
 * MediaLine use to split and rebuild lines. The nested objects group the prefixes by session,
 * media and attribute level.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc.sdp

/**
 * This class is used to regroup the sdp constants used by the SdpParser
 */
object SdpConstants {

    /**
     * SDP requires every line to end with CRLF, so each rebuilt line appends this.
     */
    const val SDP_LINE_TERMINATOR = "\r\n"
    const val RTP_MAP_LINE_DELIMITER = " "
    const val MEDIA_LINE_DELIMITER = " "
    const val CONNECTION_LINE_DELIMITER = " "
    const val PAYLOAD_TYPE_DELIMITER = ":"
    const val CODEC_NAME_DELIMITER = "/"
    const val SDP_ATTRIBUTE_VALUE_DELIMITER = ":"

    /**
     * An rtpmap line such as a=rtpmap:111 opus/48000/2 splits on spaces into at least two tokens.
     * Splitting the first token on the colon puts 111 at index 1, and splitting the second on the
     * slash puts opus at index 0.
     */
    const val RTP_MAP_LINE_MINIMUM_ELEMENTS_NUM = 2
    const val CODEC_NAME_POSITION_INDEX = 0
    const val PAYLOAD_TYPE_POSITION_INDEX = 1

    /**
     * A valid m= line needs media, port, transport and at least one format token.
     */
    const val MEDIA_LINE_MINIMUM_ELEMENTS_NUM = 4

    const val CONNECTION_LINE_ELEMENTS_NUM = 3

    const val TELEPHONE_EVENT = "telephone-event"

    object Session {
        const val PROTOCOL_VERSION = "v="
        const val ORIGINATOR_INFO = "o="
        const val SESSION_NAME = "s="
        const val SESSION_INFORMATION = "i="
        const val TIME = "t="
    }

    object MediaCommon {
        const val BANDWIDTH = "b="
        /**
         * MEDIA_TITLE and Session.SESSION_INFORMATION share the i= prefix, so the position of the
         * line relative to the first m= line decides which one it is.
         */
        const val MEDIA_TITLE = "i="
        const val MEDIA_DIRECTION_INACTIVE = "a=inactive"
        const val MEDIA_DIRECTION_RECVONLY = "a=recvonly"
        const val MEDIA_DIRECTION_SENDONLY = "a=sendonly"
        const val MEDIA_DIRECTION_SENDRECV = "a=sendrecv"
        const val CONNECTION = "c="
    }

    object MediaLineType {
        const val AUDIO = "m=audio"
        const val VIDEO = "m=video"
    }

    object Attributes {
        const val GROUP_BUNDLE = "a=group:BUNDLE"
        /**
         * RTCP_CONNECTION and MSI end with a colon so that a prefix match does not also catch
         * a=rtcp-mux, a=rtcp-rsize, a=rtcp-fb or a=msid.
         */
        const val RTCP_CONNECTION = "a=rtcp:"
        const val MID = "a=mid"
        const val RTCP_RSIZE = "a=rtcp-rsize"
        const val EXT_MAP = "a=extmap"
        const val PTIME = "a=ptime"
        const val ICE_PWD = "a=ice-pwd"
        const val ICE_UFRAG = "a=ice-ufrag"
        const val MSID = "a=msid"
        const val MSID_SEMANTIC = "a=msid-semantic"
        const val MSI = "a=msi:"
        const val SSRC = "a=ssrc"
        const val SETUP = "a=setup"
        const val FINGERPRINT = "a=fingerprint"
        const val ICE_OPTIONS = "a=ice-options"
        const val CANDIDATE = "a=candidate"
        const val RTCP_MUX = "a=rtcp-mux"
    }

    object CodecAttributes {
        const val RTP_MAP = "a=rtpmap"
        const val FMTP = "a=fmtp"
        /**
         * CodecDescription appends a colon and its payload type to these prefixes, for example
         * a=rtcp-fb:100, to find that codec's own lines.
         */
        const val RTCP_FB = "a=rtcp-fb"
    }
}

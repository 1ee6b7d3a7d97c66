package com.norlerel.digits.callingsdk.mediaManager.webrtc.sdp

/**
 *
 * rtpmap
a=rtpmap:<payload type> <encoding name>/<clock rate> [/<encoding parameters>]
a=rtpmap:96 BLP/8000/123

<encoding parameters> signifies the number of channels for audio codec.

FMTP
a=fmtp:<format> <format specific parameters>

 * RTCP-FB ("rtcp-fb" ":" rtcp-fb-pt SP rtcp-fb-val CRLF)
 * is used to specify that a particular type of RTCP feedback messages can be sent as a feedback.

 * <rtcp-fb-pt>: is the payload type to which the feedback attribute applies.
 *     Value is either a decimal number (e.g., 120) or '*' (applies to all payload types specified).

 * <rtcp-fb-val> can take one of two possible values.
 *      o a pre-defined value (e.g.,'nack')
 *      o or a registered RTCP feedback value.
 *
 *      * Three possible pre-defined values in the RFC as below
 *      [1] value = "nack"
 *      [2] value = "ack" SP rtcp-fb-ack-param
 *              where rtcp-fb-ack-param = "rpsi" / "app" / token [SP byte-string]
 *      [3] value = "trr-int" SP 1*DIGIT  ; 1*DIGIT = interval in milliseconds

a=rtcp-fb:120 ack rpsi


"a=rtpmap:120 VP8/90000"

"m=video 5006/2 UDP/TLS/RTP/SAVPF 100 101 107 116 117 96"
"a=rtcp-fb:100 ccm fir"
"a=rtcp-fb:100 nack"
"a=rtcp-fb:100 goog-remb"
 */
public class CodecDescription (rtpMapLine:String){

    var codecIsSupported = true
    var codecPayloadType = ""
    var codecName = ""
    var rtcpFbAttributes = mutableListOf<String>()
    var fmptAttribute:String ?= null

    /**
     * Example: "a=rtpmap:96 BLP/8000/123" splits on spaces into "a=rtpmap:96" and "BLP/8000/123",
     * giving payload type "96" and codec name "BLP". With fewer than two tokens, both stay empty.
     */
    init {
        val tokens = rtpMapLine.split(SdpConstants.RTP_MAP_LINE_DELIMITER)

        if(tokens.size >= SdpConstants.RTP_MAP_LINE_MINIMUM_ELEMENTS_NUM){

            val tokenArray = tokens[0].split(SdpConstants.PAYLOAD_TYPE_DELIMITER)
            if(tokenArray.size > SdpConstants.PAYLOAD_TYPE_POSITION_INDEX){
                codecPayloadType = tokenArray[SdpConstants.PAYLOAD_TYPE_POSITION_INDEX]
            }

            val tokenCodecArray = tokens[1].split(SdpConstants.CODEC_NAME_DELIMITER)
            if(tokenCodecArray.size > SdpConstants.CODEC_NAME_POSITION_INDEX){
                codecName = tokenCodecArray[SdpConstants.CODEC_NAME_POSITION_INDEX]
            }
        }
    }

    /**
     * Keeps the line exactly as received. Changing codecName or codecPayloadType does not alter
     * what getTerminatedLines emits.
     */
    private var rtpMapAttribute: String = rtpMapLine

    /**
     * Return the a=rtcp-fb prefix matching this codec's payload type.
     */
    fun getMatchingRtcpFbStartString () : String {
        // For payload type 96 this gives "a=rtcp-fb:96". With an empty payload type it is just
        // "a=rtcp-fb:".
        return SdpConstants.CodecAttributes.RTCP_FB + SdpConstants.SDP_ATTRIBUTE_VALUE_DELIMITER + codecPayloadType
    }

    fun getMatchingFmtpStartString () : String {
        return SdpConstants.CodecAttributes.FMTP + SdpConstants.SDP_ATTRIBUTE_VALUE_DELIMITER + codecPayloadType
    }

    /**
     * Emits the rtpmap line, then each rtcp-fb line in list order, then fmtp if present, each
     * ending in CRLF.
     */
    fun getTerminatedLines(): String {
        val ret = StringBuffer()
        ret.append(rtpMapAttribute).append(SdpConstants.SDP_LINE_TERMINATOR)

        for(rtcpFBAttribute in rtcpFbAttributes){
            ret.append(rtcpFBAttribute).append(SdpConstants.SDP_LINE_TERMINATOR)
        }

        fmptAttribute?.let {
            ret.append(it).append(SdpConstants.SDP_LINE_TERMINATOR)
        }
        return ret.toString()
    }
}

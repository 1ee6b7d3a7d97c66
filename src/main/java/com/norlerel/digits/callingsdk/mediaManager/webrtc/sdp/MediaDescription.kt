package com.norlerel.digits.callingsdk.mediaManager.webrtc.sdp

import com.norlerel.digits.callingsdk.mediaManager.webrtc.DigitsSdp

/**
 * One m= section, with its lines sorted into fields by attribute type. The m= line itself is
 * parsed once, at construction.
 */
class MediaDescription constructor(mediaTypeVal:DigitsSdp.MediaType, mediaLine:String){

    var mediaType: DigitsSdp.MediaType = mediaTypeVal

    var mediaTitle : String ?=null
    //Bandwidth call Description
    var bandwidthInformation = mutableListOf<String>()

    var mediaDirectionAttribute: String ?= null
    var setupAttribute: String ?= null
    var rtcpMuxAttribute: String ?= null
    var connectionInformation: String ?= null
    var rtcpConnectionAttribute: String ?= null
    var midAttribute: String ?= null
    var rtcpRsizeAttribute: String ?= null

    var extMapAttributes = mutableListOf<String>()
    var ptimeAttribute: String ?= null
    var icePwdAttribute: String ?= null
    var iceUfragAttribute: String ?= null
    var msidAttribute: String ?= null
    var msiAttribute: String ?= null

    /**
     * Holds one entry per codec. Each entry carries its own rtpmap, rtcp-fb and fmtp lines.
     */
    var codecsAttributeList = mutableListOf<CodecDescription>()

    /**
     * ssrc-group:FID 360183339 1189505965
     * ssrc-group:FID 2552221974 1705435947
     */
    var ssrcAttributes = mutableListOf<String>()
    /**
     * Shadows the constructor parameter of the same name. Later reads get the parsed MediaLine,
     * not the raw string.
     */
    var mediaLine =  MediaLine(mediaLine)
    var fingerprintAttribute: String ?= null

    /**
     * a=candidate:1004898687 1 udp 2113937151 fd00:192:168:1:29ca:7b93:915b:e7f4 61740 typ host generation 0 network-cost 50
     */
    var candidateAttributes = mutableListOf<String>()
    var iceOptionsAttribute: String ?= null

    //For every attribute not specified in RFC, and which is not within the handled list, keep it as is
    var unsortedItems = mutableListOf<String>()
}

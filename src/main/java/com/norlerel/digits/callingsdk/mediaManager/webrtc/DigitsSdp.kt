package com.norlerel.digits.callingsdk.mediaManager.webrtc

import com.norlerel.digits.callingsdk.mediaManager.webrtc.sdp.CodecDescription
import com.norlerel.digits.callingsdk.mediaManager.webrtc.sdp.MediaDescription
import com.norlerel.digits.callingsdk.mediaManager.webrtc.sdp.SessionDescription

/**
 * Parses an SDP string once, on construction, into session fields and one MediaDescription per
 * audio or video media line. The setters edit these parts, and composeSdp rebuilds the text in a
 * fixed order, so the attribute order of the input is not kept.
 */
class DigitsSdp(sdpString: String) {
    companion object {
        private val TAG = "DigitsSdp"
    }

    private val sessionDescription = SessionDescription()
    /**
     * Entries follow the order of the audio and video m= lines in the input.
     */
    private var mediaDescription = mutableListOf<MediaDescription>()

    enum class MediaType {
        AUDIO,
        VIDEO
    }

    init {
        parse(sdpString)
    }

    private fun parse(originalSdpString: String) {

        // Only CRLF separates lines, so an SDP that uses bare LF is read as a single line. A
        // trailing CRLF gives a final empty string, which is stored as an unsorted item.
        // composeSdp writes it as an extra CRLF and then strips one, so the trailing CRLF is kept.
        val localSdpLines = originalSdpString.split("\r\n") // Split SDP by line
        // A value of -1 means no audio or video media line has been seen yet. Each such line adds
        // one entry and increments this, so it always indexes the last entry of mediaDescription.
        var mediaDescriptionIndex = -1

        localSdpLines.forEachIndexed { index, s ->

            if (mediaDescriptionIndex<0) {
                // Check SDP Description lines and store them in 'sessionDescription' whenever found

                when {
                    s.startsWith("v=") -> {
                        // Single-valued fields keep the last matching line when one appears more
                        // than once. b= lines are collected instead.
                        sessionDescription.protocolVersion = s
                    }
                    s.startsWith("o=") -> {
                        sessionDescription.originatorInfo = s
                    }
                    s.startsWith("s=") -> {
                        sessionDescription.sessionName = s
                    }
                    s.startsWith("i=") -> {
                        sessionDescription.sessionInformation = s
                    }
                    s.startsWith("t=") -> {
                        sessionDescription.timeDescription = s
                    }

                    // Check Any Main Connection Information in 'sessionDescription'
                    s.startsWith("c=") -> {
                        sessionDescription.mainConnectionInformation = s
                    }

                    // Check Any Main Bandwidth Information in 'sessionDescription' (there can be more than one line)
                    s.startsWith("b=") -> {
                        sessionDescription.mainBandwidthInformation.add(s)
                    }
                    s.startsWith("a=group:BUNDLE") -> {
                        // Only BUNDLE groups get their own field. Other a=group lines go to
                        // unsortedItems.
                        sessionDescription.groupBundleAttribute = s
                    }
                    s.startsWith("a=msid-semantic") -> {
                        sessionDescription.msidSemanticAttribute = s
                    }

                    // Check Any Media Direction Attribute For Any SessionDescription
                    s.startsWith("a=sendrecv") || s.startsWith("a=sendonly") ||
                            s.startsWith("a=recvonly") || s.startsWith("a=inactive") -> {

                        // A direction attribute before the first media line is kept as the
                        // session-wide value, apart from the per-media one.
                        sessionDescription.commonMediaDirectionAttribute = s
                    }

                    // 'm=audio' or 'm=video' indicates the start of a new Media Type and its descriptions
                    // We create a separate MediaDescription object for each Media Type in order to store
                    // all of its details separately.
                    s.startsWith("m=audio") -> {
                        mediaDescription.add(MediaDescription(MediaType.AUDIO, s))
                        mediaDescriptionIndex++
                    }
                    s.startsWith("m=video") -> {
                        mediaDescription.add(MediaDescription(MediaType.VIDEO, s))
                        mediaDescriptionIndex++
                    }
                    else -> {
                        // Store lines without a preceding media line separately
                        sessionDescription.unsortedItems.add(s)
                    }
                }


            }  else {

                // Check Media Specific Description lines and store them in 'mediaDescription' item
                // from the 'mediaDescriptionIndex' element found whenever needed
                when {
                    s.startsWith("i=") -> {
                        mediaDescription[mediaDescriptionIndex].mediaTitle = s
                    }

                    // Check Any Main Connection Information in 'mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("c=") -> {
                        mediaDescription[mediaDescriptionIndex].connectionInformation = s
                    }

                    // Check Any Main Bandwidth Information in 'mediaDescription[mediaDescriptionIndex]' (there can be more than one line)
                    s.startsWith("b=") -> {
                        mediaDescription[mediaDescriptionIndex].bandwidthInformation.add(s)
                    }

                    // Check Any Media Connection Attribute in 'mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("a=rtcp:") -> {
                        // The colon keeps a=rtcp-mux, a=rtcp-rsize and a=rtcp-fb lines out of this
                        // branch.
                        mediaDescription[mediaDescriptionIndex].rtcpConnectionAttribute = s
                    }

                    // Check Any RTCP Multiplex Support Attribute in 'mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("a=rtcp-mux") -> {
                        mediaDescription[mediaDescriptionIndex].rtcpMuxAttribute = s
                    }

                    // Check Any RTCP Reduced-Size Support Attribute in 'mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("a=rtcp-rsize") -> {
                        mediaDescription[mediaDescriptionIndex].rtcpRsizeAttribute = s
                    }

                    // Check Any Codec Attributes of mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("a=rtpmap") -> {
                        mediaDescription[mediaDescriptionIndex].codecsAttributeList.add(CodecDescription(s))
                    }
                    s.startsWith("a=fmtp") -> {
                        // An fmtp line is attached only to a codec whose rtpmap came earlier in
                        // this section and whose matchingFmtpStartString prefixes it. If none
                        // matches, the line is not stored anywhere and is missing from composeSdp
                        // output. A later match overwrites an earlier one.
                        for (i in mediaDescription[mediaDescriptionIndex].codecsAttributeList.indices) {
                            if (s.startsWith(mediaDescription[mediaDescriptionIndex].codecsAttributeList[i].getMatchingFmtpStartString())) {
                                mediaDescription[mediaDescriptionIndex].codecsAttributeList[i].fmptAttribute = s
                            }
                        }
                    }
                    s.startsWith("a=rtcp-fb") -> {
                        // rtcp-fb uses the same matching, but lines accumulate. Every codec whose
                        // prefix matches gets a copy, and a line that matches no codec is not
                        // stored.
                        for (i in mediaDescription[mediaDescriptionIndex].codecsAttributeList.indices) {
                            if (s.startsWith(mediaDescription[mediaDescriptionIndex].codecsAttributeList[i].getMatchingRtcpFbStartString())) {
                                mediaDescription[mediaDescriptionIndex].codecsAttributeList[i].rtcpFbAttributes.add(s)
                            }
                        }
                    }

                    // Check Any Media ICE Attribute in 'mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("a=ice-ufrag") -> {
                        mediaDescription[mediaDescriptionIndex].iceUfragAttribute = s
                    }
                    s.startsWith("a=ice-pwd") -> {
                        mediaDescription[mediaDescriptionIndex].icePwdAttribute = s
                    }
                    s.startsWith("a=ice-options") -> {
                        mediaDescription[mediaDescriptionIndex].iceOptionsAttribute = s
                    }

                    // Check Any Media Fingerprint Attribute in 'mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("a=fingerprint") -> {
                        mediaDescription[mediaDescriptionIndex].fingerprintAttribute = s
                    }

                    // Check Any Media Setup Attribute in 'mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("a=setup") -> {
                        mediaDescription[mediaDescriptionIndex].setupAttribute = s
                    }

                    // Check Any Media mid Attribute in 'mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("a=mid") -> {
                        mediaDescription[mediaDescriptionIndex].midAttribute = s
                    }

                    // Check Any Media MSI Attribute in 'mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("a=msi:") -> {
                        // The colon keeps a=msid lines out of this branch, so they fall through to
                        // the next one.
                        mediaDescription[mediaDescriptionIndex].msiAttribute = s
                    }

                    // Check Any Media MSID Attribute in 'mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("a=msid") -> {
                        mediaDescription[mediaDescriptionIndex].msidAttribute = s
                    }

                    // Check Any Media PTIME Attribute in 'mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("a=ptime") -> {
                        mediaDescription[mediaDescriptionIndex].ptimeAttribute = s
                    }

                    // Check Any Media extMap Attributes in 'mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("a=extmap") -> {
                        mediaDescription[mediaDescriptionIndex].extMapAttributes.add(s)
                    }

                    // Check Any Media Direction Attribute in 'mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("a=sendrecv") || s.startsWith("a=sendonly") ||
                            s.startsWith("a=recvonly") || s.startsWith("a=inactive") -> {
                        mediaDescription[mediaDescriptionIndex].mediaDirectionAttribute = s
                    }

                    // Check Any Media Candidate Attribute in 'mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("a=candidate") -> {
                        mediaDescription[mediaDescriptionIndex].candidateAttributes.add(s)
                    }

                    // Check Any Media SSRC Attribute in 'mediaDescription[mediaDescriptionIndex]'
                    s.startsWith("a=ssrc") -> {
                        // The prefix also catches a=ssrc-group, so those lines are stored, written
                        // and removed together with a=ssrc lines.
                        mediaDescription[mediaDescriptionIndex].ssrcAttributes.add(s)
                    }

                    // 'm=audio' or 'm=video' indicates the start of a new Media Type and its descriptions
                    // We create a separate MediaDescription object for each Media Type in order to store
                    // all of its details separately.
                    s.startsWith("m=audio") -> {
                        // An m= line of any other kind, for example m=application, does not start
                        // a section. That line and the lines after it are sorted into the
                        // preceding audio or video section.
                        mediaDescription.add(MediaDescription(MediaType.AUDIO, s))
                        mediaDescriptionIndex++
                    }
                    s.startsWith("m=video") -> {
                        mediaDescription.add(MediaDescription(MediaType.VIDEO, s))
                        mediaDescriptionIndex++
                    }

                    // Store lines we can't process in the current media description
                    else -> {
                        val cleanLine = s.removeSurrounding("\r\n")
                        if (cleanLine.isBlank()) {
                        }
                        // Lines are kept verbatim, empty ones included.
                        mediaDescription[mediaDescriptionIndex].unsortedItems.add(s)
                    }
                }
            }
        }
    }

    /**
     * For each audio codec available locally, retain only the ones present in the input list.
     *
     * @param supportedCodecsList   List of codec names to retain supported status in String format.
     */
    fun retainSupportedAudioCodecs(supportedCodecsList: List<String>) {

        val newAudioPayloadTypesList = mutableListOf<String>()

        // Loop through the total number of media descriptions. If a matching media type is found,
        // then process the list of codecs within that media description.
        for (i in mediaDescription.indices) {

            if (mediaDescription[i].mediaType == MediaType.AUDIO) {

                // For each codec in the list within this media description, retain only the ones
                // in the input list and mark others as non-supported by this library.
                for (j in mediaDescription[i].codecsAttributeList.indices) {
                    // Matching is by exact, case-sensitive codec name, and telephone-event is
                    // always kept. This method only ever clears the flag, so a codec dropped by an
                    // earlier call stays dropped.
                    val currentCodec = mediaDescription[i].codecsAttributeList[j]

                    if ((supportedCodecsList.contains(currentCodec.codecName))
                        || (currentCodec.codecName == "telephone-event")) {

                        // payloadTypeList is rebuilt in rtpmap order from codecs that have an
                        // rtpmap line. A payload type listed on the m= line without one is
                        // dropped. Example: rtpmap lines for 111 opus, 0 PCMU and 126
                        // telephone-event, with ["PCMU"], give ["0", "126"] and hide opus.
                        newAudioPayloadTypesList.add(currentCodec.codecPayloadType)
                    } else {
                        mediaDescription[i].codecsAttributeList[j].codecIsSupported = false
                    }
                }

                // Update the list of the possible payload types allowed for this call
                mediaDescription[i].mediaLine.payloadTypeList = newAudioPayloadTypesList
            }
        }
    }

    /**
     * Update the media description fields in this SDP object in order to set as supported only
     * the negotiated audio codec and telephone events for any potential DTMF.
     *
     * @param negotiatedAudioCodecPayloadType The preferred audio codec payload expected by the remote
     *      party(OfferSdp preferred codec).
     *      Pass null for AnswerSdp (the negotiated audio codec payload type is expected to be
     *      the first in the list for the media description of its audio media type).
     */
    fun retainPreferredAudioCodec(negotiatedAudioCodecPayloadType: String?) {

        val newAudioPayloadTypesList = mutableListOf<String>()

        // Loop through the total number of media descriptions. If a matching media type is found,
        // then process the list of codecs within that media description.
        for (i in mediaDescription.indices) {

            if (mediaDescription[i].mediaType == MediaType.AUDIO) {

                // Reset for each audio section, so each section keeps at most one telephone-event
                // entry.
                var isTelephoneEventAttributeAllowed = false

                // For each codec in the list within this media description, retain only the
                // preferred one (or first in list in the case of AnswerSDP) and the
                // telephone-event (DTMF), and set all others as non-supported by this library.
                for (j in mediaDescription[i].codecsAttributeList.indices) {

                    // In the answer case this reads payloadTypeList[0], so an audio section with
                    // codecs but an empty payload list throws. The list is replaced only after the
                    // loop, so every pass compares against the same first entry.
                    val currentCodec = mediaDescription[i].codecsAttributeList[j]

                    // This is the expected behavior for OfferSDP
                    if (negotiatedAudioCodecPayloadType != null) {

                        // Offer case: keep only the payload type equal to the argument, plus the
                        // first telephone-event codec. Any further telephone-event entries are
                        // flagged unsupported.
                        if (negotiatedAudioCodecPayloadType == currentCodec.codecPayloadType) {

                            newAudioPayloadTypesList.add(currentCodec.codecPayloadType)
                        } else if ((!isTelephoneEventAttributeAllowed)
                            && (currentCodec.codecName == "telephone-event")) {

                            mediaDescription[i].codecsAttributeList[j].codecIsSupported = true
                            newAudioPayloadTypesList.add(currentCodec.codecPayloadType)
                            isTelephoneEventAttributeAllowed = true
                        } else {

                            mediaDescription[i].codecsAttributeList[j].codecIsSupported = false
                        }
                    }
                    // This is the expected behavior for AnswerSDP (the negotiated (highest priority)
                    // codec is expected to be in the first position in this AnswerSdp instance
                    else {

                        // The first codec in the list should be the negotiated one in the case of
                        // the AnswerSDP.
                        if (mediaDescription[i].mediaLine.payloadTypeList[0]
                            == currentCodec.codecPayloadType) {

                            // Example: m= payloads 0 111 126, with 126 as telephone-event and a
                            // null argument, keep ["0", "126"] and flag 111 unsupported.
                            newAudioPayloadTypesList.add(currentCodec.codecPayloadType)
                        } else if ((!isTelephoneEventAttributeAllowed)
                            && (currentCodec.codecName == "telephone-event")) {

                            mediaDescription[i].codecsAttributeList[j].codecIsSupported = true
                            newAudioPayloadTypesList.add(currentCodec.codecPayloadType)
                            isTelephoneEventAttributeAllowed = true
                        } else {

                            mediaDescription[i].codecsAttributeList[j].codecIsSupported = false
                        }
                    }
                }

                // Update the list of the possible payload types allowed for this call
                mediaDescription[i].mediaLine.payloadTypeList = newAudioPayloadTypesList
            }
        }
    }

    /**
     * Returns the first payload type of the audio m= line only when an rtpmap entry exists for it.
     * With several audio sections the last match wins, and null means none was found. Reading
     * payloadTypeList[0] throws if a section has codecs but an empty payload list.
     */
    fun getNegotiatedAudioCodecPayloadType(): String? {

        var negotiatedCodec: String? = null

        // Loop through the total number of media descriptions. If a matching media type is found,
        // then process the list of codecs within that media description.
        for (i in mediaDescription.indices) {

            if (mediaDescription[i].mediaType == MediaType.AUDIO) {

                // For each codec in the list within this media description, look for the one
                // matching the first payload type of the media line.
                for (j in mediaDescription[i].codecsAttributeList.indices) {

                    val currentCodec = mediaDescription[i].codecsAttributeList[j]

                    // The first codec in the list should be the negotiated one in the case of
                    // the AnswerSDP.
                    if (mediaDescription[i].mediaLine.payloadTypeList[0]
                        == currentCodec.codecPayloadType) {

                        negotiatedCodec = currentCodec.codecPayloadType
                    }
                }
            }
        }

        return negotiatedCodec
    }

    /**
     * Set the audio ptime (packet time) to the given value in all audio media descriptions of this
     * object.
     *
     * @param pTime             Integer value to set for ptime.
     */
    fun setAudioPtime(pTime: Int) {

        // Loop through the total number of media descriptions. If a matching media type is found,
        // then update that media description.
        for (i in mediaDescription.indices) {

            if (mediaDescription[i].mediaType == MediaType.AUDIO) {
                // Replaces any parsed ptime line or adds one. composeSdp writes it after the codec
                // lines.
                mediaDescription[i].ptimeAttribute = "a=ptime:$pTime"
            }
        }
    }

    /**
     * Set new audio bitrate in all audio media descriptions of this object.
     *
     * @param audioBitrate      Integer value to set for audio bitrate.
     */
    fun setAudioBitrate(audioBitrate: Int) {

        // Loop through the total number of media descriptions. If a matching media type is found,
        // then update that media description.
        for (i in mediaDescription.indices) {

            if (mediaDescription[i].mediaType == MediaType.AUDIO) {
                // All b= lines of each audio section are replaced by a single b=AS line, whose
                // value SDP reads as kilobits per second. Session-level b= lines are left
                // untouched.
                mediaDescription[i].bandwidthInformation.clear()
                mediaDescription[i].bandwidthInformation.add("b=AS:$audioBitrate")
            }
        }
    }

    /**
     * Set the audio AMR-WB fmpt value in all codec descriptions where the codec description is AMRWB.
     * Note: This function does not modify the 'telephone-event' codec or any other codec.
     *
     * @param amrWbFmtp          String value to set as AMR-WB 'fmptAttribute'.
     */
    fun setAmrWbFmtpValue(amrWbFmtp: String) {

        // Loop through the total number of media descriptions. If a matching media type is found,
        // then process the list of codecs within that media description.
        for (i in mediaDescription.indices) {

            if (mediaDescription[i].mediaType == MediaType.AUDIO) {

                // For each codec in the list within this media description, change the 'fmptAttribute'
                // field only for codecs with name "AMR-WB"
                for (j in mediaDescription[i].codecsAttributeList.indices) {

                    // Exact, case-sensitive name match. The fmtp line is created even if none was
                    // parsed. For example, payload type 104 with "mode-change-capability=2" gives
                    // "a=fmtp:104 mode-change-capability=2".
                    if (mediaDescription[i].codecsAttributeList[j].codecName == "AMR-WB") {
                        mediaDescription[i].codecsAttributeList[j].fmptAttribute =
                            "a=fmtp:${mediaDescription[i].codecsAttributeList[j].codecPayloadType} $amrWbFmtp"
                    }
                }
            }
        }
    }

    /**
     * A port of 0 on a video m= line marks that stream as rejected or disabled in SDP
     * offer/answer. The section itself stays in the output.
     */
    fun setVideoPortToZero() {
        for (i in mediaDescription.indices) {
            if (mediaDescription[i].mediaType == MediaType.VIDEO) {
                mediaDescription[i].mediaLine.setPortValueToZero()
            }
        }
    }

    fun getMediaIpAddress(): String? {

        var ipAddress: String? = null

        for (i in mediaDescription.indices) {
            if (mediaDescription[i].mediaType == MediaType.AUDIO) {
                // Only audio-level c= lines are read, and the session-level c= is ignored. "c=IN
                // IP4 <addr>" splits into three tokens and yields <addr>. Any other token count is
                // skipped, and with several audio sections the last one wins.
                val parsedConnectionAttribute =
                    mediaDescription[i].connectionInformation?.split(" ")
                if (parsedConnectionAttribute?.size == 3) {
                    ipAddress = parsedConnectionAttribute[2]
                }
            }
        }

        return ipAddress
    }

    /**
     * Remove all 'SSRC' attribute lines from all SDP media descriptions.
     */
    fun removeSsrcLines() {

        for (i in mediaDescription.indices) {
            // ssrc-group lines are cleared too, because they are stored in the same list.
            mediaDescription[i].ssrcAttributes.clear()
        }
    }

    /**
     * Combine all fields of this session description and of all media descriptions and form the
     * SDP String to be used.
     */
    fun composeSdp(): String {

        // Session fields are written in the order SDP requires (v, o, s, i, c, b, t), then the
        // attributes. Unsorted items come last, just before the first m= line, wherever they stood
        // in the input.
        val outputSdp = StringBuffer()

        // Session Description Fields
        sessionDescription.protocolVersion?.let { outputSdp.append("$it\r\n") }
        sessionDescription.originatorInfo?.let { outputSdp.append("$it\r\n") }
        sessionDescription.sessionName?.let { outputSdp.append("$it\r\n") }
        sessionDescription.sessionInformation?.let { outputSdp.append("$it\r\n") }
        sessionDescription.mainConnectionInformation?.let { outputSdp.append("$it\r\n") }
        for (i in 0 until sessionDescription.mainBandwidthInformation.size) {
            outputSdp.append("${sessionDescription.mainBandwidthInformation[i]}\r\n")
        }
        sessionDescription.timeDescription?.let { outputSdp.append("$it\r\n") }
        sessionDescription.groupBundleAttribute?.let { outputSdp.append("$it\r\n") }
        sessionDescription.msidSemanticAttribute?.let { outputSdp.append("$it\r\n") }
        sessionDescription.commonMediaDirectionAttribute?.let { outputSdp.append("$it\r\n") }
        for (i in 0 until sessionDescription.unsortedItems.size) {
            outputSdp.append("${sessionDescription.unsortedItems[i]}\r\n")
        }

        // Media Descriptions Fields
        for (i in 0 until mediaDescription.size) {

            // Media Line Section Fields
            outputSdp.append(mediaDescription[i].mediaLine.getTerminatedLine())

            // The media line above, and the codec lines below, are appended through terminatedLine
            // and terminatedLines with no CRLF added here, unlike every other field.
            mediaDescription[i].mediaTitle?.let { outputSdp.append("$it\r\n") }
            mediaDescription[i].connectionInformation?.let { outputSdp.append("$it\r\n") }
            for (j in 0 until mediaDescription[i].bandwidthInformation.size) {
                outputSdp.append("${mediaDescription[i].bandwidthInformation[j]}\r\n")
            }

            // Media Connection Section Fields
            mediaDescription[i].rtcpConnectionAttribute?.let { outputSdp.append("$it\r\n") }
            mediaDescription[i].iceUfragAttribute?.let { outputSdp.append("$it\r\n") }
            mediaDescription[i].icePwdAttribute?.let { outputSdp.append("$it\r\n") }
            mediaDescription[i].iceOptionsAttribute?.let { outputSdp.append("$it\r\n") }
            mediaDescription[i].fingerprintAttribute?.let { outputSdp.append("$it\r\n") }
            mediaDescription[i].setupAttribute?.let { outputSdp.append("$it\r\n") }
            mediaDescription[i].midAttribute?.let { outputSdp.append("$it\r\n") }
            mediaDescription[i].msiAttribute?.let { outputSdp.append("$it\r\n") }
            for (j in 0 until mediaDescription[i].extMapAttributes.size) {
                outputSdp.append("${mediaDescription[i].extMapAttributes[j]}\r\n")
            }
            mediaDescription[i].mediaDirectionAttribute?.let { outputSdp.append("$it\r\n") }
            mediaDescription[i].msidAttribute?.let { outputSdp.append("$it\r\n") }
            mediaDescription[i].rtcpMuxAttribute?.let { outputSdp.append("$it\r\n") }
            mediaDescription[i].rtcpRsizeAttribute?.let { outputSdp.append("$it\r\n") }

            // Media Codec Section Fields
            for (j in 0 until mediaDescription[i].codecsAttributeList.size) {
                // Codecs flagged unsupported by the retain methods are left out of the output.
                if (mediaDescription[i].codecsAttributeList[j].codecIsSupported) {
                    outputSdp.append(mediaDescription[i].codecsAttributeList[j].getTerminatedLines())
                }
            }

            mediaDescription[i].ptimeAttribute?.let { outputSdp.append("$it\r\n") }

            for (j in 0 until mediaDescription[i].candidateAttributes.size) {
                outputSdp.append("${mediaDescription[i].candidateAttributes[j]}\r\n")
            }

            for (j in 0 until mediaDescription[i].ssrcAttributes.size) {
                outputSdp.append("${mediaDescription[i].ssrcAttributes[j]}\r\n")
            }

            // Any lines not processed in this Media Description section are
            // kept here as "unsorted items"
            for (j in 0 until mediaDescription[i].unsortedItems.size) {
                outputSdp.append("${mediaDescription[i].unsortedItems[j]}\r\n")
            }
        }

        // Remove '\r\n' at the end of SDP
        val sdpString = outputSdp.toString()

        // Only one trailing CRLF is removed. If the input ended in CRLF, the stored empty item
        // adds a second one, so the output still ends in CRLF.
        return sdpString.removeSuffix("\r\n")
    }

}

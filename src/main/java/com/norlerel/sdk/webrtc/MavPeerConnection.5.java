package com.norlerel.sdk.webrtc;

import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.webrtc.IceCandidate;

/**
 * SDP helpers that work on lines split at "\r\n" and rejoined with a trailing CRLF. An SDP using
 * bare "\n" is seen as a single line.
 */
public class MavPeerConnection {
  /**
   * Filled only by removeIceCandidatesFromSDP, which also sets addRemoteIceCandidatesByIPType.
   */
  private LinkedList<IceCandidate>                                                  remoteIpv4Candidates                                  = new LinkedList<>();
  private LinkedList<IceCandidate>                                                  remoteIpv6Candidates                                  = new LinkedList<>();
  private boolean                                                                   addRemoteIceCandidatesByIPType                        = false;

    /**
     * Rebuilds the first video section so that only the H264 baseline and constrained-baseline,
     * VP8 and VP9 payloads remain, each with a fixed set of rtcp-fb lines.
     */
    private static String modifyOfferSDP(String sdp) {
        Log.d("MavPeerConnection", "modifyOfferSDP");
        Log.v("MavPeerConnection", sdp);

        String[] sdp_lines = sdp.split("\r\n");
        String origSdp = sdp;
        int mline = findMediaDescriptionLine(false, sdp_lines);

        // With no media description line found, the SDP is returned without any change.
        if(mline == -1) {
            return origSdp;
        }

        boolean                                     isOriginalVideoLine       = false;
        boolean                                     isNewVideoLine            = false;
        String                                      line                      = null;
        int                                         videoLineIndex            = -1;
        String                                      videoLine                 = "";
        String                                      h264CBPPayloadType        = "";
        String                                      h264ProfileType           = "";
        String                                      h264CBPFmtpLine           = "";
        String                                      h264BPPayloadType         = "";
        String                                      h264BPFmtpLine            = "";
        String                                      nonH264ProfilePayloadType = "";
        int                                         numberOfSsrc              = 0 ;

        List<String>                                OutputSdpLines            = new ArrayList<>();

        // First let's see what type of H264 codecs we have
        for(int index = mline; index < sdp_lines.length; index++)
        {
            line = sdp_lines[index];
            if (line.startsWith("a=rtpmap", 0) && line.contains("H264")) {
                // The payload type is the text between ':' and the first space, e.g. "a=rtpmap:102
                // H264/90000" gives "102".
                nonH264ProfilePayloadType = line.substring((line.indexOf(':') + 1), line.indexOf(" ")).trim();
                Log.d("MavPeerConnection", "modifyOfferSDP: Found " + nonH264ProfilePayloadType + " in " + line);
                // The fmtp search starts at the rtpmap line itself and stops at the first fmtp
                // line for this payload type that carries profile-level-id.
                for (int FmtpIndex = index; FmtpIndex < sdp_lines.length; FmtpIndex++) {
                    String localFmtpLine = sdp_lines[FmtpIndex];
                    if (nonH264ProfilePayloadType.length() > 0 && localFmtpLine.startsWith("a=fmtp:" + nonH264ProfilePayloadType) && localFmtpLine.contains("profile-level-id=")) {
                        Log.d("MavPeerConnection", "modifyOfferSDP: H264 CONFIRMED  in " + line);
                        int position = localFmtpLine.indexOf("profile-level-id=");
                        if (position != -1 && position + 22 <= localFmtpLine.length()) {
                            // 17 is the length of "profile-level-id="; the six characters after it
                            // are the value, e.g. "42e01f".
                            h264ProfileType           = getH264ProfileType(localFmtpLine.substring(position + 17, position + 17 + 6));
                            if (h264ProfileType.length() > 0) {
                                if (h264ProfileType.contentEquals("H264CBP")) {
                                    // If several H264 payloads have the same profile, the last one
                                    // found overwrites the earlier ones.
                                    h264CBPPayloadType = nonH264ProfilePayloadType;
                                    h264CBPFmtpLine    = localFmtpLine;
                                } else if (h264ProfileType.contentEquals("H264BP")) {
                                    h264BPPayloadType = nonH264ProfilePayloadType;
                                    h264BPFmtpLine    = localFmtpLine;
                                } else {
                                    Log.d("MavPeerConnection", "modifyOfferSDP:Unsupported h264 profile:" + h264ProfileType);
                                }
                            }
                        } else {
                            // An out-of-range value clears only h264ProfileType. Payload types
                            // found earlier are kept.
                            h264ProfileType = "";
                        }
                        break;
                    }
                }
            }
        }
        // Next, to figure out VP8 and VP9 payload types
        String vp8payloadType = "";
        String vp9payloadType = "";
        for(int index = mline; index < sdp_lines.length; index++)
        {
            line = sdp_lines[index];
            if (line.startsWith("a=rtpmap", 0) && line.contains("VP8")) {
                // If there are several VP8 or VP9 rtpmap lines, the last one wins. A line naming
                // VP8 never counts as VP9.
                vp8payloadType = line.substring((line.indexOf(':') + 1), line.indexOf(" ")).trim();
            } else if (line.startsWith("a=rtpmap", 0) && line.contains("VP9")) {
                vp9payloadType = line.substring((line.indexOf(':') + 1), line.indexOf(" ")).trim();
            }
        }

        for(int index = 0; index < sdp_lines.length; index++)
        {
            line = sdp_lines[index];

            // Only the first m=video line is rewritten. It is built from sdp_lines[mline], not
            // from line, so the output m line comes from the line findMediaDescriptionLine chose.
            if(!isOriginalVideoLine && line.startsWith("m=video", 0)) {
                // Rewrite the video m line; the supported payload types are appended below
                videoLine = removeNonBaselineProfileFromMline(sdp_lines[mline], "");
                OutputSdpLines.add(videoLine.trim());

                videoLineIndex = OutputSdpLines.size() - 1;
                Log.d("MavPeerConnection", "Adding M Line :" + videoLine + " INDEX=" + videoLineIndex);
                isOriginalVideoLine       = true;
                isNewVideoLine = false;
            } else {
                // After the video m line, drop rtpmap/fmtp/rtcp-fb lines, ssrc-group lines and ssrc lines beyond the fourth
                if (isOriginalVideoLine){
                    Log.d("MavPeerConnection", "Checking line: " + line);

                    if (line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:") || line.startsWith("a=rtcp-fb:")) {
                        isNewVideoLine = true;
                    } else {
                        isNewVideoLine = false;
                    }

                    if (line.startsWith("a=ssrc:", 0)) {
                        numberOfSsrc++;
                        // The first four a=ssrc lines are kept; the fifth and later are dropped.
                        if (numberOfSsrc > 4) {
                            isNewVideoLine = true;
                        }
                    } else if (line.startsWith("a=ssrc-group:", 0)) {
                        isNewVideoLine = true;
                     }
                }

                if(isNewVideoLine) {
                    // Do nothing
                } else {
                    Log.d("MavPeerConnection", "Adding Line :" + line);
                    OutputSdpLines.add(line);
                }
            }
        }

        // Payload types are appended to the m line in this order: H264 BP, H264 CBP, VP8, VP9.
        // Their attribute blocks go to the very end of the SDP, after any later sections.
        if(videoLineIndex != -1) {
            if (h264BPPayloadType.length() > 0) {
                String videoMline = OutputSdpLines.get(videoLineIndex);
                videoMline += " " + h264BPPayloadType;
                OutputSdpLines.set(videoLineIndex, videoMline);

                OutputSdpLines.add("a=rtpmap:" + h264BPPayloadType + " H264/90000");
                OutputSdpLines.add("a=rtcp-fb:" + h264BPPayloadType + " goog-remb");
                OutputSdpLines.add("a=rtcp-fb:" + h264BPPayloadType + " transport-cc");
                OutputSdpLines.add("a=rtcp-fb:" + h264BPPayloadType + " ccm fir");
                OutputSdpLines.add("a=rtcp-fb:" + h264BPPayloadType + " nack");
                OutputSdpLines.add("a=rtcp-fb:" + h264BPPayloadType + " nack pli");
                if (h264BPFmtpLine.length() > 0) {
                    OutputSdpLines.add(h264BPFmtpLine);
                }else {
                    OutputSdpLines.add("a=" + "fmtp:" + h264BPPayloadType + " level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42001f");
                }
            }

            if (h264CBPPayloadType.length() > 0) {
                String videoMline = OutputSdpLines.get(videoLineIndex);
                videoMline += " " + h264CBPPayloadType;
                videoMline = videoMline.trim();
                OutputSdpLines.set(videoLineIndex, videoMline);

                OutputSdpLines.add("a=rtpmap:" + h264CBPPayloadType + " H264/90000");
                OutputSdpLines.add("a=rtcp-fb:" + h264CBPPayloadType + " goog-remb");
                OutputSdpLines.add("a=rtcp-fb:" + h264CBPPayloadType + " transport-cc");
                OutputSdpLines.add("a=rtcp-fb:" + h264CBPPayloadType + " ccm fir");
                OutputSdpLines.add("a=rtcp-fb:" + h264CBPPayloadType + " nack");
                OutputSdpLines.add("a=rtcp-fb:" + h264CBPPayloadType + " nack pli");
                if (h264CBPFmtpLine.length() > 0) {
                    OutputSdpLines.add(h264CBPFmtpLine);
                }else {
                    OutputSdpLines.add("a=" + "fmtp:" + h264CBPPayloadType + " level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f");
                }
            }

            if (vp8payloadType.length() > 0) {

                String videoMline = OutputSdpLines.get(videoLineIndex);
                videoMline += " " + vp8payloadType;
                videoMline = videoMline.trim();
                OutputSdpLines.set(videoLineIndex, videoMline);

                OutputSdpLines.add("a=rtpmap:" + vp8payloadType + " VP8/90000");
                OutputSdpLines.add("a=rtcp-fb:" + vp8payloadType + " goog-remb");
                OutputSdpLines.add("a=rtcp-fb:" + vp8payloadType + " transport-cc");
                OutputSdpLines.add("a=rtcp-fb:" + vp8payloadType + " ccm fir");
                OutputSdpLines.add("a=rtcp-fb:" + vp8payloadType + " nack");
                OutputSdpLines.add("a=rtcp-fb:" + vp8payloadType + " nack pli");
            }
            if (vp9payloadType.length() > 0) {

                String videoMline = OutputSdpLines.get(videoLineIndex);
                videoMline += " " + vp9payloadType;
                videoMline = videoMline.trim();
                OutputSdpLines.set(videoLineIndex, videoMline);

                OutputSdpLines.add("a=rtpmap:" + vp9payloadType + " VP9/90000");
                OutputSdpLines.add("a=rtcp-fb:" + vp9payloadType + " goog-remb");
                OutputSdpLines.add("a=rtcp-fb:" + vp9payloadType + " transport-cc");
                OutputSdpLines.add("a=rtcp-fb:" + vp9payloadType + " ccm fir");
                OutputSdpLines.add("a=rtcp-fb:" + vp9payloadType + " nack");
                OutputSdpLines.add("a=rtcp-fb:" + vp9payloadType + " nack pli");
            }
        }

        // The result always ends with CRLF, even when no line was changed.
        String newSdp = joinString(OutputSdpLines, "\r\n", true);
        return newSdp;
    }

    // Mangle SDP to prefer the named codec.  If no match is found, just return
    // original |sdpDescription|.
    private static String preferCodec(String sdpDescription, String codec, boolean isAudio) {
        Log.v("MavPeerConnection", sdpDescription);
        String[] lines = sdpDescription.split("\r\n");
        int mLineIndex = findMediaDescriptionLine(isAudio, lines);
        if (mLineIndex == -1) {
            Log.w("MavPeerConnection", "No mediaDescription line, so can't prefer " + codec);
            return sdpDescription;
        }
        // A list with all the payload types
        List<String> payloadTypes = new ArrayList<>();
        // Matches rtpmap lines anywhere in the SDP, not only in the chosen section. For example,
        // "a=rtpmap:111 opus/48000/2" yields "111" for codec "opus". At least one "/rate" part is
        // required.
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) "+codec+"(/\\d+)+[\r]?$");
        for (String line : lines) {
            Matcher codecMatcher = codecPattern.matcher(line);
            if (codecMatcher.matches()) {
                payloadTypes.add(codecMatcher.group(1));
            }
        }
        if (payloadTypes.isEmpty()) {
            Log.w("MavPeerConnection", "No payload types with name " + codec);
            return sdpDescription;
        }
        String newMLine = movePayloadTypesToFront(payloadTypes, lines[mLineIndex]);
        // When movePayloadTypesToFront returns null, the input string is returned as is.
        if (newMLine == null) {
            return sdpDescription;
        }
        Log.d("MavPeerConnection", "Change media description from: " + lines[mLineIndex] + " to " + newMLine);
        lines[mLineIndex] = newMLine;
        return joinString(Arrays.asList(lines), "\r\n", true /* delimiterAtEnd */);
    }

    // Filters the SDP: drops the ssrc-audio-level extmap line, audio codecs that are not in
    // ALLOWED_AUDIO_CODECS, non-opus audio fmtp/rtcp-fb lines and, depending on the
    // configuration, a=rtcp-mux and a=group:BUNDLE lines.
    private static String removeRfc5285Extension(String sdp) {
        List<String> outputSdpLines = new ArrayList<>();
        String[] listOfSdpLines     = sdp.split("\r\n");
        boolean audioFound          = false;
        boolean videoFound          = false;
        boolean isFoundOpus         = false;
        String  opusMlineString     = "";
        int     audioMLineIndex     = -1;
        int     videoMlineIndex     = -1;

        for(int i = 0; i < listOfSdpLines.length; ++i) {
            boolean skipLine = false;

            String currentLine = listOfSdpLines[i];
            if(currentLine.startsWith("a=extmap", 0)) {
                skipLine = currentLine.contains("urn:ietf:params:rtp-hdrext:ssrc-audio-level");
            } else if(currentLine.startsWith("m=audio")) {
                audioMLineIndex = i;
                audioFound = true;
            } else if(currentLine.startsWith("m=video")) {
                videoMlineIndex = i;
                videoFound = true;
            } else if (audioFound && !videoFound && outputSdpLines.size() > audioMLineIndex
                    && ((currentLine.contains("ISAC/16000")) || (currentLine.contains("ISAC/32000")) || (currentLine.contains("G722/8000"))
                            || (currentLine.contains("ILBC/8000")) || (currentLine.contains("CN/32000")) || (currentLine.contains("CN/16000"))
                            || (currentLine.contains("CN/8000")) || (currentLine.contains("telephone-event/32000")) || (currentLine.contains("opus/48000"))
                            || (currentLine.contains("PCMU/")) || (currentLine.contains("PCMA/")) || (currentLine.contains("AMR-WB/"))
                            || (currentLine.contains("AMR/")))) {
                boolean isAudioCodecConfirmedSupported = false;
                String garbageLine = currentLine.substring((currentLine.indexOf(':') + 1), currentLine.indexOf(" ")).trim();
                // When ALLOWED_AUDIO_CODECS is empty, no codec is confirmed, so every matched
                // codec line is dropped and its payload type is taken off the m line.
                if(Configuration.ALLOWED_AUDIO_CODECS.length() > 0) {
                    List<String> codecList = new ArrayList<>(Arrays.asList(Configuration.ALLOWED_AUDIO_CODECS.split(",")));
                    for (int k = 0; k < codecList.size(); k++) {
                        String audioCodec = codecList.get(k).trim();
                        // This is a substring test, so an allowed entry "AMR" also keeps an
                        // "AMR-WB/16000" line. The first matching entry decides, then the loop
                        // stops.
                        if(currentLine.contains(audioCodec)) {
                            isAudioCodecConfirmedSupported = true;
                            if (audioCodec.equalsIgnoreCase("opus")) { // OPUS is supported!
                                isFoundOpus = true;
                                opusMlineString = garbageLine;
                            } else if (audioCodec.equalsIgnoreCase("AMR-WB")) {
                                // Do nothing!
                            }
                            break;
                        }
                    }
                }

                if (!isAudioCodecConfirmedSupported) {
                    skipLine = isAudioCodecConfirmedSupported ? false : true;
                    if (garbageLine.length() > 0) {
                        // Remove the unsupported payload type from the audio m line
                        for(int k = 0; k < outputSdpLines.size(); k++) {
                            if (outputSdpLines.get(k).startsWith("m=audio")) {
                                audioMLineIndex = k;
                                break;
                            }
                        }

                        String mlineAudio = outputSdpLines.get(audioMLineIndex);
                        List<String> mlineAudioSpaceSeparated = new ArrayList<>(Arrays.asList(mlineAudio.split(" ")));
                        // Fields 0-2 are "m=audio", the port and the protocol, so payload types
                        // start at index 3. In "m=audio 9 UDP/TLS/RTP/SAVPF 111 103 0", dropping
                        // 103 leaves "... 111 0". Only the first equal field is removed.
                        for (int j = 3; j < mlineAudioSpaceSeparated.size(); j++) {
                            if (mlineAudioSpaceSeparated.get(j).equalsIgnoreCase(garbageLine)) {
                                mlineAudioSpaceSeparated.remove(j);
                                break;
                            }
                        }
                        String newMline = joinString(mlineAudioSpaceSeparated, " ", false);
                        outputSdpLines.set(audioMLineIndex, newMline);
                    }
                }
            } else if (audioFound && !videoFound && outputSdpLines.size() > audioMLineIndex
                    && ((currentLine.startsWith("a=fmtp:")) || (currentLine.startsWith("a=rtcp-fb:")))) {
                // In the audio section only the opus fmtp/rtcp-fb lines are kept
                skipLine = !(isFoundOpus && (opusMlineString.length() > 0)
                        && ((currentLine.startsWith("a=fmtp:" + opusMlineString)) || (currentLine.startsWith("a=rtcp-fb:" + opusMlineString))));
            } else {
                // An a=rtcp-mux line is dropped only when DISABLE_RTCP_MUX is set. An
                // a=group:BUNDLE line is dropped when DISABLE_RTCP_MUX is set or
                // UNIFIED_SDP_SEMANTICS is false.
                skipLine = (currentLine.startsWith("a=rtcp-mux") || currentLine.startsWith("a=group:BUNDLE"))
                        && (Configuration.DISABLE_RTCP_MUX || (currentLine.startsWith("a=group:BUNDLE")
                        && (Configuration.UNIFIED_SDP_SEMANTICS == false)));
            }

            if(!skipLine) {
                outputSdpLines.add(currentLine);
            }
        }
        return joinString(outputSdpLines, "\r\n", true);
    }

    /**
     * Returns INVALIDH264PROFILE for null, for input shorter than six characters, and for any
     * unlisted first byte. The comparison is case-sensitive, so "4d" is not H264MAIN.
     */
    private static String getH264ProfileType(String profIdc) {
        String h264ProfileType = "INVALIDH264PROFILE";

        if ((profIdc != null) && (profIdc.length() >= 6)) {
            String ProfileIdc = profIdc.substring(0, 2); 
            String LevelIdc   = profIdc.substring(2, 4);
            if (ProfileIdc.contentEquals("42")) {
                // The characters at index 2-3 are tested for bit 0x40: "42e01f" gives 0xe0 & 0x40
                // != 0, so H264CBP; "42001f" gives 0x00, so H264BP. Integer.parseInt throws
                // NumberFormatException if those two characters are not hex.
                h264ProfileType = ((Integer.parseInt(LevelIdc, 16) & 0x40) != 0) ? "H264CBP" : "H264BP";
            } else if (ProfileIdc.contentEquals("58")) {
                h264ProfileType = "H264XP";
            } else if (ProfileIdc.contentEquals("4D")) {
                h264ProfileType = "H264MAIN";
            } else if (ProfileIdc.contentEquals("64")) {
                h264ProfileType = "H264HIGH";
            }
        }
        return h264ProfileType;
    }

    /**
     * Sets or inserts the b=AS line of the audio or video section.
     */
    private static String setMediaBitrate(String sdp, String mediatype, String bitrateKbps) {

        String[] localSdpLineArray  = sdp.split("\r\n");
        List<String> localSdpLineList = new ArrayList<>(Arrays.asList(localSdpLineArray));

        Log.v("MavPeerConnection", "setMediaBitrate:");

        int     audioMlineIndex = -1;
        int     videoMlineIndex = -1;
        int     audioBasIndex = -1;
        int     videoBasIndex = -1;
        boolean supportGsmAmr = false;

        for (int index = 0; index < localSdpLineList.size(); ++index) {
            String currentLine = localSdpLineList.get(index);
            if(currentLine.startsWith("m=audio", 0)) {
                // Any m=audio line containing " 111" sets the flag, e.g. "... SAVPF 111 103". A
                // later m=audio line cannot clear it.
                if(currentLine.contains(" 111")) {
                    supportGsmAmr = true;
                }
                audioMlineIndex = index;
            } else if (currentLine.startsWith("m=video", 0)) {
                videoMlineIndex = index;
            } else if (audioMlineIndex != -1 && videoMlineIndex == -1 && currentLine.startsWith("b=AS:")) { // Only continues if 'm=audio' is present and if 'm=video' has not been hit yet in the loop
                audioBasIndex = index;
            } else if (videoMlineIndex != -1 && currentLine.startsWith("b=AS:")) { // Once 'm=video' has been hit, remember the 'b=AS:' line of the video section
                videoBasIndex = index;
            }
        }

        // A mediatype other than "audio" or "video", or a missing section, leaves the lines
        // unchanged. They are only rejoined with a trailing CRLF.
        if(mediatype.contentEquals("audio") && audioMlineIndex != -1) {
            // Payload type 111 on the audio m line selects 55, otherwise 38
            String audioCodecRate = supportGsmAmr ? "55" : "38" ;
            if(audioBasIndex != -1) {
                localSdpLineList.set(audioBasIndex, "b=AS:".concat(audioCodecRate));
            } else if(bitrateKbps.length() > 0) {
                // Inserts directly after the m line. Only one insert happens per call, so no other
                // stored index is used afterwards.
                localSdpLineList.add(audioMlineIndex + 1, "b=AS:".concat(audioCodecRate));
                Log.v("MavPeerConnection", "added line: " + localSdpLineList.get(audioMlineIndex + 1));
            }
        } else if (mediatype.contentEquals("video") && videoMlineIndex != -1) {
            if(videoBasIndex != -1) {
                localSdpLineList.set(videoBasIndex, "b=AS:".concat(bitrateKbps));
            } else if(bitrateKbps.length() > 0) {
                localSdpLineList.add(videoMlineIndex + 1, "b=AS:".concat(bitrateKbps));
                Log.v("MavPeerConnection", "added line: " + localSdpLineList.get(videoMlineIndex + 1));
            }
        }

        String newSdpWithBitrate = joinString(localSdpLineList, "\r\n", true);
        return newSdpWithBitrate;
    }

    // Only active when ALLOW_ICE_CANDIDATES_MODIFICATION is set: the candidates are moved out of
    // the SDP into the IPv4/IPv6 lists and the connection addresses are zeroed.
    public String removeIceCandidatesFromSDP(String sdp)
    {
        if (Configuration.ALLOW_ICE_CANDIDATES_MODIFICATION == false) {
            return sdp;
        }
        Log.d("MavPeerConnection", "removeIceCandidatesFromSDP:");


        String[]    sdp_lines           = sdp.split("\r\n");
        List<String> localSdpLineList    = new ArrayList<>(Arrays.asList(sdp_lines));

        List<String>                                    outputSdpList               = new ArrayList<>();
        int                                             videoMlineIndex             = -1;

        // The lists are cleared on every call, so they hold only the candidates of the latest SDP
        // passed in.
        if (remoteIpv4Candidates != null) {
            remoteIpv4Candidates.clear();
        }

        if (remoteIpv6Candidates != null) {
            remoteIpv6Candidates.clear();
        }

        for (int index = 0; index < localSdpLineList.size(); ++index) {
            String currentLine = localSdpLineList.get(index);

            if (currentLine.startsWith("m=video")) {
                outputSdpList.add(currentLine);
                videoMlineIndex = index;
            } else if (currentLine.startsWith("c=IN")) {
                List<String> cSplit = new ArrayList<>(Arrays.asList(currentLine.split(" ")));
                // Only the three-field form, e.g. "c=IN IP4 <address>", has its address zeroed.
                // Other c= lines are copied unchanged.
                if (cSplit.size() == 3) {
                    if (cSplit.get(1).equalsIgnoreCase("IP6")) {
                        cSplit.remove(2);
                        cSplit.add("0:0:0:0:0:0:0:0");
                    } else if (cSplit.get(1).equalsIgnoreCase("IP4")) {
                        cSplit.remove(2);
                        cSplit.add("0.0.0.0");
                    }
                }

                String newCLine = joinString(cSplit, " ", false);
                outputSdpList.add(newCLine);
            } else if (currentLine.startsWith("a=candidate:")) {
                List<String> spaceSeparatedAEqualsCandidate = new ArrayList<>(Arrays.asList(currentLine.split(" ")));
                String mediaType = "audio";
                // Candidates before the first m=video line are tagged audio with index 0, and all
                // later ones video with index 1.
                int sdpMLineIndex = 0;
                if (videoMlineIndex != -1) {
                    mediaType = "video";
                    sdpMLineIndex = 1;
                }

                if (spaceSeparatedAEqualsCandidate.size() >= 4) {

                    final String ufrag = "";
                    // substring(2) strips the "a=" prefix, and " ufrag " is appended followed by
                    // an empty ufrag.
                    IceCandidate iceCandidate  = new IceCandidate(mediaType, sdpMLineIndex, currentLine.substring(2).concat(" ufrag ").concat(ufrag));
                    // Split field 4 of "a=candidate:1 1 udp 2122260223 <address> 54321 typ host"
                    // is the address. Anything isIPv4 rejects goes to the IPv6 list.
                    boolean isIpv4 = isIPv4(spaceSeparatedAEqualsCandidate.get(4).toString());

                    if (isIpv4) {
                        this.remoteIpv4Candidates.add(iceCandidate);
                    } else {
                        this.remoteIpv6Candidates.add(iceCandidate);
                    }
                    // Set once at least one candidate has been moved out. Candidate lines never
                    // reach the output SDP.
                    this.addRemoteIceCandidatesByIPType = true;
                }
            } else {
                outputSdpList.add(currentLine);
            }
        }

        final String newSdpWithoutLocalIp = joinString(outputSdpList, "\r\n", true);
        return newSdpWithoutLocalIp;
    }
}

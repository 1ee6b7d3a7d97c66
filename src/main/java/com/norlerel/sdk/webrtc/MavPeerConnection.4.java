package com.norlerel.sdk.webrtc;

import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.VideoTrack;

public class MavPeerConnection
{
    /**
     * Both settings are read once when the class is initialised, so later configuration changes do
     * not reach this class.
     */
    private static final String preferredVideoCodec = com.norlerel.sdk.constants.Configuration.PREFERRED_VIDEO_CODEC;
    private static final boolean removeSSRCFromSDP = com.norlerel.sdk.constants.Configuration.REMOVE_SSRC_FROM_SDP;

    private PeerConnection peerConnection = null;
    private RtpSender localVideoSender = null;
    private final RtpRecvObserver rtpRecvObserver = new RtpRecvObserver();


    //////////////////////////////////////////////
    // IN/OUT stream functions
    //////////////////////////////////////////////

    private VideoTrack getRemoteVideoTrackEx()
    {
        if (peerConnection != null)
        {
            // This returns the first receiver whose track is a VideoTrack. It returns null when
            // there is no connection or no such track.
            for (RtpReceiver receiver : peerConnection.getReceivers())
            {
                MediaStreamTrack track = receiver.track();
                if (track instanceof VideoTrack)
                    return (VideoTrack) track;
            }
        }
        return null;
    }

    /**
     * peerConnection must be set before this call. When several senders carry video, the last one
     * is kept. If none do, localVideoSender stays null.
     */
    private void findVideoSender()
    {
        localVideoSender = null;
        for (RtpSender sender : peerConnection.getSenders())
        {
            if (sender.track() == null)
                continue;

            if (sender.track().kind().equals("video"))
            {
                Log.d("MavPeerConnection", "Found video sender.");
                localVideoSender = sender;
            }
        }
    }

    /**
     * peerConnection must be set. The same observer instance is attached to every receiver whose
     * track is video.
     */
    private void findVideoReceiver()
    {
        Log.d("MavPeerConnection", "findVideoReceiver ==>");

        for (RtpReceiver receiver : peerConnection.getReceivers())
        {
            Log.d("MavPeerConnection", "Finding Video receiver.");

            if (receiver.track() != null && receiver.track().kind().equals("video"))
            {
                receiver.SetObserver(rtpRecvObserver);
                Log.d("MavPeerConnection", "Found video receiver.");
            }
        }
    }

    //////////////////////////////////////////////
    // SDP manipulation functions.
    //////////////////////////////////////////////

    // Modify sdp for setting the bitrate of audio or video.
    private static String setCodecBitrate(String codec, boolean isVideoCodec, String sdpDescription, int bitrateKbps, int minBitrateKbps, int maxBitrateKbps)
    {
        String[] lines = sdpDescription.split("\r\n");
        int rtpmapLineIndex = -1;
        String codecRtpMap = null;
        // a=rtpmap:<h264_payload_type> H264/90000
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex);

        for (int i = 0; i < lines.length; i++)
        {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);
                rtpmapLineIndex = i;
                break;
            }
        }

        if (codecRtpMap == null) {
            Log.w("MavPeerConnection", "No rtpmap for " + codec + " codec");
            // When the codec is absent the input is returned untouched, without CRLF
            // normalisation.
            return sdpDescription;
        }

        Log.d("MavPeerConnection", "Found " + codec + " rtpmap " + codecRtpMap + " at " + lines[rtpmapLineIndex]);
        // Check if a=fmtp string already exist in remote SDP for this codec and
        // update it with new bitrate parameters.
        regex = "^a=fmtp:" + codecRtpMap + " \\w+=\\d+.*[\r]?$";
        Pattern codecPatternKb = Pattern.compile(regex);
        boolean foundFmtpLine = false;

        for (int i = 0; i < lines.length; i++)
        {
            Matcher codecMatcher = codecPatternKb.matcher(lines[i]);
            if (codecMatcher.matches()) {
                Log.d("MavPeerConnection", "Found " + codec + " " + lines[i]);
                if (isVideoCodec) {
                    if (bitrateKbps > 0) {
                        // For example, video with start 300, min 0 and max 2000 appends ";
                        // x-google-start-bitrate=300; x-google-max-bitrate=2000". Non-positive
                        // values are left out.
                        lines[i] += "; x-google-start-bitrate=" + bitrateKbps;
                    }
                    if (minBitrateKbps > 0) {
                        lines[i] += "; x-google-min-bitrate=" + minBitrateKbps;
                    }
                    if (maxBitrateKbps > 0) {
                        lines[i] += "; x-google-max-bitrate=" + maxBitrateKbps;
                    }
                }
                else
                {
                    //a=fmtp:<opus_payload_type> maxaveragebitrate=510000
                    //The value is passed in kbps, so it is multiplied by 1000 here.
                    lines[i] += "; maxaveragebitrate=" + (maxBitrateKbps*1000);
                }

                Log.d("MavPeerConnection", "Update remote SDP line: " + lines[i]);
                foundFmtpLine = true;
                break;
            }
        }

        StringBuilder newSdpDescription = new StringBuilder();

        for (int i = 0; i < lines.length; i++)
        {
            // Every line, including the last, is terminated with CRLF in the result.
            newSdpDescription.append(lines[i]).append("\r\n");
            // Append new a=fmtp line if no such line exist for a codec.
            if (!foundFmtpLine && i == rtpmapLineIndex)
            {
                String bitrateSet = "";
                if (isVideoCodec)
                {
                    bitrateSet = "";
                    if (bitrateKbps > 0) {
                        bitrateSet = "x-google-start-bitrate=" + bitrateKbps;
                    }

                    if (minBitrateKbps > 0)
                    {
                        if (bitrateSet.length() > 0) {
                            bitrateSet += "; ";
                        }

                        bitrateSet += "x-google-min-bitrate=" + minBitrateKbps;
                    }

                    if (maxBitrateKbps > 0)
                    {
                        if (bitrateSet.length() > 0) {
                            bitrateSet += "; ";
                        }
                        bitrateSet += "x-google-max-bitrate=" + maxBitrateKbps;
                    }

                    if (bitrateSet.length() > 0) {
                        bitrateSet = "a=fmtp:" + codecRtpMap + " " + bitrateSet;
                    }
                }
                else
                {
                    bitrateSet = "a=fmtp:" + codecRtpMap + " " + "maxaveragebitrate=" + (maxBitrateKbps*1000);
                }
                if (bitrateSet.length() > 0) {
                    Log.d("MavPeerConnection", "Add remote SDP line: " + bitrateSet);
                    newSdpDescription.append(bitrateSet).append("\r\n");
                }
            }
        }

        return newSdpDescription.toString();
    }

    // Returns the line number containing "m=audio|video", or -1 if no such line exists.
    private static int findMediaDescriptionLine(boolean isAudio, String[] sdpLines)
    {
        // The trailing space keeps "m=audio"/"m=video" from matching longer media names. Only the
        // first such line is returned.
        String mediaDescription = isAudio ? "m=audio " : "m=video ";

        for (int i = 0; i < sdpLines.length; ++i)
        {
            if (sdpLines[i].startsWith(mediaDescription)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An empty iterable gives "" even with delimiterAtEnd. For example, ["a","b"] with "\r\n" and
     * true gives "a\r\nb\r\n".
     */
    private static String joinString(Iterable<? extends CharSequence> s, String delimiter, boolean delimiterAtEnd)
    {
        Iterator<? extends CharSequence> iter = s.iterator();
        if (!iter.hasNext()) {
            return "";
        }
        StringBuilder buffer = new StringBuilder(iter.next());
        while (iter.hasNext()) {
            buffer.append(delimiter).append(iter.next());
        }

        if (delimiterAtEnd) {
            buffer.append(delimiter);
        }

        return buffer.toString();
    }

    /**
     * For example, "m=video 9 RTP/SAVPF 96 97 98" with [98] gives "m=video 9 RTP/SAVPF 98 96 97".
     * Preferred types are inserted even when absent from the line.
     */
    private static String movePayloadTypesToFront(List<String> preferredPayloadTypes, String mLine)
    {
        // The format of m-line is "m=<media> <port> <proto> <fmt> ...".
        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        // At least one payload type after the three header fields is required. Otherwise null is
        // returned, and callers must handle that.
        if (origLineParts.size() <= 3)
        {
            Log.e("MavPeerConnection", "Wrong SDP media description format: " + mLine);
            return null;
        }

        final List<String> header = origLineParts.subList(0, 3);
        final List<String> unpreferredPayloadTypes = new ArrayList<String>(origLineParts.subList(3, origLineParts.size()));
        unpreferredPayloadTypes.removeAll(preferredPayloadTypes);

        // Reconstruct the line with |preferredPayloadTypes| moved to the beginning of the payload types.
        final List<String> newLineParts = new ArrayList<String>();
        newLineParts.addAll(header);
        newLineParts.addAll(preferredPayloadTypes);
        newLineParts.addAll(unpreferredPayloadTypes);

        return joinString(newLineParts, " ", false /* delimiterAtEnd */);
    }

    /**
     * This returns the m-line header followed by profileData as its only payload. It returns null
     * when the line has no payload field.
     */
    private static String removeNonBaselineProfileFromMline(String mLine, String profileData)
    {
        // new mline with one payload
        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        if (origLineParts.size() <= 3)
        {
            Log.e("MavPeerConnection", "Wrong SDP media description format: " + mLine);
            return null;
        }

        final List<String> header = origLineParts.subList(0, 3);
        final List<String> unpreferredPayloadTypes = new ArrayList<String>(origLineParts.subList(3, origLineParts.size()));

        // Reconstruct the line with |profileData| as the only payload type.
        final List<String> newLineParts = new ArrayList<String>();
        newLineParts.addAll(header);
        newLineParts.add(profileData);

        return joinString(newLineParts, " ", false /* delimiterAtEnd */);
    }

    private static String retainOnlyBaseLineCodecNew(String mLine, String profileData, String newProfile)
    {
        Log.d("MavPeerConnection", "retainOnlyBaseLineCodec");
        Log.v("MavPeerConnection", mLine);

        String[] sdpLines = mLine.split("\r\n");
        int mediaDescription = findMediaDescriptionLine(false, sdpLines);
        if (mediaDescription == -1)
        {
            return mLine;
        }

        ArrayList<String> newLines = new ArrayList<>();

        for (int i = mediaDescription; i < sdpLines.length; ++i)
        {
            String line = sdpLines[mediaDescription];
            //search for baseline profile and fetch the payload number
            if (line.contentEquals("profile-level-id=42e01f") || line.contentEquals("profile-level-id=42C01F"))
            {
                line.substring(line.indexOf(':') + 1, line.indexOf(' '));
            }
        }

        return joinString(newLines, "\r\n", true /* delimiterAtEnd */);
    }

    private static boolean checkSDPForVideoEnabled(String sdp)
    {
        Log.d("MavPeerConnection", "checkSDPForVideoEnabled");
        Log.v("MavPeerConnection", sdp);

        String[] sdpLines = sdp.split("\r\n");
        int mediaDescription = findMediaDescriptionLine(false, sdpLines);
        if (mediaDescription == -1)
        {
            return false;
        }

        // A zero port disables the video stream.
        if (sdpLines[mediaDescription].startsWith("m=video 0 "))
        {
            Log.d("MavPeerConnection", "checkSDPForVideoEnabled:false, video port 0");
            return false;
        }

        // Any a=inactive at or after the first video m-line counts, including lines in later media
        // sections.
        for (int i = mediaDescription; i < sdpLines.length; ++i)
        {
            if (sdpLines[i].startsWith("a=inactive"))
            {
                Log.d("MavPeerConnection", "checkSDPForVideoEnabled:false a=inactive");
                return false;
            }
        }

        return true;
    }

    private static String setSDPForVideoDisabled(String sdp)
    {
        Log.d("MavPeerConnection", "setSDPForVideoDisabled");
        Log.v("MavPeerConnection", sdp);

        String[] sdpLines = sdp.split("\r\n");
        List<String> newLines = new ArrayList<>(Arrays.asList(sdpLines));
        int lineIndex = findMediaDescriptionLine(false, sdpLines);
        if (lineIndex == -1)
        {
            // With no video m-line the input is returned exactly as given.
            return sdp;
        }

        // Replace the first direction attribute after the video m-line.
        for (; lineIndex < newLines.size(); lineIndex++)
        {
            String line = newLines.get(lineIndex);
            if (line.startsWith("a=sendrecv") || line.startsWith("a=sendonly") || line.startsWith("a=recvonly"))
            {
                newLines.set(lineIndex, "a=inactive");
                break;
            }
        }

        return joinString(newLines, "\r\n", true /* delimiterAtEnd */);
    }

    private static String setSDPForAudioDisabled(String sdp)
    {
        Log.d("MavPeerConnection", "setSDPForAudioDisabled");
        Log.v("MavPeerConnection", sdp);

        String[] sdpLines = sdp.split("\r\n");
        List<String> newLines = new ArrayList<>(Arrays.asList(sdpLines));
        int lineIndex = findMediaDescriptionLine(true, sdpLines);
        if (lineIndex == -1)
        {
            return sdp;
        }

        // Replace the first direction attribute after the audio m-line.
        for (; lineIndex < newLines.size(); lineIndex++)
        {
            String line = newLines.get(lineIndex);
            if (line.startsWith("a=sendrecv") || line.startsWith("a=sendonly") || line.startsWith("a=recvonly"))
            {
                newLines.set(lineIndex, "a=inactive");
                break;
            }
        }

        return joinString(newLines, "\r\n", true /* delimiterAtEnd */);
    }

    public static boolean checkSDPForConferenceServer(String sdp)
    {
        Log.d("MavPeerConnection", "checkSDPForConferenceServer");
        Log.v("MavPeerConnection", sdp);

        String[] sdpLines = sdp.split("\r\n");
        boolean found = false;

        for (int i = 0; i < sdpLines.length; ++i)
        {
            // This is a prefix match on the session-name line, and the first hit ends the scan.
            if (sdpLines[i].startsWith("s=media server session"))
            {
                Log.d("MavPeerConnection", "checkSDPForConferenceServer: true");
                found = true;
                break;
            }
        }

        return found;
    }

    private static String modifySDPToUpdateSSRC(String sdp)
    {
        String[] sdpLines = sdp.split("\r\n");
        List<String> newLines = new ArrayList<>();

        for (int i = 0; i < sdpLines.length; ++i)
        {
            String line = sdpLines[i];
            // Only the stream id is renamed from ARDAMS to UPGRE, and the track id ARDAMSv0 is
            // kept. A line matching the msid form is not also checked for mslabel.
            if (line.contains("msid:ARDAMS ARDAMSv0"))
            {
                newLines.add(line.replace("msid:ARDAMS ARDAMSv0", "msid:UPGRE ARDAMSv0"));
            }
            else if (line.contains("mslabel:ARDAMS"))
            {
                newLines.add(line.replace("mslabel:ARDAMS", "mslabel:UPGRE"));
            }
            else
            {
                newLines.add(line);
            }
        }

        return joinString(newLines, "\r\n", true /* delimiterAtEnd */);
    }

    private static String modifySDPForH264Profile(String sdp)
    {
        String[] sdpLines = sdp.split("\r\n");
        List<String> newLines = new ArrayList<>();

        for (int i = 0; i < sdpLines.length; ++i)
        {
            String line = sdpLines[i];
            // Add packetization-mode=1 to profile lines that do not have a packetization mode.
            if (line.contains("profile-level-id=") && !line.contains("packetization-mode"))
            {
                // For example, "a=fmtp:98 profile-level-id=42e01f" becomes "a=fmtp:98
                // profile-level-id=42e01f;packetization-mode=1". Lines already naming a mode are
                // left as they are.
                line = line.concat(";packetization-mode=1");
            }
            newLines.add(line);
        }

        return joinString(newLines, "\r\n", true /* delimiterAtEnd */);
    }

    private static String retainOnlyBaseLineCodec(String mLine, String profileData, String newProfile, boolean removeSsrc)
    {
        Log.v("MavPeerConnection", mLine);

        String[] sdpLines = mLine.split("\r\n");
        int mediaDescription = findMediaDescriptionLine(false, sdpLines);
        int audioDescription = findMediaDescriptionLine(true, sdpLines);

        List<String> newLines = new ArrayList<>();

        String baseLineProfile = "";
        String preferredPayloadType = "";
        String redPayload = "";
        String fecPayload = "";

        if (mediaDescription != -1)
        {
            // Extract the H264 and VP8 payload types of the video section
            for (int i = mediaDescription; i < sdpLines.length; ++i)
            {
                String line = sdpLines[i];

                // a=rtpmap:<h264_payload_type> H264/90000
                if (line.startsWith("a=rtpmap:", 0) && line.contains("H264"))
                {
                    String payloadType = line.substring(line.indexOf(':') + 1, line.indexOf(' ')).trim();
                    // H264 payload types for which checkSDPForPacketizationMode(..., 0) is true
                    // are skipped. When several H264 rtpmaps qualify, the last one wins.
                    if (checkSDPForPacketizationMode(mLine, payloadType, 0))
                    {
                        Log.d("MavPeerConnection", "retainOnlyBaseLineCodec: Skipped " + payloadType + " in " + line);
                    }else
                    {
                        Log.d("MavPeerConnection", "retainOnlyBaseLineCodec: Found " + payloadType + " in " + line);
                        preferredPayloadType = payloadType;
                    }

                    //search for baseline profile
                    for (int j = i; j < sdpLines.length; ++j)
                    {
                        String fmtpLine = sdpLines[j];
                        // a=fmtp:<h264_payload_type> profile-level-id=<h264_profile>;packetization-mode=1;level-asymmetry-allowed=1
                        if (preferredPayloadType.length() > 0 && fmtpLine.startsWith("a=fmtp:".concat(preferredPayloadType)))
                        {
                            if (fmtpLine.contains("profile-level-id=".concat("42")))
                            {
                                Log.d("MavPeerConnection", "retainOnlyBaseLineCodec: H264 CONFIRMED  in " + line);
                                break;
                            }
                        }
                    }
                    continue;
                }
                else if (line.startsWith("a=rtpmap:", 0) && line.contains("VP8"))
                {
                    // The VP8 payload type is kept in baseLineProfile. If several VP8 rtpmaps
                    // appear, the last one wins.
                    baseLineProfile = line.substring(line.indexOf(':') + 1, line.indexOf(' ')).trim();
                    continue;
                }
                else if (line.startsWith("a=rtpmap:", 0) && line.contains("red/"))
                {
                    redPayload = line.substring(line.indexOf(':') + 1, line.indexOf(' ')).trim();
                    continue;
                }
                else if (line.startsWith("a=rtpmap:", 0) && line.contains("ulpfec/"))
                {
                    fecPayload = line.substring(line.indexOf(':') + 1, line.indexOf(' ')).trim();
                    continue;
                }
                else if (line.startsWith("a=rtpmap:", 0) && line.contains("flexfec-03/"))
                {
                    fecPayload = line.substring(line.indexOf(':') + 1, line.indexOf(' ')).trim();
                    continue;
                }
            }
        }

        String fecSsrc = "";
        String flexFecSsrc = "";
        boolean mediaLine = false;
        int ssrcCount = 0;

        for (int i = 0; i < sdpLines.length; ++i)
        {
            String line = sdpLines[i];

            // When SSRC removal is requested by argument or configuration, a=msid-semantic is
            // dropped. a=group:BUNDLE is also dropped unless unified semantics are on.
            boolean found = removeSsrc || removeSSRCFromSDP ? line.startsWith("a=msid-semantic:") || (line.startsWith("a=group:BUNDLE") && !Configuration.UNIFIED_SDP_SEMANTICS) : false;
            if (!found && (removeSsrc || removeSSRCFromSDP))
            {
                if (line.startsWith("a=ssrc:", 0))
                {
                    // The pre-increment always yields a positive value, so with SSRC removal on
                    // every a=ssrc line is dropped here. The counter still advances and is shared
                    // with the video-section check below.
                    found = ++ssrcCount > 0;
                }
                else if (line.startsWith("a=ssrc-group:", 0))
                {
                    found = true;
                }
            }

            //remove all audio but wanted one
            if (audioDescription != -1 && newLines.size() > audioDescription)
            {
                if (line.contains("ISAC/16000") || line.contains("ISAC/32000") || line.contains("G722/8000") || line.contains("ILBC/8000")
                || line.contains("CN/32000") || line.contains("CN/16000") || line.contains("CN/8000") || line.contains("telephone-event/32000"))
                {
                    //get the number and remove it from the m=audio line
                    String audioPayloadType = line.substring(line.indexOf(':') + 1, line.indexOf(' ')).trim();
                    if (audioPayloadType.length() > 0)
                    {
                        // Dropped lines shift indices, so the audio m-line is looked up again in
                        // the output rather than trusted at its original position.
                        for (int s = 0; s < newLines.size(); s++)
                        {
                            if (newLines.get(s).startsWith("m=audio"))
                            {
                                audioDescription = s;
                                break;
                            }
                        }

                        String mline = newLines.get(audioDescription);
                        List<String> mlineParts = new ArrayList<String>(Arrays.asList(mline.split(" ")));
                        //update the audio line
                        for (int imline = 3; imline < mlineParts.size(); imline++)
                        {
                            String payloadNum = mlineParts.get(imline);
                            if (payloadNum.equalsIgnoreCase(audioPayloadType))
                            {
                                mlineParts.remove(imline);
                                break;
                            }
                        }

                        String newMline = joinString(mlineParts, " ", false /* delimiterAtEnd */);
                        newLines.set(audioDescription, newMline);
                    }
                    //skip the line too
                    found = true;
                }
            }

            //remove all the audio format lines for other than one accepted
            if (!mediaLine && audioDescription != -1 && newLines.size() > audioDescription)
            {
                if (line.startsWith("a=fmtp:"))
                {
                    boolean found2 = true;
                    String audioPayloadType = line.substring(line.indexOf(':') + 1, line.indexOf(' ')).trim();
                    if (audioPayloadType.length() > 0)
                    {
                        for (int s = 0; s < newLines.size(); s++)
                        {
                            if (newLines.get(s).startsWith("m=audio"))
                            {
                                audioDescription = s;
                                break;
                            }
                        }

                        String mline = newLines.get(audioDescription);
                        List<String> mlineParts = new ArrayList<String>(Arrays.asList(mline.split(" ")));
                        //update the audio line
                        for (int imline = 3; imline < mlineParts.size(); imline++)
                        {
                            String payloadNum = mlineParts.get(imline);
                            if (payloadNum.equalsIgnoreCase(audioPayloadType))
                            {
                                //found one in mline
                                found2 = false;
                                break;
                            }
                        }
                    }
                    found = found2;
                }
            }

            // Only the first m=video line is rebuilt, and all its payloads except H264 and VP8 are
            // discarded. For example, "m=video 9 UDP/TLS/RTP/SAVPF 96 98 100" with VP8=96, H264=98
            // and H264 preferred becomes "m=video 9 UDP/TLS/RTP/SAVPF 98 96".
            if (!mediaLine && line.startsWith("m=video"))
            {
                mediaLine = true;
                String newMline = line;
                if (preferredPayloadType.length() > 0 && baseLineProfile.length() > 0)
                {
                    if (preferredVideoCodec.equalsIgnoreCase("H264"))
                        newMline = removeNonBaselineProfileFromMline(line, preferredPayloadType).concat(" ".concat(baseLineProfile));
                    else
                        newMline = removeNonBaselineProfileFromMline(line, baseLineProfile).concat(" ".concat(preferredPayloadType));
                }
                else if (preferredPayloadType.length() > 0 && baseLineProfile.length() == 0)
                {
                    newMline = removeNonBaselineProfileFromMline(line, preferredPayloadType);
                }
                else if (baseLineProfile.length() > 0 && preferredPayloadType.length() == 0)
                {
                    newMline = removeNonBaselineProfileFromMline(sdpLines[mediaDescription], baseLineProfile);
                }

                newLines.add(newMline);
                continue;
            }
            else if (mediaLine)
            {
                if (line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:") || line.startsWith("a=rtcp-fb:"))
                {
                    // After the video m-line, rtpmap, fmtp and rtcp-fb lines survive only for the
                    // chosen H264 payload, the VP8 payload or the "*" wildcard. All other codec
                    // attributes are dropped.
                    if (preferredPayloadType.length() > 0 && (line.startsWith("a=rtpmap:".concat(preferredPayloadType)) || line.startsWith("a=fmtp:".concat(preferredPayloadType)) || line.startsWith("a=rtcp-fb:".concat(preferredPayloadType))))
                    {
                        if (line.startsWith("a=fmtp:".concat(preferredPayloadType)) && (line.contains("profile-level-id=".concat("42")) && newProfile.equalsIgnoreCase("42e01f")))
                        {
                            Log.d("MavPeerConnection", "retainOnlyBaseLineCodec: Changing h264 profile from " + profileData + " to " + newProfile);
                            String currentLine = line;
                            //replace 42[profile_data] with the new string
                            String tempProfileId = currentLine.substring(currentLine.indexOf("profile-level-id="), currentLine.indexOf("profile-level-id=") + "profile-level-id=".length() + 6);

                            String sub2 = "profile-level-id=".concat(newProfile);
                            currentLine = currentLine.replace(tempProfileId, sub2);
                            Log.d("MavPeerConnection", "retainOnlyBaseLineCodec: tempProfileId: " + tempProfileId + " \n currentLine: " + currentLine);

                            found = false;              // always add H264 to mline
                            line = currentLine;
                        }
                        else
                        {
                            found = false;              // always add H264 to mLine
                        }
                    }
                    else if (baseLineProfile.length() > 0 && (line.startsWith("a=rtpmap:".concat(baseLineProfile)) || line.startsWith("a=fmtp:".concat(baseLineProfile)) || line.startsWith("a=rtcp-fb:".concat(baseLineProfile))))
                    {
                        found = false;              // add VP8 to mLine
                    }
                    else if (line.startsWith("a=rtcp-fb:".concat("*")))
                    {
                        found = false;              // always add it to mLine
                    }
                    else
                    {
                        found = true;
                    }
                }

                if (line.startsWith("a=ssrc:", 0))
                {
                    // Video-section a=ssrc lines are kept only up to the fourth a=ssrc line
                    // counted over the whole SDP, audio included. When SSRC removal is on they are
                    // always dropped.
                    found = ++ssrcCount > 4;

                    found = found || removeSsrc || removeSSRCFromSDP;
                }
                else if (line.startsWith("a=ssrc-group:FID", 0))
                {
                    // An FID group reads "a=ssrc-group:FID <ssrc1> <ssrc2>", so only a three-part
                    // line yields the second SSRC. The group line itself is always dropped.
                    List<String> fidSsrcParts = Arrays.asList(line.split(" "));
                    if (fidSsrcParts.size() == 3)
                    {
                        fecSsrc = fidSsrcParts.get(2);
                        Log.d("MavPeerConnection", "SSRC - ULPFEC PART:" + fecSsrc);
                    }
                    found = true;
                }
                else if (line.startsWith("a=ssrc-group:FEC-FR", 0))
                {
                    List<String> fidSsrcParts = Arrays.asList(line.split(" "));
                    if (fidSsrcParts.size() == 3)
                    {
                        flexFecSsrc = fidSsrcParts.get(2);
                        Log.d("MavPeerConnection", "SSRC - FLEXFEC PART:" + flexFecSsrc);
                    }
                    found = true;
                }
            }

            // Without unified semantics a=group:BUNDLE is never copied, even when SSRC removal is
            // off.
            if (!found && (!line.startsWith("a=group:BUNDLE") || Configuration.UNIFIED_SDP_SEMANTICS))
            {
                newLines.add(line);
            }
        }

        return joinString(newLines, "\r\n", true /* delimiterAtEnd */);
    }
}

package com.norlerel.sdk.webrtc;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

/**
 * This class wraps a WebRTC {@link PeerConnection}.
 */

public class MavPeerConnection {
    //*********************************************************************************************************
    // Private Class
    private enum IPType {
        IPv4, IPv6
    }

    private static final String preferredVideoCodec = Configuration.PREFERRED_VIDEO_CODEC;
    private static final String[] allowedAudioCodecs = {"opus", "AMR-WB", "AMR"};
    private static final String[] allowedVideoCodecs = {"VP8", "H264"};

    private static final int AUDIO_CODEC_MAXAVGBITRATE_KBPS = Configuration.AUDIO_CODEC_MAXAVGBITRATE_KBPS; // OPUS maxaveragebitrate in kbps
    private static final int AUDIO_CODEC_MAXPLAYBACKRATE_KHZ = Configuration.AUDIO_CODEC_MAXPLAYBACKRATE_KHZ; // OPUS maxplaybackrate in Khz
    private static final boolean AUDIO_CODEC_CBR_ENABLED = Configuration.AUDIO_CODEC_CBR_ENABLED; // Use CBR mode
    private static int audioBandwidthKbps = Configuration.AUDIO_BANDWIDTH_KBPS;


    private LinkedList<IceCandidate> queuedRemoteCandidates;
    private PeerConnection peerConnection = null;

    public String negotiatedAudioCodec = "";
    public String negotiatedVideoCodec = "";

    private boolean videoCallEnabled;

    private String retainOnlyCodec(String sdpDescription, String contentType, String order) {
        boolean codecRetained = false;
        boolean videoCodecRetained = false;
        String preferredAudioCodec = order;
        int mLineIndex = -1;
        int mVIndex = -1;
        String opusPT = "";
        String answerAudioCodec = "";
        String amrwbPT = "" ;
        String amrPT = "";
        String videoPT = "";
        boolean preferredCodecFound = false;
        boolean videocodecFound = false;
        int counter = 0;
        Log.d("MavPeerConnection", "retainOnlyCodec:" + order + ":" + "PreferredVideoCodec=" + preferredVideoCodec + " sdp=" + sdpDescription + ">>");

        String[] lines = sdpDescription.split("\r\n");
        String[] sdpLines = lines;
        List<String> rawLines = new ArrayList<String>(Arrays.asList(lines));
        List<String> newLines = new ArrayList<String>();

        for (String s : rawLines) {
            if (s.startsWith("m=audio")) {
                for (int count = counter; count < rawLines.size() ; count++) {
                    String s2 = rawLines.get(count);
                    if (s2.startsWith("m=video"))  {
                        break;
                    }
                    if (s2.startsWith("a=rtpmap:") && s2.contains(order)) {
                        negotiatedAudioCodec = order;
                        preferredCodecFound = true;
                        answerAudioCodec = preferredAudioCodec;
                        break;
                    }
                }

                if (!preferredCodecFound) {
                    for (int count = counter; count < rawLines.size(); count++) {
                        String s2 = rawLines.get(count);
                        if (s2.startsWith("m=video")) {
                            break;
                        }
                        for (String codec : allowedAudioCodecs) {
                            if (s2.startsWith("a=rtpmap:") && s2.contains(codec+"/")) {
                                negotiatedAudioCodec = codec;
                                preferredCodecFound = true;
                                //answer codec is to use alternate codec
                                answerAudioCodec = negotiatedAudioCodec;
                                break;
                            }
                        }
                        if (preferredCodecFound) {
                            Log.d("MavPeerConnection", "Preferred codec " + order + " not found. Found alternate:" + negotiatedAudioCodec);
                            break;
                        }
                    }
                }
                if (negotiatedAudioCodec.equalsIgnoreCase("opus"))
                    audioBandwidthKbps = Configuration.AUDIO_BANDWIDTH_KBPS;
                else
                    audioBandwidthKbps = 64;

                mLineIndex = counter;
            }

            if (s.startsWith("m=video")) {
                mVIndex = newLines.size();
                for (int count = mVIndex; count < rawLines.size(); count++) {
                    String s2 = rawLines.get(count);
                    if (s2.startsWith("a=rtpmap:") && s2.contains(preferredVideoCodec)) {
                        negotiatedVideoCodec = preferredVideoCodec;
                        videocodecFound = true;
                        break;
                    }
                }
                if (!videocodecFound) {
                    for (int count = mVIndex; count < rawLines.size(); count++) {
                        String s2 = rawLines.get(count);
                        for (String codec : allowedVideoCodecs) {
                            if (s2.startsWith("a=rtpmap:") && s2.contains(codec)) {
                                negotiatedVideoCodec = codec;
                                videocodecFound = true;
                                break;
                            }
                        }
                        if (videocodecFound) {
                            Log.d("MavPeerConnection", "Preferred video codec " + preferredVideoCodec + " not found. Found alternate:" + negotiatedVideoCodec);
                            break;
                        }
                    }
                }
            }

            // Search for codec prior to the m=video line
            if (mLineIndex != -1 && mVIndex == -1 && s.startsWith("a=rtpmap:")) {
                String rtpPT = s.substring(s.indexOf(':') + 1, s.indexOf(" ")).trim();
                if (s.contains("opus")) {
                   opusPT = rtpPT;
                } else if (s.contains("AMR-WB") || s.contains("AMR/")) {
                    if (s.contains("AMR-WB") && (amrwbPT.length() == 0) && (counter != (rawLines.size() - 1))) {
                        String nextString = sdpLines[counter + 1];
                        if (nextString.startsWith("a=fmtp:" + rtpPT)) {
                            if (nextString.contains("mode-set=") && !nextString.contains("octet-align" +
                                    "=1")) {
                                List<String> fmtplines = new ArrayList<String>(Arrays.asList(nextString.split(";")));
                                nextString = "";
                                for (int i = 0; i < fmtplines.size(); i++) {
                                    String s2 = fmtplines.get(i);
                                    if (s2.contains("mode-set=")) {
                                        nextString = s2;
                                        break;
                                    }
                                }
                                Log.v("MavPeerConnection", "Found AMRWB with modeset=" + nextString + " and PT=" + rtpPT);
                                amrwbPT = rtpPT;
                            } else if (!nextString.contains("octet-align=1")) {
                                Log.v("MavPeerConnection", "Found AMRWB with no modeset and PT=" + rtpPT);
                                amrwbPT = rtpPT;
                            }
                        } else {
                            Log.v("MavPeerConnection", "Found AMRWB with no fmtp line and PT=" + rtpPT);
                            amrwbPT = rtpPT;
                        }
                    } else if (s.contains("AMR/") && (amrPT.length() == 0) && (counter!= (rawLines.size() - 1))) {
                        String nextString = sdpLines[counter + 1];
                        if (nextString.startsWith("a=fmtp:" + rtpPT)) {
                            if (nextString.contains("mode-set=") && !nextString.contains("octet-align=1")) {
                                Log.v("MavPeerConnection", "Found AMR" + " with PT=" + rtpPT+ " and mode-set with line:" + nextString);
                                amrPT = rtpPT;
                            } else if (!nextString.contains("octet-align=1")) {
                                Log.v("MavPeerConnection", "Found AMR with fmtp having no mode-set and PT=" + rtpPT);
                                amrPT = rtpPT;
                            }
                        }  else {
                            Log.v("MavPeerConnection", "Found AMR with no fmtp line" + " and PT=" + rtpPT);
                            amrPT = rtpPT;

                        }
                    }
                }
                boolean audioLineRetained = false;
                if (s.contains(answerAudioCodec + "/") || s.contains("telephone-event")) {
                    if (s.contains(answerAudioCodec + "/") && !codecRetained) {
                        if ((opusPT.length() > 0 && answerAudioCodec.equalsIgnoreCase("opus") && s.startsWith("a=rtpmap:" + opusPT)) ||
                                (amrwbPT.length() > 0 && answerAudioCodec.equalsIgnoreCase("AMR-WB") && s.startsWith("a=rtpmap:" + amrwbPT)) ||
                                    amrPT.length() > 0 && answerAudioCodec.equalsIgnoreCase("AMR") && s.startsWith("a=rtpmap:" + amrPT)) {
                            Log.v("MavPeerConnection", "Answer codec is " + answerAudioCodec + " with PT=" + rtpPT);
                            newLines.add(s);
                            preferredCodecFound = true;
                            codecRetained = true;
                            audioLineRetained = true;
                        }
                    } else if ((!s.contains(answerAudioCodec + "/") || !codecRetained) && (
                                    s.contains("telephone-event/48000") && answerAudioCodec.equalsIgnoreCase("opus") ||
                                    s.contains("telephone-event/16000") && answerAudioCodec.equalsIgnoreCase("AMR-WB") ||
                                    s.contains("telephone-event/8000") && answerAudioCodec.equalsIgnoreCase("PCMU") ||
                                    s.contains("telephone-event/8000") && answerAudioCodec.equalsIgnoreCase("PCMA") ||
                                    s.contains("telephone-event/8000") && answerAudioCodec.equalsIgnoreCase("AMR"))) {
                        newLines.add(s);
                        audioLineRetained = true;
                    }
                }
                // Payload types of dropped audio codecs are removed from the m=audio line
                if (!audioLineRetained) {
                    if (rtpPT != null && rtpPT.length() > 0) {
                        String audioline = newLines.get(mLineIndex);
                        if (audioline != null && audioline.length() > 0) {
                            List<String> fields = new ArrayList<String>(Arrays.asList(audioline.split(" ")));
                            for (int i = 3; i < fields.size(); i++) {
                                if (fields.get(i).equalsIgnoreCase(rtpPT)) {
                                    fields.remove(i);
                                    break;
                                }
                            }
                            audioline = joinString(fields, " ", false);
                            newLines.set(mLineIndex, audioline);
                        }
                    }
                }
            } else if (opusPT.length() > 0 && (s.startsWith("a=rtcp-fb:" + opusPT) || s.startsWith("a=fmtp:" + opusPT))) {
                if (answerAudioCodec.equalsIgnoreCase("opus"))
                    newLines.add(s);
            } else if (amrwbPT.length() > 0 && s.startsWith("a=fmtp:" + amrwbPT)) {
                if (answerAudioCodec.equalsIgnoreCase("AMR-WB"))
                    newLines.add(s);
            } else if (amrPT.length() > 0 && s.startsWith("a=fmtp:" + amrPT)) {
                if (answerAudioCodec.equalsIgnoreCase("AMR"))
                    newLines.add(s);
            } else if (mLineIndex != -1 && mVIndex == -1 && s.startsWith("a=fmtp:")) {
                // Other audio fmtp lines are dropped
            } else if (mVIndex != -1 && s.startsWith("a=rtpmap:")) {
                Log.v("MavPeerConnection", "searching for video codec " + negotiatedVideoCodec + " :" + s);
                String rtpPT = s.substring(s.indexOf(':') + 1, s.indexOf(" ")).trim();
                boolean videoLineRetained = false;
                if (rtpPT.length() > 0 && !videoCodecRetained) {
                    switch (negotiatedVideoCodec) {
                        case "VP8":
                            Log.v("MavPeerConnection", " Found VP8");
                            videoPT = rtpPT;
                            videocodecFound = true;
                            videoLineRetained = true;
                            break;
                        case "H264":
                            Log.v("MavPeerConnection", " Found h264");
                            //Index position need to start from current line
                            for (int i_count = counter; i_count < rawLines.size(); i_count++) {
                                String nextString = rawLines.get(i_count);
                                if (nextString.startsWith("a=fmtp:" + rtpPT) && (nextString.contains("profile-level-id=42C01F") || nextString.contains("profile-level-id=42e01f"))) {

                                    Log.v("MavPeerConnection", "FOUND h264 profile at line: " + nextString);
                                    videoPT = rtpPT;
                                    videocodecFound = true;
                                    videoLineRetained = true;
                                    break;
                                } else if (nextString.startsWith("a=fmtp:")) {
                                    Log.v("MavPeerConnection", "H264 profile not supported:" + s);
                                }

                            }
                            if (!videoLineRetained) {
                                String nxtStr ;
                                for (int i = counter; i < rawLines.size(); i++) {
                                    nxtStr = rawLines.get(i);
                                    if (nxtStr.startsWith("a=fmtp:" + rtpPT) && (nxtStr.contains("profile-level-id=42"))) {
                                        Log.v("MavPeerConnection", "FOUND alternate h264 profile at line: " + nxtStr);
                                        videoPT = rtpPT;
                                        videocodecFound = true;
                                        videoLineRetained = true;
                                        break;
                                    }
                                }
                            }
                            break;
                        default:
                            Log.d("MavPeerConnection", "not probable case !");
                            break;
                    }
                }

                if (!videoLineRetained) {
                    for (int i_Count = 0; i_Count < newLines.size(); i_Count++) {
                        String nextString = newLines.get(i_Count);
                        if (nextString.startsWith("m=video")) {
                            mVIndex = i_Count;
                            break;
                        }
                    }
                    String mVideoLine = newLines.get(mVIndex);
                    Log.v("MavPeerConnection", "videoPT=" + rtpPT + "MVIDEO LINE = " + mVideoLine);
                    List<String> videofields = new ArrayList<String>(Arrays.asList(mVideoLine.split(" ")));

                    // Start : `remove payload type from m=video line`
                    for (int i = 3; i < videofields.size(); i++) {
                        if (videofields.get(i).equalsIgnoreCase(rtpPT)) {
                            if (videoCallEnabled)
                                    videofields.remove(i);
                            break;
                        }
                    }
                    // End : `remove payload type from m=video line`

                    if (!videoCallEnabled) {
                        videofields.set(1, "0");
                    }
                    mVideoLine = joinString(videofields, " ", false);
                    newLines.set(mVIndex, mVideoLine);
                } else {
                    newLines.add(s);
                    videoCodecRetained = true;
                }
            } else if (mVIndex != -1 && (s.startsWith("a=fmtp:") || s.startsWith("a=rtcp-fb:"))) {
                if (videoPT.length() > 0 && (s.startsWith("a=fmtp:" + videoPT) || s.startsWith("a=rtcp-fb:" + videoPT)))
                    newLines.add(s);
                else if (s.startsWith("a=rtcp-fb:"+"*")) {
                    newLines.add(s);
                }
            } else if (s.startsWith("a=rtcp-mux") || s.startsWith("a=group:BUNDLE")){
                if (!Configuration.DISABLE_RTCP_MUX) {
                    if (!s.startsWith("a=group:BUNDLE") || Configuration.UNIFIED_SDP_SEMANTICS)
                        newLines.add(s);
                }
            } else if (s.startsWith("m=video")) {
                String partsVideoLine[] = s.split(" ");
                Log.v("MavPeerConnection", " partsVideoLine.length: " + partsVideoLine.length);
                // An m=video line without payload types gets payload type 100 appended
                if (partsVideoLine != null && partsVideoLine.length == 3) {
                    String reject = partsVideoLine[2];
                    String rejectLine = s.replace(reject, reject + " 100");
                    newLines.add(rejectLine);
                } else {
                    newLines.add(s);
                }
            } else
                newLines.add(s);

            preferredAudioCodec = order;
            counter++;
        }

        List<String> outputLines = rawLines;
        if (codecRetained) {
            Log.v("MavPeerConnection", " Found codec for retain");
            outputLines = newLines;
        }
        String outputLine = joinString(outputLines, "\r\n", true);
        return outputLine;
    }

    /**
     * Removes the ICE candidate lines whose address is not IPv4 from the SDP.
     *
     * @param sdp - whole SDP description.
     * @return SDP description without non-IPv4 candidates
     */
    public String retainOnlyIPv4IceCandidates(final String sdp) {
        List<String> newLines = new ArrayList<>();
        String[] sdpLines = sdp.split("\r\n");
        for (String sdpLine : sdpLines) {
            if (sdpLine.startsWith("a=candidate", 0)) {
                List<String> fields = Arrays.<String>asList(sdpLine.split(" "));
                if (fields.size() > 4) {
                    String candidateIP = fields.get(4);
                    if (candidateIP != null && candidateIP.length() > 0) {
                        Log.d("MavPeerConnection", "Got candidate with address: " + candidateIP);
                        if (!isIPv4(candidateIP)) {
                            Log.d("MavPeerConnection", "Got IPv6. continue");
                            continue;
                        }
                    }
                }
            }
            newLines.add(sdpLine);
        }

        String outputSDP = joinString(newLines, "\r\n", true);
        return outputSDP;
    }

    private static boolean checkSDPForIceCandidateWithIpType(final String sdpDescription, IPType type) {
        String[] sdpLines = sdpDescription.split("\r\n");
        boolean ipv4_found = false;
        boolean ipv6_found = false;

        for (String sdpLine : sdpLines) {
            if (sdpLine.startsWith("a=candidate", 0)) {
                List<String> fields = Arrays.<String>asList(sdpLine.split(" "));
                if (fields.size() > 4) {
                    String candidateIP = fields.get(4);
                    if (candidateIP != null && candidateIP.length() > 0) {
                        if (isIPv4(candidateIP)) {
                            ipv4_found = true;
                        } else {
                            ipv6_found = true;
                        }
                    }
                }
            }
        }

        if ((ipv4_found && type.equals(IPType.IPv4)) || (ipv6_found && type.equals(IPType.IPv6)))
            return true;

        return false;
    }

    private static boolean checkSDPForPacketizationMode(final String sdpDescription, String pt,
                                                        int packetizationMode) {
        String[] sdpLines = sdpDescription.split("\r\n");
        boolean mode_found = false;

        for (String sdpLine : sdpLines) {
            if (sdpLine.startsWith("a=fmtp:" + pt, 0)) {
                if (sdpLine.contains("packetization-mode=" + packetizationMode)) {
                   mode_found = true;
                }
            }
        }

        if (mode_found == true)
            return true;

        return false;
    }

        private static String addAmrFmtpAttribute(String sdp) {
        String[] lines = sdp.split("\r\n");
        List<String> newLines = new ArrayList<String>(Arrays.asList(lines));

        int mLineIndex = -1;
        int mAudioLineIndex = -1;
        int mVIndex = -1;

        //Start : Check has mm if yes get index
        int mediaLine_Count = 0;
        for (String line : newLines) {
            if (line.startsWith("m=audio", 0)) {
                mAudioLineIndex = mediaLine_Count;
            } else if (line.startsWith("m=video", 0)) {
                mVIndex = mediaLine_Count;
            }
            mediaLine_Count++;
        }

        if (mAudioLineIndex != -1) {
            if (mVIndex == -1)
                mVIndex = newLines.size();
            if (mVIndex != -1) {
                for (int i = mAudioLineIndex; i < mVIndex; i++) {
                    mLineIndex = i;
                    if (newLines.get(mLineIndex).startsWith("a=rtpmap:") && newLines.get(i).contains("AMR-WB/")) {
                        String amrwbPT = newLines.get(mLineIndex).substring(newLines.get(mLineIndex).indexOf(':') + 1, newLines.get(mLineIndex).indexOf(" ")).trim();
                        String nextString = "";
                        if (i != (mVIndex - 1))
                            nextString = newLines.get(i + 1);
                        if (amrwbPT.length() > 0) {
                            if (nextString.length() > 0 && nextString.startsWith("a=fmtp:" + amrwbPT))
                                newLines.remove(i + 1);

                            String fmtpLine;
                            if (Configuration.AMRWB_MODE_SET.length() > 0)
                                fmtpLine = "a=fmtp:" + amrwbPT + " octet-align=0; mode-set="+Configuration.AMRWB_MODE_SET+"; mode-change-capability=2";
                            else
                                fmtpLine = "a=fmtp:" + amrwbPT +" octet-align=0; mode-change-capability=2";
                            if (i == (mVIndex - 1))
                                newLines.add(fmtpLine);
                            else
                                newLines.add(i+1, fmtpLine);
                        }
                    } else if (newLines.get(mLineIndex).startsWith("a=rtpmap:") && newLines.get(i).contains("AMR/")) {
                        String amrPT = newLines.get(i).substring(newLines.get(i).indexOf(':') + 1, newLines.get(i).indexOf(" ")).trim();
                        String nextString = "";
                        if (i != (mVIndex - 1))
                            nextString = newLines.get(i + 1);
                        if (amrPT.length() > 0) {
                            if (nextString.length() > 0 && nextString.startsWith("a=fmtp:" + amrPT))
                                newLines.remove(i + 1);

                            String fmtpLine = "a=fmtp:" + amrPT + " mode-set=0,2,4,7;mode-change-capability=2;max-red=0";
                            if (i == (mVIndex - 1))
                                newLines.add(fmtpLine);
                            else
                                newLines.add(i+1, fmtpLine);
                        }
                    }
                }
            }
        }
        String outputLine = joinString(newLines, "\r\n", true);
        return outputLine;
    }

    private static String setMediaPtime(String sdpDescription, String mediaType, String newPTime) {
        int mLineIndex = -1;
        int mediaLine_Count = 0;
        int leftNeighbour = -1;
        int finalIndex = -1;

        String[] lines = sdpDescription.split("\r\n");
        List<String> newLines = new ArrayList<String>(Arrays.asList(lines));


        for (String line : newLines) {
            if (line.startsWith("m=audio", 0)) {
                mLineIndex = mediaLine_Count;
            }

            //Check for m=audio is found or not
            if (mLineIndex != -1) {
                if (line.startsWith("a=rtpmap:")) {
                    if (line.contains("opus/")) {
                        String opusPT = line.substring(line.indexOf(':') + 1, line.indexOf(" ")).trim();
                        Log.v("MavPeerConnection", "OPUS PT:" + opusPT);
                        if (opusPT.length() > 0) {
                            for (int count = mediaLine_Count; count < newLines.size(); count++) {
                                String s2 = newLines.get(count);
                                if (s2.startsWith("a=ptime:")) {
                                    finalIndex = count;
                                } else if (s2.startsWith("a=fmtp:" + opusPT)) {
                                    leftNeighbour = count;
                                }
                            }
                        }
                    }
                }
            }

            mediaLine_Count++;
        }

        //--------add ptime here
        String fmtpLine = "";
        if (finalIndex != -1) {
            newLines.set(finalIndex, "a=ptime:" + newPTime);
        } else if (leftNeighbour != -1) {
            fmtpLine = newLines.get(leftNeighbour);
            //Here check addmaxplaybackrate is enabled or not
            if (AUDIO_CODEC_MAXAVGBITRATE_KBPS > 0) {
                fmtpLine = fmtpLine.concat("; ").concat("maxaveragebitrate").concat("=").concat(Integer.toString(AUDIO_CODEC_MAXAVGBITRATE_KBPS * 1000));
            }
            if (AUDIO_CODEC_MAXPLAYBACKRATE_KHZ > 0) {
                fmtpLine = fmtpLine.concat("; ").concat("maxplaybackrate").concat("=").concat(Integer.toString(AUDIO_CODEC_MAXPLAYBACKRATE_KHZ * 1000));
            }

            //CBR mode
            if (AUDIO_CODEC_CBR_ENABLED) {
                fmtpLine = fmtpLine.concat("; ").concat("cbr").concat("=").concat("1");
            }

            String u8StereoFmtp = fmtpLine.concat("; ").concat("stereo").concat("=").concat("0");
            Log.v("MavPeerConnection", "FMTPLINE update:" + u8StereoFmtp);
            newLines.set(leftNeighbour, u8StereoFmtp);
            //add to right side of left neighbour
            newLines.add((leftNeighbour + 1), "a=ptime:" + newPTime);
        }

        String outputLine = joinString(newLines, "\r\n", true);

        return outputLine;
    }

    private void drainCandidates() {
        if (queuedRemoteCandidates != null) {
            for (IceCandidate candidate : queuedRemoteCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
            queuedRemoteCandidates = null;
        }
    }

}

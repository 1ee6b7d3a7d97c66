package com.norlerel.sdk.webrtc;

import android.content.Context;

import com.google.gson.Gson;
import com.norlerel.sdk.logger.Log;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import org.webrtc.PeerConnection;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

public class MavPeerConnection {
    private Context appContext;
    /**
     * Static, so every instance shares one worker thread. Tasks from all connections run one at a
     * time in the order they were queued.
     */
    private static final ExecutorService executor =
            Executors.newSingleThreadExecutor();
    /**
     * Starts as an empty string, not null, until setSessionId is called.
     */
    private String sessionId = "";

    private final MavMediaEventCallback events;
    private boolean isError;
    private List<VideoSink> remoteRenders;
    private boolean videoCallEnabled;
    private boolean renderVideo;
    private MavSessionThreadExecutor sessionThreadExecutor;

    private PeerConnection peerConnection = null;
    private MavMediaStats latestMediaStats = null;
    private RtcEventLog rtcEventLog;
    private Timer statsTimer;
    private Timer enableVideoTimer = null;

    private VideoTrack remoteVideoTrack = null;
    private MavPeerConnectionParams peerConnectionParameters;


    private void getStats() {
        // Stops taking samples after an error or before a connection exists. The timer keeps
        // firing, but each run does nothing.
        if (peerConnection == null || isError) {
            return;
        }
        boolean success = peerConnection.getStats(new StatsObserver() {
            @Override
            public void onComplete(final StatsReport[] statsReports) {
                // The stats callback only hands the report to sessionThreadExecutor. All parsing
                // and writes to latestMediaStats happen on that executor, not on the thread that
                // delivered the report.
                sessionThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder strBuilder = new StringBuilder();
                        StringBuilder mavXStrBuilder = new StringBuilder();
                        StringBuilder fileStrBuilder = new StringBuilder();
                        String ssrc = "";
                        String transportId = "";
                        String trackId = "";
                        // Every counter starts at -1, meaning "not reported in this round". A
                        // value that fails to parse also stays at -1. This includes numbers
                        // outside the int range, such as a byte count above 2147483647, which make
                        // Integer.parseInt throw.
                        int txPacketsLost = -1;
                        int rxTotalPackets = -1;
                        int rxpacketsLost = -1;
                        int rxBytesReceived = -1;
                        int txPacketsSent = -1;
                        int txBytesSent = -1;
                        int rxAudioOutputLevel = -1;
                        float txTotalSamplesDuration = -1;
                        int rtt = -1;
                        int txJitter= -1;
                        int rxJitter= -1;

                        int rxFPS = -1;
                        int rxFrameWidth = -1;
                        int rxFrameHeight = -1;
                        int rxVideoPacketsLost = -1;
                        int rxFramesDecoded = -1;
                        int videoFPS = -1;
                        int videoFrameWidth = -1;
                        int videoFrameHeight = -1;
                        int videoPacketsLost = -1;
                        int framesEncoded = -1;



                        for (StatsReport report : statsReports) {
                            // Checked by id before the type checks, so this report is always
                            // handled here whatever its type.
                            if (report.id.equals("bweforvideo")) {
                                fileStrBuilder.append(report.toString());
                                strBuilder.append("bweforvideo").append(":{");
                                for (StatsReport.Value v : report.values) {
                                    strBuilder.append(v.name).append("=").append(v.value).append(", ");
                                }
                                strBuilder.append("}");
                                for (StatsReport.Value v : report.values) {
                                    // Shortens the bandwidth names for the summary. For example,
                                    // "googAvailableSendBandwidth" loses "goog", then "Available",
                                    // then "Bandwidth", and ends as "Send".
                                    String name = v.name.replace("goog", "").replace("Available","").
                                    replace("Bandwidth", "").replace("Bitrate","").replace("Enc","");
                                    mavXStrBuilder.append(name).append("=").append(v.value).append(", ");
                                }
                                if (latestMediaStats != null) {
                                    // The bandwidth summary is stored only while stats are
                                    // enabled.
                                    latestMediaStats.bandwidthEstimation = mavXStrBuilder.toString();
                                }

                            } else if (report.type.equals("inbound-rtp") || report.type.equals("outbound-rtp")) {
                                if (report.type.equals("inbound-rtp")) {
                                    strBuilder.append("INBOUND-RTP:{\n");
                                } else {
                                    strBuilder.append("OUTBOUND-RTP:{\n");
                                }
                                for (StatsReport.Value v : report.values) {
                                    String name = v.name.replace("goog", "");
                                    strBuilder.append(name).append("=").append(v.value);
                                }
                                strBuilder.append("}");
                            } else if (report.type.equals("ssrc")) {
                                // Cleared at the start of each ssrc report so the summary stored
                                // below holds only this stream's values.
                                mavXStrBuilder.setLength(0);
                                fileStrBuilder.append(report.toString());

                                boolean isAudio = false;
                                boolean isVideo = false;
                                // Media type is found by searching the report's text form rather
                                // than a single value. A report with neither marker is logged but
                                // updates no audio or video field.
                                if (report.toString().contains("mediaType: audio")) {
                                    strBuilder.append("AUDIO ");
                                    isAudio = true;
                                } else if (report.toString().contains("mediaType: video")) {
                                    strBuilder.append("VIDEO ");
                                    isVideo = true;
                                } else {
                                    Log.d("MavPeerConnection", "mediaType not found");
                                }

                                // Anything not ending in "_send" is logged as RECEIVE. The fields
                                // and summaries below only accept an explicit "_send" or "_recv"
                                // suffix, so other ids are logged and nothing more.
                                if (report.id.endsWith("_send")) {
                                    strBuilder.append("SEND STATS:{ ");
                                } else {
                                    strBuilder.append("RECEIVE STATS:{ ");
                                }
                                // These prefixes are left out of both the log line and the summary
                                // string.
                                for (StatsReport.Value v : report.values) {
                                    // ignore decoding section
                                    if (v.name.startsWith("googDecoding") ||
                                            v.name.startsWith("googSecondary") ||
                                            v.name.startsWith("googExpandRate")
                                            || v.name.startsWith("googPreemptiveExpandRate") ||
                                            v.name.startsWith("googTimingFrameInfo")) {
                                        continue;
                                    }

                                    // Names are compared after "goog" is stripped, so "googRtt"
                                    // matches "Rtt". Names that never had the prefix, such as
                                    // "packetsLost", match as they are.
                                    String name = v.name.replace("goog", "");
                                    strBuilder.append(name).append("=").append(v.value).append(", ");
                                    mavXStrBuilder.append(name).append("=").append(v.value).append(", ");

                                    // The same stat name lands in different fields depending on
                                    // media type and direction. For example, "packetsLost" feeds
                                    // txPacketsLost, rxpacketsLost, videoPacketsLost or
                                    // rxVideoPacketsLost. Keep the "_send"/"_recv" checks paired
                                    // with each name when adding fields.
                                    if(isAudio) {
                                        if(name.equals("Rtt") && report.id.endsWith("_send")) {
                                            try {
                                                rtt = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rtt:"+e.toString());
                                            }
                                        }else if (name.equals("packetsLost") && report.id.endsWith("_send")) {
                                            try {
                                                txPacketsLost = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx packetlost:"+e.toString());
                                            }
                                        }else if (name.equals("ssrc") && report.id.endsWith("_send")) {
                                            try {
                                                ssrc = v.value;
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx ssrc:"+e.toString());
                                            }
                                        } else if (name.equals("transportId") && report.id.endsWith("_send")) {
                                            try {
                                                transportId = v.value;
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx transportId:"+e.toString());
                                            }
                                        } else if (name.equals("TrackId") && report.id.endsWith("_send")) {
                                            try {
                                                trackId = v.value;
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx TrackId:"+e.toString());
                                            }
                                        } else if (name.equals("packetsSent") && report.id.endsWith("_send")) {
                                            try {
                                                txPacketsSent = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx packetsSent:"+e.toString());
                                            }
                                        }else if (name.equals("bytesSent") && report.id.endsWith("_send")) {
                                            try {
                                                txBytesSent = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx bytesSent:"+e.toString());
                                            }
                                        } else if (name.equals("bytesReceived") && report.id.endsWith("_recv")) {
                                            try {
                                                rxBytesReceived = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx bytesReceived:"+e.toString());
                                            }
                                        } else if (name.equals("audioOutputLevel") && report.id.endsWith("_recv")) {
                                            try {
                                                rxAudioOutputLevel = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx audioOutputLevel:"+e.toString());
                                            }
                                        }else if (name.equals("totalSamplesDuration") && report.id.endsWith("_send")){
                                            try {
                                                txTotalSamplesDuration = Float.parseFloat(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx totalSamplesDuration:"+e.toString());
                                            }
                                        } else if (name.equals("JitterReceived") && report.id.endsWith("_send")) {
                                            try {
                                                txJitter = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx Jitter:"+e.toString());
                                            }
                                        } else if (name.equals("JitterReceived") && report.id.endsWith("_recv")) {
                                            try {
                                                rxJitter = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx Jitter:"+e.toString());
                                            }
                                        } else if (name.equals("packetsReceived") && report.id.endsWith("_recv")) {
                                            try {
                                                rxTotalPackets = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rxTotalPackets"+e.toString());
                                            }
                                        } else if (name.equals("packetsLost") && report.id.endsWith("_recv")) {
                                            try {
                                                rxpacketsLost = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx packetsLost"+e.toString());
                                            }
                                        } else if (name.equals("audioInputLevel") && report.id.endsWith("_send")) {
                                            try {
                                                Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx audioInputLevel"+e.toString());
                                            }
                                        }
                                    }
                                    if(isVideo) {
                                        if (name.equals("FrameRateReceived") && report.id.endsWith("_recv")) {
                                            try {
                                                rxFPS = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx FPS:"+e.toString());
                                            }
                                        }else if(name.equals("FrameWidthReceived") && report.id.endsWith("_recv")) {
                                            try {
                                                rxFrameWidth = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx FrameWidth:"+e.toString());
                                            }
                                        }else if(name.equals("FrameHeightReceived") && report.id.endsWith("_recv")) {
                                            try {
                                                rxFrameHeight = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx FrameHeight:"+e.toString());
                                            }
                                        }else if (name.equals("packetsLost") && report.id.endsWith("_recv")) {
                                            try {
                                                rxVideoPacketsLost = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx PacketsLost:"+e.toString());
                                            }
                                        }else if (name.equals("framesDecoded") && report.id.endsWith("_recv")) {
                                            try {
                                                rxFramesDecoded = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing rx FramesDecoded"+e.toString());
                                            }
                                        }else if (name.equals("FrameRateSent") && report.id.endsWith("_send")) {
                                            try {
                                                videoFPS = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx FPS:"+e.toString());
                                            }
                                        }else if(name.equals("FrameWidthSent") && report.id.endsWith("_send")) {
                                            try {
                                                videoFrameWidth = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx FrameWidth:"+e.toString());
                                            }
                                        }else if(name.equals("FrameHeightSent") && report.id.endsWith("_send")) {
                                            try {
                                                videoFrameHeight = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx FrameHeight:"+e.toString());
                                            }
                                        }else if (name.equals("packetsLost") && report.id.endsWith("_send")) {
                                            try {
                                                videoPacketsLost = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx PacketsLost:"+e.toString());
                                            }
                                        }else if (name.equals("framesEncoded") && report.id.endsWith("_send")) {
                                            try {
                                                framesEncoded = Integer.parseInt(v.value);
                                            }catch(Exception e){
                                                Log.d("MavPeerConnection", "Exception in parsing tx FramesEncoded"+e.toString());
                                            }
                                        }
                                    }
                                }
                                strBuilder.append("}");
                                // Each summary slot is picked by media type and direction. When
                                // several ssrc reports of the same kind arrive in one round, the
                                // last one wins.
                                if(latestMediaStats != null) {
                                    if(isAudio && report.id.endsWith("_send")) {
                                        latestMediaStats.audioSent = mavXStrBuilder.toString();
                                    } else if(isAudio && report.id.endsWith("_recv")) {
                                        latestMediaStats.audioReceived = mavXStrBuilder.toString();
                                    } else if(isVideo && report.id.endsWith("_send")) {
                                        latestMediaStats.videoSent = mavXStrBuilder.toString();
                                    } else if(isVideo && report.id.endsWith("_recv")) {
                                        latestMediaStats.videoReceived = mavXStrBuilder.toString();
                                    }
                                }

                            } else if (report.type.equals("googCandidatePair")) {
                                strBuilder.append(report.type).append(" id:").append(report.id).append(":{");
                                for (StatsReport.Value v : report.values) {
                                    strBuilder.append(v.name).append("=").append(v.value).append(",");
                                }
                                strBuilder.append("}");
                            } else {
                                // Other report types are skipped entirely, including the trailing
                                // newline, so the log has one line per handled report.
                                continue;
                            }
                            strBuilder.append("\n");
                        }
                        Log.i("MavPeerConnection", "STATS REPORT:" + strBuilder.toString());
                        // Only when both audio receive counters were reported does rxTotalPackets
                        // become received plus lost, so it counts packets expected rather than
                        // packets arrived. For example, 950 received and 50 lost gives 1000. If
                        // either is still -1, the value is passed on unchanged.
                        if(rxTotalPackets != -1 && rxpacketsLost != -1) {
                            rxTotalPackets += rxpacketsLost;
                        }

                        // The QoE report is fed only the audio figures and the send-stream ids
                        // gathered above. Video figures reach only updateRTPStats.
                        if(latestMediaStats != null && latestMediaStats.mQoECallStatsReport != null) {
                            latestMediaStats.mQoECallStatsReport.update(ssrc, trackId, transportId,
                                    rxTotalPackets, rxpacketsLost, rxJitter, rxBytesReceived, txPacketsSent,
                                    txBytesSent, rtt, txTotalSamplesDuration, rxAudioOutputLevel);
                            // The raw text of the bandwidth and ssrc reports is kept only when a
                            // QoE report exists.
                            latestMediaStats.fileStats = fileStrBuilder.toString();
                        }
                        // latestMediaStats is null once stats are disabled. A report that
                        // completes after that point therefore publishes nothing and calls no
                        // listener.
                        if (latestMediaStats != null && events != null) {
                            if(latestMediaStats.mQoECallStatsReport != null) {
                                events.onMediaStatsUpdate(
                                        new Gson().toJson(latestMediaStats,
                                                MavMediaStats.class), latestMediaStats.mQoECallStatsReport);
                            }

                            // Runs whenever stats are enabled and a listener exists, even without
                            // a QoE report. Any value still at -1 is passed as "not reported".
                            updateRTPStats(rtt, txJitter, txPacketsLost, rxpacketsLost, rxJitter, rxTotalPackets,
                                    rxFPS, rxFrameWidth,rxFrameHeight, rxVideoPacketsLost, rxFramesDecoded,
                                    videoFPS, videoFrameWidth,videoFrameHeight, videoPacketsLost, framesEncoded);
                        }
                    }
                });
            }
        }, null);

        // A false return means the request was not taken, and no onComplete follows for this
        // round.
        if (!success) {
            Log.e("MavPeerConnection", "getStats() returns false!");
        }
    }


    /**
     * latestMediaStats doubles as the "running" flag. A non-null value makes a second enable a
     * no-op, and disabling clears it. Nothing happens at all while statsTimer is null.
     */
    public void enableStatsEvents(boolean enable, int periodMs) {
        if (statsTimer == null) {
            Log.w("MavPeerConnection", "stats timer is null");
        } else {
            if (enable) {
                if (latestMediaStats != null) {
                    Log.w("MavPeerConnection", "stats thread already started");
                    return;
                }else {
                    latestMediaStats = new MavMediaStats();
                }

                try {
                    // The first sample is taken at once, then one every periodMs. Timer rejects a
                    // period of zero or less, and the catch below only logs that.
                    statsTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer thread only queues work on the shared single-thread
                            // executor. It is never blocked by a stats request, and getStats calls
                            // never overlap one another.
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    getStats();
                                }
                            });
                        }
                    }, 0, periodMs);
                } catch (Exception e) {
                    Log.e("MavPeerConnection", "Can not schedule statistics timer", e);
                }
            } else {
                // Cleared before the timer is cancelled so callbacks already in flight stop
                // publishing. A cancelled Timer accepts no new tasks, and a later schedule on it
                // throws IllegalStateException.
                latestMediaStats = null;
                if (statsTimer != null) {
                    statsTimer.cancel();
                }
            }
        }
    }

    /**
     * Schedules a single run after delay milliseconds, and only while renderVideo is set.
     * Otherwise the timer is cancelled, and it cannot be reused after that.
     */
    public void enableVideoTimerProcess(int delay) {
        if(renderVideo) {
            try {
                enableVideoTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The remote track is looked up when the task runs, not when it is
                                // scheduled. A track that shows up during the delay is therefore
                                // found.
                                remoteVideoTrack = getRemoteVideoTrackEx();
                                if (remoteVideoTrack != null) {
                                    Log.d("MavPeerConnection", "enableVideoTimerProcess:getRemoteVideoTrack");
                                    // renderVideo is read again here, so a change made during the
                                    // delay is applied to the track.
                                    remoteVideoTrack.setEnabled(renderVideo);
                                    // remoteRenders must be non-null here. Every sink in it is
                                    // attached to the track found above.
                                    for (VideoSink remoteRender : remoteRenders) {
                                        Log.d("MavPeerConnection", "enableVideoTimerProcess:addSink");
                                        remoteVideoTrack.addSink(remoteRender);
                                    }
                                } else {
                                    Log.d("MavPeerConnection", "enableVideoTimerProcess:getRemoteVideoTrack is null");
                                }
                            }
                        });
                    }
                }, delay);
            }catch (Exception e) {
                Log.e("MavPeerConnection", "Can not schedule enableVideo timer", e);
            }
        } else {
            if (enableVideoTimer != null) {
                // Timer.cancel is permanent, and a pending one-shot task that has not yet run is
                // dropped.
                enableVideoTimer.cancel();
            }
        }

    }

    private void maybeCreateAndStartRtcEventLog() {
        // Returns without logging when there is no context or peer connection. Past this check
        // peerConnectionParameters must be non-null.
        if (appContext == null || peerConnection == null) {
            return;
        }
        if (!peerConnectionParameters.enableRtcEventLog) {
            Log.d("MavPeerConnection", "RtcEventLog is disabled.");
            return;
        }
        // Create RtcEventLog.
        Log.d("MavPeerConnection", "Creating RtcEventLog.");
        rtcEventLog = new RtcEventLog(peerConnection);
        // The event log is tied to this peerConnection and is kept in rtcEventLog.
        rtcEventLog.start(createRtcEventLogOutputFile());
    }

    private static boolean isIPv4(String address) {
        final Pattern IPV4_PATTERN = Pattern.compile("^(" + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "){3}" + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])" + "$");
        return IPV4_PATTERN.matcher(address).matches();
    }

    public boolean checkVideoCallEnabled() {
        return videoCallEnabled;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    // Returns the index of the first line starting with "o=", or -1 if no such line is found.
    public static int findOriginLine(String[] sdpLines) {
        for (int i = 0; i < sdpLines.length; ++i) {
            if (sdpLines[i].startsWith("o=")) {
                return i;
            }
        }
        return -1;
    }
}

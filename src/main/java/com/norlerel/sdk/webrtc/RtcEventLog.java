/*
 * Tracks one event-log run by holding its output file, which is non-null only between start and
 * stop. Calls must alternate. A second start, or a stop without a start, only logs an error and
 * changes nothing.
 */
package com.norlerel.sdk.webrtc;

import com.norlerel.sdk.logger.Log;

import org.webrtc.PeerConnection;

import java.io.File;

/**
 * The WebRTC event log of one peer connection, written to a file between start and stop.
 */
public class RtcEventLog {
    private static final String TAG = RtcEventLog.class.getSimpleName();

    private final PeerConnection peerConnection;
    private File outputFile;

    public RtcEventLog(PeerConnection peerConnection) {
        if (peerConnection == null) {
            throw new NullPointerException("The peer connection is null.");
        }
        this.peerConnection = peerConnection;
    }

    public void start(File outputFile) {
        if (this.outputFile != null) {
            Log.e(TAG, "RtcEventLog has already started.");
            return;
        }
        // start(null) leaves the field null, so a later stop reports that the log was not started.
        this.outputFile = outputFile;
        Log.d(TAG, "RtcEventLog started to " + outputFile);
    }

    public void stop() {
        if (outputFile == null) {
            Log.e(TAG, "RtcEventLog was not started.");
            return;
        }
        // The file's size is read here, before the field is cleared, because the field is the only
        // reference this class keeps to it.
        Log.d(TAG, "RtcEventLog stopped, " + outputFile + " has " + outputFile.length() + " bytes.");
        outputFile = null;
    }
}

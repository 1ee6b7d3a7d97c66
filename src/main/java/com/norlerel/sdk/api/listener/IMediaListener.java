package com.norlerel.sdk.api.listener;

/**
 * App-facing media callbacks: the periodic stream statistics of a call.
 */
public interface IMediaListener {
    void onMediaStatsUpdate(String callId, String streamStats);
}

/*
 * Stand-in for the maker's analytics SDK (com.valsaro.pr.analyticssdk, not in the tree; analytics is
 * an outside service): the trace id of the app's current run, which its events carry.
 */
package com.valsaro.pr.analyticssdk.sdk.activationid;

import java.util.UUID;

public final class TraceId {
    private static final TraceId INSTANCE = new TraceId();

    private UUID traceId;

    private TraceId() {
    }

    public static TraceId getInstance() {
        return INSTANCE;
    }

    public void setTraceId(UUID traceId) {
        this.traceId = traceId;
    }
}

/* Stand-in for the com.inn call-analytics SDK (not served): see CallAnalyticsExposeApi. */
package com.inn.expose;

public final class CallAnalyticsCall {

    private CallAnalyticsCall() {
    }

    public enum CallState { Dialed }

    public enum CallType { Audio, Video }

    public enum CallDirection { Outgoing }

    public enum HangupReason { }
}

/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the Calling SDK and the older SDK call. No audio is captured, sent or played.
 */
package org.webrtc;

public class Logging {
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    private static Severity debugOutputSeverity = Severity.LS_NONE;

    private Logging() {
    }

    /** The stand-in engine logs nothing; the chosen level is kept. */
    public static void enableLogToDebugOutput(Severity severity) {
        debugOutputSeverity = severity;
    }
}

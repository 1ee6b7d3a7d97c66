/*
 * Stand-in for the AppDynamics Android agent runtime (com.appdynamics:appdynamics-runtime, not served):
 * trackers for calls and HTTP requests that report to no collector.
 */
package com.appdynamics.eumagent.runtime;

import java.net.URL;

public final class Instrumentation {

    private Instrumentation() {
    }

    public static CallTracker beginCall(boolean isStatic, String className, String methodName, Object... args) {
        return new CallTracker();
    }

    public static HttpRequestTracker beginHttpRequest(URL url) {
        return new HttpRequestTracker();
    }
}

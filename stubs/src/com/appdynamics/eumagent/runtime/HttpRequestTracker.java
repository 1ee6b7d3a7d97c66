/*
 * Stand-in for the AppDynamics Android agent runtime (com.appdynamics:appdynamics-runtime, not served):
 * takes what the app tells about a request; there is no collector, so reportDone sends nothing.
 */
package com.appdynamics.eumagent.runtime;

import java.net.URL;
import java.util.List;
import java.util.Map;

public final class HttpRequestTracker {

    HttpRequestTracker() {
    }

    public HttpRequestTracker withURL(URL url) {
        return this;
    }

    public HttpRequestTracker withResponseCode(int responseCode) {
        return this;
    }

    public HttpRequestTracker withError(String error) {
        return this;
    }

    public HttpRequestTracker withResponseHeaderFields(Map<String, List<String>> headers) {
        return this;
    }

    public HttpRequestTracker withUserData(String key, String value) {
        return this;
    }

    public void reportDone() {
    }
}

/*
 * Stand-in for the AppDynamics Android agent runtime (com.appdynamics:appdynamics-runtime, not served):
 * ends a tracked call; there is no collector to report it to.
 */
package com.appdynamics.eumagent.runtime;

public final class CallTracker {

    CallTracker() {
    }

    public void reportCallEnded() {
    }

    public void reportCallEndedWithReturnValue(Object value) {
    }

    public void reportCallEndedWithException(Throwable error) {
    }
}

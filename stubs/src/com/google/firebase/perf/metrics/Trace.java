/*
 * Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf, not served): a trace
 * that is recorded nowhere, as there is no backend.
 */
package com.google.firebase.perf.metrics;

public class Trace {

    public void start() {
    }

    public void stop() {
    }

    public void putAttribute(String attribute, String value) {
    }
}

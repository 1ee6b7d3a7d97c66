/*
 * Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf, not served): there is
 * no backend, so traces and attributes are recorded nowhere.
 */
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private FirebasePerformance() {
    }

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public Trace newTrace(String name) {
        return new Trace();
    }

    public void putAttribute(String attribute, String value) {
    }
}

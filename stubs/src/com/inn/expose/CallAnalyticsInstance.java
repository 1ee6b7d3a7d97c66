/* Stand-in for the com.inn call-analytics SDK (not served): see CallAnalyticsExposeApi. */
package com.inn.expose;

import android.content.Context;

public final class CallAnalyticsInstance {
    private static final CallAnalyticsExposeApi INSTANCE = new CallAnalyticsExposeApi();

    private CallAnalyticsInstance() {
    }

    public static CallAnalyticsExposeApi getInstance(Context context) {
        return INSTANCE;
    }
}

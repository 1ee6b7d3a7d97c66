package com.valsaro.commonssdk.utils;

/**
 * Times a flow, such as a login, from the start time set when it began.
 */
public final class AsdkDateUtils {

    private static long startTime;

    private AsdkDateUtils() {
    }

    public static void setStartTime(long time) {
        startTime = time;
    }

    /**
     * Milliseconds since the start time.
     */
    public static long getDuration() {
        return System.currentTimeMillis() - startTime;
    }
}

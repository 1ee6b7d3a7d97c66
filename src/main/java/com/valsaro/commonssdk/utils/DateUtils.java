package com.valsaro.commonssdk.utils;

/**
 * The flow timer of {@link AsdkDateUtils}, under the name some callers use.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static void setStartTime(long time) {
        AsdkDateUtils.setStartTime(time);
    }

    public static long getDuration() {
        return AsdkDateUtils.getDuration();
    }
}

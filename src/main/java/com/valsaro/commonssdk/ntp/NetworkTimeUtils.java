package com.valsaro.commonssdk.ntp;

import android.content.Context;
import android.provider.Settings;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

/**
 * Utility class to verify the current date and time settings are eligible for workflows
 * that require a reasonably correct date and time.
 */
public final class NetworkTimeUtils {

    /**
     * check if auto date/time settings are disabled on the device
     *
     * @param context {@link Context}
     * @return true if auto date/time settings are disabled in the device
     * @throws ASDKException for when context is null
     */
    public static synchronized boolean isAutoDateTimeSettingsDisabled(Context context) throws ASDKException {
        ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
        if (null == context) {
            exceptionHandler.
                    handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is required");
        }
        // The log re-reads both settings, so each is queried up to three times per call. The
        // returned result comes from a separate read from the logged one.
        AsdkLog.v("isAutoDateTimeSettingsDisabled( autoSetting: %s autoTimeZone: %s return %s",
                isAutoTimeSettingsDisabled(context) ? "disabled" : "enabled",
                isAutoTimeZoneSettingsDisabled(context) ? "disabled" : "enabled",
                isAutoTimeSettingsDisabled(context)
                        || isAutoTimeZoneSettingsDisabled(context) ? "true" : "false");
        // Short-circuits: the time zone setting is not read when auto time is already disabled.
        // The nested calls take the same class lock, which Java allows because the lock is
        // re-entrant.
        return isAutoTimeSettingsDisabled(context) || isAutoTimeZoneSettingsDisabled(context);
    }

    /**
     * check if current time update from NTP Server is disabled in the device
     *
     * @param context {@link Context}
     * @return true if current time update from NTP Server is disabled in the device
     * @throws ASDKException for when context is null
     */
    public static synchronized boolean isAutoTimeSettingsDisabled(Context context) throws ASDKException {
        ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
        if (null == context) {
            exceptionHandler.
                    handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is required");
        }

        AsdkLog.v("isAutoTimeSettingsDisabled()");
        // A missing setting reads as the default -1, and any value other than 1 counts as
        // disabled. Only an explicit 1 means automatic time is on.
        return (Settings.Global.getInt(
                context.getContentResolver(), Settings.Global.AUTO_TIME, -1) != 1);
    }

    /**
     * check if current time zone update from NTP Server is disabled in the device.
     *
     * @param context {@link Context}
     * @return {@code true} if current time duration update from NTP server is disabled in the device
     * @throws ASDKException for when context is null
     */
    public static synchronized boolean isAutoTimeZoneSettingsDisabled(Context context) throws ASDKException {
        ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
        if (null == context) {
            exceptionHandler.
                    handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is required");
        }

        AsdkLog.v("isAutoTimeZoneSettingsDisabled()");
        // Same rule as auto time: only a stored value of 1 means automatic time zone is enabled.
        return (Settings.Global.getInt(
                context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, -1) != 1);
    }
}

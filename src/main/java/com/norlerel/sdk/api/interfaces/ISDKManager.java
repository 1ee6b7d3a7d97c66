package com.norlerel.sdk.api.interfaces;

import android.content.Context;

/**
 * Extended by SDK interfaces to interact with the client app.
 * This interface enables humanised control of the extended SDK management functionality.
 */
public interface ISDKManager
{
    /**
     * Initialize the SDK with specific input params and basic configuration.
     * @param context
     * @param versionCode
     * @param versionName
     * @param debugBuild
     */
    void init(Context context, int versionCode, String versionName, boolean debugBuild);

    /**
     * DeInitialize the SDK and all of its components.
     */
    void deInit();

    /**
     * Enable/Disable tracing with specific trace level and module used for tracing.
     * @param enableAndroidPipeLog
     * @param logFilePath
     * @param fileSize
     * @param maxBackupSize
     * @param debugLogOn
     */
    void controlTracing(boolean enableAndroidPipeLog, String logFilePath, int fileSize, int maxBackupSize, boolean debugLogOn);

    /**
     *Represents various type of accounts that can be used within App
     */
    enum ACCOUNT_TYPE
    {
        /**
         * init takes the account type as an int, not as this enum. Nothing in this interface fixes
         * how the ints map to these constants, so do not assume ordinal order.
         */
        CONSUMER,
        ENTERPRISE,
        UCCAS,
        MULTIPLE
    }
}
